package com.brarenex.yx.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 任务图片缓存数据库：主表 task(_id 为任务id)，子表 task_child(按 taskId + orderBy 一张图)
 */
public class TaskCacheDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "task_cache.db";
	private static final int DB_VERSION = 1;

	public TaskCacheDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists task("
				+ "_id integer primary key,"
				+ "endTime text,"
				+ "isEnd integer default 0,"
				+ "isCache integer default 0)");
		db.execSQL("create table if not exists task_child("
				+ "_id integer primary key autoincrement,"
				+ "taskId integer,"
				+ "isCache integer default 0,"
				+ "imgUrl text,"
				+ "imgFilePath text,"
				+ "orderBy integer,"
				+ "isOnLoading integer default 0)");
	}

	/**
	 * The cache can be downloaded again, so an upgrade drops both tables and starts empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists task");
		db.execSQL("drop table if exists task_child");
		onCreate(db);
	}
}
