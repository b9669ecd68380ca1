/*
 * Keeps a SQLite cache of tasks in table "task" and their image entries in "task_child". A child
 * belongs to its task through taskId and is identified by taskId plus orderBy. Each public method
 * first gets the shared handle through getDB, and most release it through closeDB before
 * returning, so the database is reopened on each call. The existence checks and the single-child
 * lookup leave the handle open, which lets insertTask and insertChildTask reuse it for their
 * insert. A child's isOnLoading flag marks it as handed out for download, and
 * updateChildCacheStatus marks the parent task cached once every child is cached.
 */
package com.brarenex.yx.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据管理
 */
public class TaskCacheDBManger {
	
	/**
	 * Created once in the constructor; every database handle comes from it.
	 */
	private TaskCacheDBHelper mTaskCacheHelper=null;
	/**
	 * Shared open handle, where null means closed; getDB opens it on demand and closeDB sets it
	 * back to null.
	 */
	private SQLiteDatabase db=null;
	
	public TaskCacheDBManger(Context context) {
		if (mTaskCacheHelper==null) {
			mTaskCacheHelper=new TaskCacheDBHelper(context);
		}
	}
	
	/**
	 * Returns the current handle if it is still open, otherwise asks the helper for a writable
	 * database and keeps it until closeDB.
	 */
	public SQLiteDatabase getDB(){
		if (db==null) {
			db=mTaskCacheHelper.getWritableDatabase();
		}
		return db;
	}
	
