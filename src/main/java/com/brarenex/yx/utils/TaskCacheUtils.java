/*
 * Keeps a local database record of received tasks and their image links, and polls a presenter to
 * decide which tasks to keep and which images still need caching. setTaskCacheData writes a main
 * row for a task, parses the server JSON into image URLs, writes one child row per URL, then
 * restarts a 10-second TimingThread. Each tick, onLoading sends every cached task id to a
 * TaskCachePresenter, and the delegate callbacks setKeepTaskIds and setCacheImgToDB prune records
 * and files and store saved image paths. One lazily created instance is shared through
 * getInstance, holding the database manager, timer and presenter.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.bean.UTaskChild;
import com.brarenex.yx.presenter.task.TaskCachePresenter;
import com.brarenex.yx.sql.TaskCache;
import com.brarenex.yx.sql.TaskCacheChild;
import com.brarenex.yx.sql.TaskCacheDBManger;

import java.util.ArrayList;
import java.util.List;

public class TaskCacheUtils implements TaskCachePresenter.TaskCacheDelegate, TimingThread.ITimingThreadListener {
    private static TaskCacheUtils instance = null;
    private TaskCacheDBManger dbManger = null;
    private TimingThread mDBThread = null;
    private TaskCachePresenter mTaskCachePresenter = null;

    public TaskCacheUtils() {
        // The manager is built from the application context rather than from any caller's context.
        if (TaskCacheUtils.this.dbManger == null)
            TaskCacheUtils.this.dbManger = new TaskCacheDBManger(YXApplication.getAppContext());
    }

    /**
     * 获取单例实例
     */
    public static TaskCacheUtils getInstance() {
        // Created on the first call; later calls return the same object with its timer and
        // presenter.
        if (instance == null) {
            instance = new TaskCacheUtils();
        }
        return instance;
    }

    public void initTaskCacheChildOnLoading() {
        dbManger.initTaskCacheChildOnLoading();
    }

    /**
     * 主表默认写入
     */
    public void onCacheDefault(int taskId, String CreateTime) {
        // Both flags start false, so setKeepTaskIds treats this task as unfinished and looks for
        // uncached child rows of it.
        TaskCache mTaskCache = new TaskCache();
        mTaskCache.setTaskId(taskId);
        mTaskCache.setEndTime(CreateTime);
        mTaskCache.setEnd(false);
        mTaskCache.setCache(false);
        dbManger.insertTask(mTaskCache);
    }

    /**
     * 子表默认写入
     */
    public void onCacheChildDefault(int taskId, List<String> imgUrlList) {
        // An empty list writes no child rows but leaves any main row already written; a null list
        // throws at size().
        if (imgUrlList.size() == 0) {
            LogManager.e("TAG", "缓存图片链接为空！");
            return;
        }
        for (int i = 0; i < imgUrlList.size(); i++) {
            String imgUrl = imgUrlList.get(i);
            TaskCacheChild mTaskCacheChild = new TaskCacheChild();
            mTaskCacheChild.setTaskId(taskId);
            mTaskCacheChild.setCache(false);
            mTaskCacheChild.setImgUrl(imgUrl);
            mTaskCacheChild.setImgFilePath("");
            // orderBy is the URL's position in the list, 0 for the first, and is the key that
            // getImgFilePathByTaskIdAndOrderby and setCacheImgToDB use; the file path stays empty
            // until setCacheImgToDB stores one.
            mTaskCacheChild.setOrderBy(i);

            dbManger.insertChildTask(mTaskCacheChild);
        }
    }

    public void setTaskCacheData(UTask task, String result) {
        // The main row is written before the JSON is parsed, so it remains even when parsing fails
        // and no child rows follow.
        onCacheDefault(Integer.valueOf(task.getId()), task.endTime);
        // linkType 1 reads a product list, 2 a photo album and 3 goes to getTaskRegister; any
        // other value keeps only the main row.
        if (task.getLinkType() == 1) {
            getTaskProduct(Integer.valueOf(task.getId()), result);
        } else if (task.getLinkType() == 2) {
            getTaskPhoto(Integer.valueOf(task.getId()), result);
        } else if (task.getLinkType() == 3) {
            LogManager.w("TAG", "注册红包");
            getTaskRegister(Integer.valueOf(task.getId()), result);
        } else {
            LogManager.w("TAG", "未知任务类型");
        }
    }

    /**
     * 产品任务
     */
    private void getTaskProduct(int taskId, String json) {
        List<UTaskChild> taskList = new ArrayList<>();
        try {
            // Any parse error, including a missing data field, is caught and leaves taskList
            // empty, which the size check below turns into an early return.
            TaskProductData data = (TaskProductData) JsonUitl.stringToObject(json, TaskProductData.class);
            taskList.addAll(data.data);
        } catch (Exception e) {
            LogManager.e("TAG", "getTask e : " + e.getMessage());
        }
        if (taskList.size() == 0) {
            LogManager.e("TAG", "领取产品任务成功，解析失败");
            return;
        }
        List<String> imgUrlList = new ArrayList<>();
        for (UTaskChild uTaskChild : taskList) {
            imgUrlList.add(uTaskChild.getImgUrl());
        }
        onCacheChildDefault(taskId, imgUrlList);

        // Stopping, then running onLoading at once and restarting gives an immediate check for the
        // new task and resets the 10-second wait before the next tick.
        stopThread();//轮询任务
        onLoading();
        startThread();//轮询任务
    }

    class TaskProductData {
        public List<UTaskChild> data;
    }

    /**
     * 相册任务
     */
    private void getTaskPhoto(int taskId, String json) {
        PhotoAlbum mPhotoAlbum = null;
        try {
            // A parse error leaves mPhotoAlbum null, so nothing beyond the main row is written.
            TaskPhotoData data = (TaskPhotoData) JsonUitl.stringToObject(json, TaskPhotoData.class);
            mPhotoAlbum = data.data;
        } catch (Exception e) {
            LogManager.e("TAG", "getTask e : " + e.getMessage());
        }
        if (mPhotoAlbum == null) {
            LogManager.e("TAG", "领取相册任务成功，解析失败");
            return;
        }

        onCacheChildDefault(taskId, mPhotoAlbum.getPhotos());

        stopThread();//轮询任务
        onLoading();
        startThread();//轮询任务
    }

    /**
     * 注册任务
     */
    private void getTaskRegister(int taskId, String json) {

    }


    class TaskPhotoData {
        public PhotoAlbum data;
    }


    public void startThread() {
        // The timer is built once with a 10000 ms period and this object as listener; later calls
        // only restart it.
        if (mDBThread == null) {
            mDBThread = new TimingThread();
            mDBThread.setThreadDelayMillis(10000);
            mDBThread.setLoadListener(this);
        }
        LogManager.w("TAG", "开启轮询任务");
        mDBThread.startThread();
    }

    public void stopThread() {
        LogManager.w("TAG", "暂停轮询任务");
        // Does nothing when no timer has been created yet.
        if (mDBThread != null) {
            mDBThread.stopThread();
        }
    }

    @Override
    public void onLoading() {
        LogManager.w("TAG", "onLoading>>>进入数据库查询");
        List<TaskCache> taskCacheList = dbManger.queryTask();
        if (taskCacheList.size() == 0) {
            LogManager.w("TAG", "onLoading>>>数据库没有缓存记录");
            return;
        }
        // Ids are joined with a trailing comma, e.g. tasks 5 and 9 give "5,9,".
        String batchIds = "";//批量任务ID
        for (TaskCache mTaskCache : taskCacheList) {
            batchIds += mTaskCache.getTaskId() + ",";//保持的列表
        }

        // Created on the first tick and reused; setKeepTaskIds forwards retries only once it
        // exists.
        if (mTaskCachePresenter == null) {
            mTaskCachePresenter = new TaskCachePresenter(this);
        }
        mTaskCachePresenter.onKeepTaskCacheAction(batchIds);
    }

    /**
     * 删除TaskId缓存
     */
    public void delTaskCache(int TaskId) {
        LogManager.w("TAG", "删除taskId为：" + TaskId + "的文件及数据库记录");
        // Child rows are read first because they hold the file paths; removing the rows first
        // would lose the paths of files still on disk.
        List<TaskCacheChild> childList = dbManger.getDelTaskCacheChildListByTaskId(TaskId);
        //先删除文件,后删除数据库
        for (TaskCacheChild mTaskCacheChild : childList) {
            FileUtil.delFile(mTaskCacheChild.getImgFilePath());
        }
        dbManger.delete(TaskId);
    }

    public void clearTaskCacheDB() {
        // Unlike delTaskCache, this removes no image files.
        dbManger.clearTable();
    }

    /**
     * 通过taskId和orderBy获取本地文件路径，没有记录时返回空字符串
     */
    public String getImgFilePathByTaskIdAndOrderby(int taskId, int orderBy) {
        // A child whose image has not been saved yet also gives an empty string, since child rows
        // start with an empty path.
        TaskCacheChild mTaskCacheChild = dbManger.queryTaskCacheChildById(taskId, orderBy);
        if (mTaskCacheChild == null) {
            return "";
        }
        return mTaskCacheChild.getImgFilePath();
    }

    public ArrayList<String> getTaskCacheFileImgPath(int taskId) {
        ArrayList<String> list = new ArrayList<>();
        // Uses the same query as delTaskCache and returns one path per child row, in query order.
        List<TaskCacheChild> childList = dbManger.getDelTaskCacheChildListByTaskId(taskId);
        for (TaskCacheChild mTaskCacheChild : childList) {
            list.add(mTaskCacheChild.getImgFilePath());
        }
        return list;
    }

    /**
     * 1.不在保持范围内的直接全部删除
     * 2.在保持范围内，但缓存失败的，查询子表未缓存的，再次请求缓存
     */
    @Override
    public void setKeepTaskIds(List<Long> keepTaskList) {
        // This snapshot is read once and drives both the deletion loop and the retry loop below.
        List<TaskCache> taskCacheList = dbManger.queryTask();
        //删除不在保持范围内的记录及文件
        for (TaskCache mTaskCache : taskCacheList) {
            boolean needDelTask = true;//默认删除
            int taskId = mTaskCache.getTaskId();
            for (long keepTaskId : keepTaskList) {
                // The int taskId is widened to long for the comparison; e.g. with keep list [5]
                // and cached tasks 5 and 9, only task 9 is deleted.
                if (taskId == keepTaskId) {//如果taskId存在，则不删除
                    needDelTask = false;
                    break;
                }
            }

            if (needDelTask) {
                delTaskCache(mTaskCache.getTaskId());
            }
        }

        List<TaskCacheChild> waitCacheChildList = new ArrayList<>();
        for (TaskCache mTaskCache : taskCacheList) {
            // Only tasks marked neither cached nor ended are checked, and from them only child
            // rows not yet cached are queued again.
            if (!mTaskCache.isCache() && !mTaskCache.isEnd()) {
                LogManager.w("TAG", "onLoading>>>主表存在未缓存成功的数据");
                int taskId = mTaskCache.getTaskId();
                List<TaskCacheChild> childList = dbManger.getTaskCacheChildListByTaskId(taskId);
                for (TaskCacheChild mTaskCacheChild : childList) {
                    if (!mTaskCacheChild.isCache()) {
                        LogManager.w("TAG", "onLoading>>>子表存在未缓存成功的数据");
                        waitCacheChildList.add(mTaskCacheChild);
                    }
                }
            }
        }
        if (waitCacheChildList.size() == 0) {
            LogManager.w("TAG", "onLoading>>>数据库不存在未缓存成功的数据");
            return;
        }
        // Without a presenter the collected rows are dropped until a later tick.
        if (mTaskCachePresenter != null) {
            mTaskCachePresenter.setCacheChildList(waitCacheChildList);
        }
    }

    @Override
    public void setCacheImgToDB(int taskId, int orderBy, String filePath) {
        // Stores the saved path on the child row matched by task id and orderBy, the same pair
        // onCacheChildDefault assigned.
        dbManger.updateChildCacheStatus(taskId, orderBy, filePath);
    }

}
