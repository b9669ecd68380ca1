/*
 * Downloads task images one at a time into a taskCache folder on storage and reports each saved
 * path to the delegate for the database, and separately asks the server which task ids should keep
 * their cache. Queued items sit in a ConcurrentLinkedQueue; each finished download, successful or
 * not, polls the next one, so the queue drains as a chain of single requests. The keep-ids
 * response is parsed into a list of longs and passed to the delegate. onDestroy cancels every
 * request tagged with this presenter and drops the delegate.
 */
package com.brarenex.yx.presenter.task;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.sql.TaskCacheChild;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskCachePresenter {

    public interface TaskCacheDelegate {
        void setCacheImgToDB(int taskId, int orderBy, String path);

        void setKeepTaskIds(List<Long> ids);
    }

    private TaskCacheDelegate delegate = null;
    /**
     * Pending downloads; the concurrent queue lets callbacks poll it while setCacheChildList adds
     * to it.
     */
    private ConcurrentLinkedQueue<TaskCacheChild> taskCacheChildConcurrentLinkedQueue = new ConcurrentLinkedQueue<>();

    public TaskCachePresenter(TaskCacheDelegate delegate) {
        this.delegate = delegate;
    }

    public void onKeepTaskCacheAction(String taskIds) {

        // The request carries no parameters; the null is cast to ContentValues so Java can pick
        // the builder overload.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.redPackCacheTaskPictureUrl, (ContentValues) null))
                .tag(this)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        getKeepTaskIdsResult(response.body());
                    }

                });

    }

    private void getKeepTaskIdsResult(String result) {
        LogManager.w("TAG", "onKeepTaskCacheAction>>>>>>>>>>>>>>" + result);

        BaseJson baseJson = new BaseJson(result);
        // On state 0 the failure is only logged and the delegate is not told.
        if (baseJson.getState() == 0) {
            LogManager.w("TAG", "onKeepTaskCacheAction>>>>>>>>失败>>>" + baseJson.getMsg());
            return;
        }

        // The ids come from the top-level data field of the whole response and are copied into a
        // new list before being handed out.
        KeepIdData idData = (KeepIdData) JsonUitl.stringToObject(result, KeepIdData.class);
        List<Long> list = new ArrayList<>();
        list.addAll(idData.data);

        if (delegate != null) {
            delegate.setKeepTaskIds(list);
        }
    }

    private class KeepIdData {
        public List<Long> data;
    }

    //保存图片类
    public void setCacheChildList(List<TaskCacheChild> list) {
        taskCacheChildConcurrentLinkedQueue.addAll(list);

        // Each call starts polling at once; the chain continues until the queue is empty.
        downLoadImg();
    }

    private void downLoadImg() {
        final TaskCacheChild child = taskCacheChildConcurrentLinkedQueue.poll();
        // An empty queue ends the chain.
        if (child == null)
            return;

        final int taskId = child.getTaskId();
        String url = child.getImgUrl();
        int index = url.lastIndexOf("/");

        // The name keeps the leading slash: for a URL ending in /img/a.jpg the index points at the
        // last slash and the file name is /a.jpg.
        String fileName = url.substring(index);

        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(Contact.SAVE_SD_PATH + "taskCache/", fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        LogManager.w("TAG", "保存成功");
                        String path = response.body().getAbsolutePath();

                        // When the delegate is null the saved path is not recorded, but the next
                        // item is still fetched.
                        if (delegate != null)
                            delegate.setCacheImgToDB(taskId, child.getOrderBy(),path);

                        // Starting the next download only after this one completes keeps one
                        // request in flight per chain.
                        downLoadImg();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        LogManager.w("TAG", "保存失败");
                        // A failed item is not queued again; its row stays uncached and is
                        // handed out again once the loading flags are reset.
                        downLoadImg();
                    }
                });
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//取消OkGo请求
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

}