	/**
	 * 插入到父表
	 * @param taskCache
	 */
	public void insertTask(TaskCache taskCache){
		getDB();
		int taskId=taskCache.getTaskId();
		// The existence check calls getDB and does not close the handle, so the insert below runs
		// on the same db; an existing _id returns before any insert.
		if(queryTaskCacheById(taskId)) {
			LogManager.w("TAG", "主表已存在该数据记录");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("_id", taskId);
		values.put("endTime", taskCache.getEndTime());
		// Booleans are stored as 1 or 0, and the readers in this class treat only 1 as true.
		values.put("isEnd",  taskCache.isEnd()?1:0);
		values.put("isCache",  taskCache.isCache()?1:0);
		db.insert("task", null, values);
		closeDB();
		LogManager.w("TAG", "主表已插入一条默认数据");
	}
	
	/**
	 * 插入到子表
	 * @param taskCacheChild
	 */
	public void insertChildTask(TaskCacheChild taskCacheChild){
		getDB();
		
		// A child is unique by taskId plus orderBy, so a second insert with the same pair is
		// skipped.
		if(isTaskCacheChildById(taskCacheChild.getTaskId(), taskCacheChild.getOrderBy())) {
			LogManager.w("TAG", "子表已存在该数据记录");
			return;
		}
		
		ContentValues values = new ContentValues();
		values.put("taskId", taskCacheChild.getTaskId());
		values.put("isCache",  taskCacheChild.isCache()?1:0);
		values.put("imgUrl", taskCacheChild.getImgUrl());
		values.put("imgFilePath", taskCacheChild.getImgFilePath());
		values.put("orderBy", taskCacheChild.getOrderBy());
		// A new child starts as not handed out, so getTaskCacheChildListByTaskId will return it.
		values.put("isOnLoading", 0);
		db.insert("task_child", null, values);
		closeDB();
		LogManager.w("TAG", "子表已插入一条默认数据");
	}
	
	/**
	 * 查询所有主表记录
	 * @return 
	 */
	public List<TaskCache> queryTask(){
		getDB();
        List<TaskCache> list=new ArrayList<TaskCache>();  
        Cursor cursor = null;  
        try {
            cursor = db.query("task", null, null, null, null, null,  
                    null);  
            while (cursor != null && cursor.moveToNext()) {  
                list.add(setTaskCache(cursor));  
            }  
        } finally {  
            // A failure while closing the cursor is swallowed, so the rows already collected are
            // still returned.
            if (cursor != null)  
            	try{cursor.close();}catch(Exception e){}  
        }
        closeDB();
        return list;  
    }  
	
	/**
	 * 查询所有子表记录
	 * @return 
	 */
	public List<TaskCacheChild> queryTaskChild(){
		getDB();
        List<TaskCacheChild> list=new ArrayList<TaskCacheChild>();  
        Cursor cursor = null;  
        try {
            cursor = db.query("task_child", null, null, null, null, null,  
                    null);  
            while (cursor != null && cursor.moveToNext()) {  
            	list.add(setTaskCacheChild(cursor));  
            }  
        } finally {  
            if (cursor != null)  
            	try{cursor.close();}catch(Exception e){}   
        }
        closeDB();
        return list;  
    }
        
    /** 
     * 根据taskId获取一条主表缓存数据 
     * @param taskId 
     * @return 
     */  
	public TaskCache getTaskCacheById(int taskId){ 
    	getDB();
    	// This object is returned even when no row matches, so callers get default fields and no
    	// children rather than null.
    	TaskCache taskCache=new TaskCache();
        Cursor cursor = db.rawQuery("select * from task where _id=?",  
                new String[] { ""+taskId }); 
        
        if(cursor!=null && cursor.moveToNext()){  
        	taskCache.setTaskId(cursor.getInt(cursor.getColumnIndex("_id")));
        	taskCache.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
        	taskCache.setEnd(cursor.getInt(cursor.getColumnIndex("isEnd"))==1?true:false);
        	taskCache.setCache(cursor.getInt(cursor.getColumnIndex("isCache"))==1?true:false);
        }
        cursor.close();  
        //获取子表TaskCacheChild缓存数据
        Cursor cursorChild = db.rawQuery("select * from task_child where taskId=?",  
                new String[] { ""+taskId });  
        // Children are attached in whatever order SQLite returns them, because this query has no
        // ORDER BY.
        while(cursorChild!=null && cursorChild.moveToNext()){
        	taskCache.addChildTask(setTaskCacheChild(cursorChild));
        }
        cursorChild.close();
        closeDB();
        return taskCache;
    }
    
    /**
     * 该方法是用来查询父表内是否已经缓存
     * @param taskId
     * @return
     */
	public boolean queryTaskCacheById(int taskId) {
    	getDB();
        Cursor cursor = db.rawQuery("select * from task where _id=?",  
                new String[] { ""+taskId }); 
        // moveToNext is true only when at least one row matched; this check does not call closeDB.
        boolean isExist=cursor.moveToNext();
        cursor.close();  
        return isExist;
    } 
    
    /**
     * 该方法是用来查询子表内是否已经缓存
     * @param taskId
     * @param orderBy
     * @return
     */
	public boolean isTaskCacheChildById(int taskId,int orderBy) {
    	getDB();
        Cursor cursor = db.rawQuery("select * from task_child where taskId=? and orderBy=?",  
                new String[] { ""+taskId ,""+orderBy}); 
        boolean isExist=cursor.moveToNext();
        cursor.close();  
        return isExist;
    } 
    
    /** 
     * 根据taskId与orderBy获取一条子表缓存数据 
     * @param taskId 
     * @param orderBy
     * @return 
     */  
    public TaskCacheChild queryTaskCacheChildById(int taskId,int orderBy){ 
    	getDB(); 
        Cursor cursor = null;
        TaskCacheChild child=null;
        try {
        	cursor = db.rawQuery("select * from task_child where taskId=? and orderBy=?",  
                    new String[] { ""+taskId ,""+orderBy}); 
        	// If several rows share taskId and orderBy, the loop keeps the last one; with no match
        	// the result stays null, and the handle is left open.
        	while(cursor!=null && cursor.moveToNext()){ 
        		child=setTaskCacheChild(cursor);
        	}
        } finally {  
            if (cursor != null)  
            	try{cursor.close();}catch(Exception e){}  
        }
        cursor.close();  
        return child;
    } 
    
    /**
     * 按orderBy升序获取当前主表taskId的全部子表数据
     * @param taskId 
     * @return 
     */
	public synchronized List<TaskCacheChild> getDelTaskCacheChildListByTaskId(int taskId){
    	getDB();
    	List<TaskCacheChild> list=new ArrayList<TaskCacheChild>();
    	// Every child of the task is included whatever its isOnLoading value, sorted by orderBy;
    	// for example, rows with orderBy 2, 0, 1 come back as 0, 1, 2.
    	Cursor cursor = db.rawQuery("select * from task_child where taskId=? order by orderBy asc",  
                new String[] { ""+taskId});
    	while(cursor!=null && cursor.moveToNext()){
        	list.add(setTaskCacheChild(cursor));
        }
    	cursor.close();
    	closeDB();
    	return list;
    }
    
    /**
     * 获取当前主表taskId的未缓存的子表数据
     * @param taskId 
     * @return 
     */
	public synchronized List<TaskCacheChild> getTaskCacheChildListByTaskId(int taskId){
    	getDB();
    	List<TaskCacheChild> list=new ArrayList<TaskCacheChild>();
    	// Only children not yet handed out, meaning isOnLoading is 0, are returned.
    	Cursor cursor = db.rawQuery("select * from task_child where taskId=? and isOnLoading=?",  
                new String[] { ""+taskId ,"0"});
    	while(cursor!=null && cursor.moveToNext()){
        	list.add(setTaskCacheChild(cursor));
        }
    	cursor.close();
    	// Once anything is found, every child of this task is set to isOnLoading 1, including ones
    	// already at 1. For example, flags 0, 0, 1 return the first two children and all three end
    	// at 1. A repeat call then returns an empty list until a flag is reset to 0 by
    	// updateChildCacheStatus, setTaskCacheChildOnLoading or initTaskCacheChildOnLoading. The
    	// method is synchronized, so two threads using the same manager cannot both read these
    	// rows before the update.
    	if(list.size()>0){
    		ContentValues values = new ContentValues();
    		values.put("isOnLoading", 1);
    		db.update("task_child", values, "taskId=?", new String[] { ""+taskId });
    	}
    	closeDB();
    	return list;
    }
	
	/**
     * 判断主表是否所有数据全部缓存完毕
     * @return 
     */
	public boolean isCache(){
    	getDB();
        Cursor cursor = null;  
        // Starts as true, so an empty task table counts as fully cached.
        boolean isCache=true;
        try {
            cursor = db.query("task", null, null, null, null, null,  
                    null);  
            while (cursor != null && cursor.moveToNext()) {  
            	// The loop stops at the first row whose isCache is not 1; for example, flags 1, 0,
            	// 1 stop on the second row and return false.
            	isCache=cursor.getInt(cursor.getColumnIndex("isCache"))==1?true:false;
            	if (!isCache) {
					break;
				}
            }  
        } finally {  
            if (cursor != null)  
            	try{cursor.close();}catch(Exception e){}   
        }
        closeDB();
		return isCache;
    }
    
    /**
     * 判断子表是否所有数据全部缓存完毕
     * @return 
     */
	public boolean isCacheByChild(){
    	getDB();
        Cursor cursor = null;  
        boolean isCache=true;
        try {
            cursor = db.query("task_child", null, null, null, null, null,  
                    null);  
            while (cursor != null && cursor.moveToNext()) {  
            	// Same rule as isCache, applied across every child of every task.
            	isCache=cursor.getInt(cursor.getColumnIndex("isCache"))==1?true:false;
            	if (!isCache) {
					break;
				}
            }  
        } finally {  
            if (cursor != null)  
            	try{cursor.close();}catch(Exception e){}   
        }
        closeDB();
		return isCache;
    }
	
	/**
     * 更新主表某条数据缓存状态
     * @param taskId 
     */
	public void updateCacheStatus(int taskId) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("isCache",  1);
		// Only the parent row changes; its children are untouched.
		db.update("task", values, "_id=?", new String[] { ""+taskId });
		LogManager.w("TAG", "主表缓存状态已改变");
		closeDB();
	}
	
