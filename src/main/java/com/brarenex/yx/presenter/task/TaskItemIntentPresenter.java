/*
 * Turns a tap on a task row into a navigation request. Each handler builds a Bundle, picks a
 * target screen and passes both to onIntentAction; a problem goes to loadError as a message and
 * nothing is opened. A product link (linkType 1) always opens the product screen with "pId". An
 * album link (linkType 2) opens the photo screen with albumId, taskId, recordId and a
 * recordStatus. The four detail handlers differ in which task types they accept and in whether
 * recordStatus can be 0. The delegate is the only state, and onDestroy clears it.
 */
package com.brarenex.yx.presenter.task;

import android.os.Bundle;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.task.TaskPhotoDetailsActivity;

public class TaskItemIntentPresenter {

    private TaskItemIntentDelegate delegate;

    public TaskItemIntentPresenter(TaskItemIntentDelegate delegate) {
        this.delegate = delegate;
    }

    public interface TaskItemIntentDelegate extends LoadCallback{
        /**
         * Receives the target screen class and its extras; starting that screen is up to the
         * implementer.
         */
        void onIntentAction(Class clazz,Bundle bundle);
    }

    /****************************
     ************* 任务item点击事件
     ****************************/

    //任务item中的供应商id
    public void onItemSupplierListener(UTask task) {

        Bundle bundle = new Bundle();

        String businessId = task.getBusinessId();

        // A null or empty businessId is reported with the value appended to the message, e.g.
        // "null", and no navigation happens.
        if (businessId != null && !businessId.isEmpty()) {

            bundle.putString("businessId", businessId);

            if (delegate != null) {

                delegate.onIntentAction(GSupplierActivity.class, bundle);

            }


        } else {

            if (delegate != null) {
                delegate.loadError("供应商id有误：" + businessId);
            }
        }
    }

    /****************************
     ************* 领取任务获取详情（item全布局点击事件）
     ****************************/

    public void onQueryDetailsByGetAction(UTask task){

        // With the delegate checked here, the later delegate != null guards in this method always
        // pass.
        if (delegate == null) return;

        Bundle bundle = new Bundle();

        // Only task types 1 and 2 are accepted on this path, and both always send recordStatus -1.
        if (task.type == 1 || task.type == 2) {

            if (task.getLinkType() == 1) {// 商品

                String productId = task.getProductId();

                // An empty product id is reported and stops the handler before any Bundle is
                // handed over.
                if (productId.isEmpty()) {

                    delegate.loadError("关联的产品id有误：" + productId);
                    return;
                }

                bundle.putString("pId", productId);

                if (delegate != null) {
                    delegate.onIntentAction(GProductDetailsActivity.class, bundle);
                }

            } else if (task.getLinkType() == 2) {//相册

                String albumId = task.getAlbumId();

                if (albumId.isEmpty() ) {

                    delegate.loadError("关联的相册id有误：" + albumId);
                    return;

                }

                bundle.putString("albumId", albumId);
                // taskId here comes from getId(); the guest handler uses getTaskId() instead.
                bundle.putString("taskId", task.getId());
                bundle.putString("recordId", task.getRecordId());
                bundle.putInt("recordStatus", -1);

                if (delegate != null) {
                    delegate.onIntentAction(TaskPhotoDetailsActivity.class, bundle);
                }

            } else {

                delegate.loadError("任务linkType有误！");
            }


        } else {

            delegate.loadError("任务type有误！");

        }
    }

    /****************************
     ************* 进行中的任务点击事件（全布局点击事件）
     ****************************/

