/*
 * Serves cached tasks through a delegate in two ways: it asks the server which task ids should be
 * kept, and it downloads task images one after another. setCacheChildList fills a queue, and
 * downLoadImg drains it serially. Each finished or failed download starts the next, so one call
 * runs one download at a time. Each saved file path is reported to the delegate with its task id
 * and order. onDestroy cancels tagged requests and drops the delegate, after which results are no
 * longer reported.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.net.ApiRequest;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.sql.TaskCacheChild;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 描述：任务缓存<br>
 */
public class UTaskCachePresenter {

    private TaskCacheDelegate delegate = null;
    /**
     * Concurrent queue shared by all download chains. Items are polled, so each one is taken once.
     */
    private ConcurrentLinkedQueue<TaskCacheChild> taskCacheChildConcurrentLinkedQueue = new ConcurrentLinkedQueue<>();

    public UTaskCachePresenter(TaskCacheDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * 查询需要保存的缓存任务
     * @param ids
     */
    public void onKeepTaskCacheAction(String ids){
        ContentValues values = new ContentValues();
        values.put("taskIds",ids);
        OkGo.<String>get(new ApiRequest().getUrl("redpack", "receiveType/isBCacheDel",values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getKeepTaskIdsResult(response.body());
            }
        });
    }
    private void getKeepTaskIdsResult(String response) {
        LogManager.w("TAG","onKeepTaskCacheAction>>>>>>>>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        if (json.getState() == 0){
            LogManager.w("TAG","onKeepTaskCacheAction>>>>>>>>失败>>>" + json.getMsg());
        }else {
            // Parses the whole response rather than json.getData(), because the id list is read
            // from the top-level "data" field.
            KeepIdData data = (KeepIdData)JsonUitl.stringToObject(response,KeepIdData.class);
            List<Long> taskIds = new ArrayList<>();
            taskIds.addAll(data.data);
            if (delegate != null){
                delegate.setKeepTaskIds(taskIds);
            }
        }
    }
    private class KeepIdData{
        public List<Long> data;
    }

    /**
     * Each call starts its own download chain. If another chain is still running, two downloads
     * can run at once over the same queue.
     */
    public void setCacheChildList(List<TaskCacheChild> list){
        taskCacheChildConcurrentLinkedQueue.addAll(list);
        downLoadImg();
    }
    /**
     * An empty queue ends the chain. A failed item is not queued again; its row stays uncached
     * and is handed out again once the loading flags are reset.
     */
    private void downLoadImg(){
        final TaskCacheChild cacheChild = taskCacheChildConcurrentLinkedQueue.poll();
        if (cacheChild == null){
            return;
        }
        final int taskId = cacheChild.getTaskId();
        String urlString = cacheChild.getImgUrl();
        // The name keeps its leading slash. For example, ".../a/b.jpg" gives "/b.jpg", which is
        // appended to the taskCache folder.
        String fileName = urlString.substring(urlString.lastIndexOf("/"));
        OkGo.<File>post(urlString).tag(this).execute(new FileCallback(Contact.SAVE_SD_PATH + "taskCache/",fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                LogManager.w("TAG","保存成功");
                String path = response.body().getAbsolutePath();
                // The path is only stored while a delegate is attached. The chain continues either
                // way.
                if (delegate != null){
                    delegate.setCacheImgToDB(taskId,cacheChild.getOrderBy(),path);
                }
                //继续下载图片
                downLoadImg();
            }

            @Override
            public void onError(Response<File> response) {
                LogManager.w("TAG","保存失败");
                //跳过失败的图片，继续下载
                downLoadImg();
            }
        });

    }


    /**
     * 取消请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }

    public interface TaskCacheDelegate{
        /**
         * 需要保存数据库的任务id
         * @param taskIds
         */
        void setKeepTaskIds(List<Long> taskIds);

        /**
         * 设置图片路径到数据库
         * @param taskId
         * @param orderBy
         * @param imgPath
         */
        void setCacheImgToDB(int taskId,int orderBy,String imgPath);
    }
}