	/**
     * 更新子表某条数据缓存状态
     * @param taskId
     * @param orderBy
     * @param path
     */
	public void updateChildCacheStatus(int taskId,int orderBy,String path) {
		getDB();
		ContentValues values = new ContentValues();
		values.put("imgFilePath",  path);
		values.put("isCache",  1);
		//重置正在下载标志
		values.put("isOnLoading",  0);
		db.update("task_child", values, "taskId=? and orderBy=?", new String[] { ""+taskId,""+orderBy });
		//判断当前主表对应的子表是否全部缓存完毕，如已完毕更改主表状态
		if(isChildCacheByTaskId(taskId)){
			LogManager.w("TAG", "子表已全部缓存完成");
			updateCacheStatus(taskId);
		}else{
			LogManager.w("TAG", "子表存在未缓存成功的数据");
		}
		closeDB();
	}
	
	/**
     * 查询当前主表taskId的子表记录是否都缓存完毕
     * @param taskId
     */
	public boolean isChildCacheByTaskId(int taskId) {
		getDB();
		Cursor cursor = null;
		// Starts as true, so a task with no children counts as fully cached.
		boolean isCache=true;
		try {
			cursor = db.rawQuery("select * from task_child where taskId=?",
					new String[] { ""+taskId });
			while (cursor != null && cursor.moveToNext()) {
				isCache=cursor.getInt(cursor.getColumnIndex("isCache"))==1?true:false;
            	if (!isCache) {
					break;
				}
			}
		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {
				}
		}
		closeDB();
		return isCache;
	}