    public void onQueryDetailsByOnGoingAction(UTask task) {

        if (delegate == null) return;

        Bundle bundle = new Bundle();

        // For type 1, a task's status can change the extras. Type 2 always opens screens with the
        // fixed values, and any other type is an error.
        switch (task.type) {

            case 1:

                if (task.getLinkType() == 1) {// 商品

                    String productId = task.getProductId();

                    if (productId.isEmpty()) {

                        delegate.loadError("关联的产品id有误：" + productId);
                        return;
                    }

                    bundle.putString("pId", productId);

                    // Only a type-1 task with status 2, taskIsAction() true and isSendOver() false
                    // gets a "taskId" extra, and its value is the record id. Otherwise the product
                    // screen receives only "pId".
                    if (task.status==2&&task.taskIsAction()&&!task.isSendOver()){

                        bundle.putString("taskId", task.getRecordId());

                    }

                    if (delegate != null) {
                        delegate.onIntentAction(GProductDetailsActivity.class, bundle);
                    }


                } else if (task.getLinkType() == 2) {//相册

                    String albumId = task.getAlbumId();

                    if (albumId.isEmpty()) {

                        delegate.loadError("关联的相册id有误：" + albumId);
                        return;

                    }

                    bundle.putString("albumId", albumId);
                    bundle.putString("taskId", task.getId());
                    bundle.putString("recordId", task.getRecordId());

                    // Same condition as for products. Example: status 2, taskIsAction() true and
                    // isSendOver() false gives recordStatus 0; status 3 gives -1.
                    if (task.status==2&&task.taskIsAction()&&!task.isSendOver()){

                        bundle.putInt("recordStatus", 0);

                    }else {

                        bundle.putInt("recordStatus", -1);

                    }

                    if (delegate != null) {
                        delegate.onIntentAction(TaskPhotoDetailsActivity.class, bundle);
                    }


                } else {

                    delegate.loadError("任务linkType有误！");
                }

                break;

            // Type 2 ignores status: the product screen gets only "pId", and the album screen
            // always gets recordStatus -1.
            case 2:


                if (task.getLinkType() == 1) {// 商品

                    String productId = task.getProductId();

                    if (productId.isEmpty()) {

                        delegate.loadError("关联的产品id有误：" + productId);
                        return;
                    }

                    bundle.putString("pId", productId);


                    if (delegate != null) {
                        delegate.onIntentAction(GProductDetailsActivity.class, bundle);
                    }


                } else if (task.getLinkType() == 2) {//相册

                    String albumId = task.getAlbumId();

                    if (albumId.isEmpty()) {

                        delegate.loadError("关联的相册id有误：" + albumId);
                        return;

                    }

                    bundle.putString("albumId", albumId);
                    bundle.putString("taskId", task.getId());
                    bundle.putString("recordId", task.getRecordId());
                    bundle.putInt("recordStatus", -1);


                    if (delegate != null) {
                        delegate.onIntentAction(TaskPhotoDetailsActivity.class, bundle);
                    }

                } else {

                    delegate.loadError("任务linkType有误！");
                }

                break;

            // Types other than 1 and 2 are reported, and nothing is opened.
            default: {

                delegate.loadError("任务type有误！");

                break;
            }

        }

    }

    /****************************
     ************* 已完成任务点击事件（全布局点击事件）
     ****************************/

    public void onQueryDetailsByCompletedAction(UTask task) {

        // No type check here: only linkType decides the target, and albums always get recordStatus
        // -1.
        if (delegate == null) return;

        Bundle bundle = new Bundle();

        if (task.getLinkType() == 1) {// 商品

            String productId = task.getProductId();

            if (productId.isEmpty()) {

                delegate.loadError("关联的产品id有误：" + productId);
                return;
            }

            bundle.putString("pId", productId);

            if (delegate != null) {
                delegate.onIntentAction(GProductDetailsActivity.class, bundle);
            }


        } else if (task.getLinkType() == 2) {//相册

            String albumId = task.getAlbumId();

            if (albumId.isEmpty()) {

                delegate.loadError("关联的相册id有误：" + albumId);
                return;

            }

            bundle.putString("albumId", albumId);
            bundle.putString("taskId", task.getId());
            bundle.putString("recordId", task.getRecordId());
            bundle.putInt("recordStatus", -1);

            if (delegate != null) {
                delegate.onIntentAction(TaskPhotoDetailsActivity.class, bundle);
            }


        } else {

            delegate.loadError("任务linkType有误！");
        }

    }

    /****************************
     ************* 访客任务点击事件（全布局点击事件）
     ****************************/


    public void onQueryDetailsByGuestAction(UTask task) {

        // Same routing as the completed handler, except the album's taskId comes from getTaskId()
        // rather than getId().
        if (delegate == null) return;

        Bundle bundle = new Bundle();

        if (task.getLinkType() == 1) {// 商品

            String productId = task.getProductId();

            if (productId.isEmpty()) {

                delegate.loadError("关联的产品id有误：" + productId);
                return;
            }

            bundle.putString("pId", productId);

            if (delegate != null) {
                delegate.onIntentAction(GProductDetailsActivity.class, bundle);
            }


        } else if (task.getLinkType() == 2) {//相册

            String albumId = task.getAlbumId();

            if (albumId.isEmpty()) {

                delegate.loadError("关联的相册id有误：" + albumId);
                return;

            }

            bundle.putString("albumId", albumId);
            bundle.putString("taskId", task.getTaskId());
            bundle.putString("recordId", task.getRecordId());
            bundle.putInt("recordStatus", -1);

            if (delegate != null) {
                delegate.onIntentAction(TaskPhotoDetailsActivity.class, bundle);
            }


        } else {

            delegate.loadError("任务linkType有误！");
        }

    }
    /****************************
     ************* 基础
     ****************************/

    public void onDestroy() {

        // After this every handler returns early or skips navigation, because each checks the
        // delegate before using it.
        this.delegate = null;

    }
}