    /** 
     * 根据taskId删除一条缓存数据  
     * @param taskId 
     * @return 
     */  
    public String delete(int taskId){  
    	getDB();
        // Removes the parent row and then every child with the same taskId; the fixed string is
        // returned even when nothing matched.
        db.delete("task", "_id=?", new String[] { ""+taskId });
        db.delete("task_child", "taskId=?", new String[] { ""+taskId });
        closeDB();
        return "delete OK";  
    }  
      
    /**
     * 清空表数据
     * @return
     */
    public String clearTable(){  
    	getDB();
        // Deletes every row from both tables but keeps the tables themselves.
        db.execSQL("delete from task");  
        db.execSQL("delete from task_child");
        closeDB();
        return "clearTable OK";  
    }
    
    public void closeDB(){
		// When db is already null this does nothing beyond leaving it null.
		if (db!=null) {
			db.close();
		}
        db=null;  
	} 
    
	/**
	 * Reads only the cursor's current row without moving it, and leaves the child list empty.
	 */
	private TaskCache setTaskCache(Cursor cursor){
		TaskCache taskCache=new TaskCache();
    	taskCache.setTaskId(cursor.getInt(cursor.getColumnIndex("_id")));
    	taskCache.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
    	taskCache.setEnd(cursor.getInt(cursor.getColumnIndex("isEnd"))==1?true:false);
    	taskCache.setCache(cursor.getInt(cursor.getColumnIndex("isCache"))==1?true:false);
		return taskCache;
	}
	
	/**
	 * Reads the current row without moving the cursor; isOnLoading is not copied onto the object.
	 */
	private TaskCacheChild setTaskCacheChild(Cursor cursor){
				
		TaskCacheChild taskCacheChild=new TaskCacheChild();
		taskCacheChild.setTaskId(cursor.getInt(cursor.getColumnIndex("taskId")));
		taskCacheChild.setCache(cursor.getInt(cursor.getColumnIndex("isCache"))==1?true:false);
		taskCacheChild.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
		taskCacheChild.setImgFilePath(cursor.getString(cursor.getColumnIndex("imgFilePath")));
		taskCacheChild.setOrderBy(cursor.getInt(cursor.getColumnIndex("orderBy")));
		return taskCacheChild;
	}
	
	/**
	 * 初始化下载标志
	 */
	public void initTaskCacheChildOnLoading(){
		getDB();
		// Sets every child back to not handed out, so rows still at 1 become eligible for
		// getTaskCacheChildListByTaskId again.
		db.execSQL("update task_child set isOnLoading=0");
		closeDB();
	}
	
	/**
	 * 设置某个子图片的下载状态
	 */
	public void setTaskCacheChildOnLoading(int taskId,int orderBy,int num){
		// num is written unchanged to the one child with this taskId and orderBy; a value of 0
		// makes that child eligible for getTaskCacheChildListByTaskId again.
		getDB();
		ContentValues values = new ContentValues();
		values.put("isOnLoading",  num);
		db.update("task_child", values, "taskId=? and orderBy=?", new String[] { ""+taskId,""+orderBy});		
		closeDB();
	}
}
