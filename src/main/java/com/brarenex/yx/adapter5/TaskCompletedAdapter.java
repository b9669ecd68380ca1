/*
 * Binds completed-task records (UTask) into a RecyclerView, each row showing title, remark,
 * completion time, red-packet amount, a send-status label and a nested list of the task's
 * products. bindTaskData first resets every status view, then picks the label, failure panel and
 * retry button from linkType, recordStatus, sendStatus and isFirstSendFriendAlbum, so a reused row
 * never keeps the previous task's state. Taps on the status box reach the OnTaskClickListener from
 * setListener only in the same failure cases that show the retry or upload button. Taps on a
 * nested product open GProductDetailsActivity. Each task's isShowFail and isShowPList flags decide
 * whether its failure details and product list are expanded.
 */
package com.brarenex.yx.adapter5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.bean.UTaskChild;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.widget.CustomUserIconView;

public class TaskCompletedAdapter extends BGARecyclerViewAdapter<UTask> {
    /**
     * Receives retry or upload taps from the send-status box; it stays null until setListener is
     * called, and each call site checks it before use.
     */
    private OnTaskClickListener listener;


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UTask model) {
        bindTaskData(helper, position, model);
    }

    public TaskCompletedAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_task_completed_item);
    }

    public void setListener(OnTaskClickListener listener){
        this.listener = listener;
    }
    /**
     * 设置 item 子控件点击事件
     *
     * @param viewHolderHelper ViewHolder 帮助类
     * @param viewType         当前的条目类型，也就是 getItemViewType(int position) 方法的返回值
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        // Registering these ids routes their taps to the item-child click listener set on this
        // adapter; tv_fun is the retry or upload button that only failed sends show.
        viewHolderHelper.setItemChildClickListener(R.id.tv_fun);
        viewHolderHelper.setItemChildClickListener(R.id.ll_product);
        viewHolderHelper.setItemChildClickListener(R.id.ll_supplier) ;
        viewHolderHelper.setItemChildClickListener(R.id.ll_child_list) ;
    }

    protected void bindTaskData(BGAViewHolderHelper helper, final int position, final UTask task) {

        helper.setText(R.id.tv_title, task.actName);
        helper.setText(R.id.tv_details, task.remark);
        helper.setText(R.id.tv_completed_time, "完成时间：" + task.getCompletTime());
        // The expand arrow and the retry button start hidden on every bind, and only the failure
        // branches below turn them on, because row views are reused.
        TextView statusTv = helper.getTextView(R.id.tv_redpackage_status);
        ImageView ivStatus = helper.getImageView(R.id.iv_redpackage_status);
        ivStatus.setVisibility(View.GONE);
        TextView errorMsgTv = helper.getTextView(R.id.tv_fun);
        errorMsgTv.setVisibility(View.GONE);
        errorMsgTv.setText("再次发放");
        TextView moneyTv = helper.getTextView(R.id.tv_redpack_total);
        TextView taskTagTv = helper.getTextView(R.id.tv_task_tag);
        // linkType 3 shows recordMoney and makes the task tag visible, while every other type
        // shows redpackMoney and keeps the tag's space but invisible; e.g. linkType 3 with
        // recordMoney 5 reads 恭喜你获得5元红包.
        if (task.getLinkType() == 3) {
            moneyTv.setText("恭喜你获得" + task.recordMoney + "元红包");
            taskTagTv.setVisibility(View.VISIBLE);
        } else {
            moneyTv.setText("恭喜你获得" + task.redpackMoney + "元红包");
            taskTagTv.setVisibility(View.INVISIBLE);
        }

        //发放状态显示框
        LinearLayout ll_sendStatus = (LinearLayout) helper.getView(R.id.task_send_status);
        // For linkType 3 the whole send-status box is removed, so such rows offer no status tap at
        // all.
        if (task.getLinkType() == 3) {
            ll_sendStatus.setVisibility(View.GONE);
        } else {
            ll_sendStatus.setVisibility(View.VISIBLE);
        }

        //隐藏失败信息显示框
        RelativeLayout rlDetails = (RelativeLayout) helper.getView(R.id.rl_fail_details);
        rlDetails.setVisibility(View.GONE);
        //失败信息显示
        TextView tvErrorMsg = (TextView) helper.getView(R.id.tv_error_msg);


        // Fallback label kept when no branch below replaces it, e.g. linkType 1 with a
        // recordStatus other than 2, or any linkType 3 task.
        String text = "已结束";
        //红包发放状态 不同状态不同字段显示
        if (task.linkType == 1 && task.recordStatus == 2) {
            // sendStatus 0 to 4 each get their own label; any other value keeps the fallback. Only
            // status 3 brings up the arrow, the error text and the retry button.
            switch (task.sendStatus) {
                case 0:
                    text = "待发放";
                    break;
                case 1:
                    text = "发放中";
                    break;
                case 2:
                    text = "待领取";
                    break;
                case 3:
                    text = "发放失败";
                    // An empty error message falls back to the generic failure text, so the
                    // details panel is never blank.
                    String failInfo = task.getSendErrorMsg();
                    if (failInfo.isEmpty()) failInfo = "发放失败";
                    ivStatus.setVisibility(View.VISIBLE);
                    //错误信息显示
                    tvErrorMsg.setText(failInfo);
                    //再次发放按钮显示
                    errorMsgTv.setVisibility(View.VISIBLE);
                    errorMsgTv.setText("再次发放");
                    //根据是否展开切换图标
                    if (!task.isShowFail) {
                        ivStatus.setImageResource(R.drawable.u_task_completed_down);
                        rlDetails.setVisibility(View.GONE);

                    } else {
                        ivStatus.setImageResource(R.drawable.u_task_completed_up);
                        rlDetails.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    text = "发放成功";
                    break;
            }
        }

        //朋友圈红包发放状态 不同状态不同字段显示
        if (task.linkType == 2) {
            // recordStatus 1 is shown as failed whether isFirstSendFriendAlbum is 1 or 0, with the
            // same upload-screenshot fallback message; only the button text differs, 上传 for 1 and
            // 再次上传 for 0, and any other value leaves the fallback label.
            if (task.recordStatus == 1) {
                //第一次上传截图
                if (task.isFirstSendFriendAlbum == 1) {
                    text = "发放失败";

                    ivStatus.setVisibility(View.VISIBLE);
                    String info = task.getSendErrorMsg();
                    if (!info.isEmpty())
                        tvErrorMsg.setText(info);
                    else
                        tvErrorMsg.setText("请上传朋友圈截图！");
                    //再次发放按钮显示
                    errorMsgTv.setVisibility(View.VISIBLE);
                    errorMsgTv.setText("上传");
                    //根据是否展开切换图标
                    if (!task.isShowFail) {
                        ivStatus.setImageResource(R.drawable.u_task_completed_down);
                        rlDetails.setVisibility(View.GONE);
                    } else {
                        ivStatus.setImageResource(R.drawable.u_task_completed_up);
                        rlDetails.setVisibility(View.VISIBLE);
                    }
                } else if (task.isFirstSendFriendAlbum == 0) {
                    //非第一次上传截图
                    text = "发放失败";

                    ivStatus.setVisibility(View.VISIBLE);
                    String info = task.getSendErrorMsg();
                    if (!info.isEmpty())
                        tvErrorMsg.setText(info);
                    else
                        tvErrorMsg.setText("请上传朋友圈截图！");
                    //再次发放按钮显示
                    errorMsgTv.setVisibility(View.VISIBLE);
                    errorMsgTv.setText("再次上传");
                    //根据是否展开切换图标
                    if (!task.isShowFail) {
                        ivStatus.setImageResource(R.drawable.u_task_completed_down);
                        rlDetails.setVisibility(View.GONE);

                    } else {
                        ivStatus.setImageResource(R.drawable.u_task_completed_up);
                        rlDetails.setVisibility(View.VISIBLE);
                    }
                }
            }
            // recordStatus 2 follows the same sendStatus mapping as linkType 1, including the
            // retry button and collapsible details for status 3.
            if (task.recordStatus == 2)
                switch (task.sendStatus) {
                    case 0:
                        text = "待发放";
                        break;
                    case 1:
                        text = "发放中";
                        break;
                    case 2:
                        text = "待领取";
                        break;
                    case 3:
                        text = "发放失败";
                        String failInfo2 = task.getSendErrorMsg();
                        if (failInfo2.isEmpty()) {
                            failInfo2 = "发放失败";
                        }
                        ivStatus.setVisibility(View.VISIBLE);
                        //失败信息显示
                        tvErrorMsg.setText(failInfo2);
                        //再次发放按钮显示
                        errorMsgTv.setVisibility(View.VISIBLE);
                        errorMsgTv.setText("再次发放");
                        //根据是否展开切换图标
                        if (!task.isShowFail) {
                            ivStatus.setImageResource(R.drawable.u_task_completed_down);
                            rlDetails.setVisibility(View.GONE);

                        } else {
                            ivStatus.setImageResource(R.drawable.u_task_completed_up);
                            rlDetails.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        text = "发放成功";
                        break;
                }
        }

        // The label is written once, after all branches, so whichever branch ran last decides the
        // text.
        statusTv.setText(text);

        ImageView ivIcon = helper.getImageView(R.id.iv_icon);
        // With no image URL any pending load into this reused view is cancelled before the
        // placeholder is set, so a slower load for an earlier task cannot overwrite it.
        if (task.getImgUrl().isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(task.getImgUrl(), ivIcon,
                    ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        // The click listener is attached again on every bind and reads the task captured for this
        // bind. Its conditions match the branches that show the retry or upload button, so taps in
        // any other state do nothing.
        ll_sendStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.linkType == 1 && task.recordStatus == 2
                        && task.sendStatus == 3) {
                    //发放失败 可以继续发放

                    if (listener != null) {
                        listener.onTaskClick(task);
                    }
                } else if (task.linkType == 2) {
                    // 朋友圈
                    if (task.recordStatus == 1) {
                        if (task.isFirstSendFriendAlbum == 1) {
                            if (listener != null) {
                                listener.onTaskClick(task);
                            }
                        } else if (task.isFirstSendFriendAlbum == 0) {
                            if (listener != null) {
                                listener.onTaskClick(task);
                            }
                        }

                    } else if (task.recordStatus == 2 && task.sendStatus == 3) {
                        //朋友圈 发放失败  可以继续发放
                        if (listener != null) {
                            listener.onTaskClick(task);
                        }
                    }
                }
            }
        });
        helper.setText(R.id.tv_supplier_brand, task.businessBrand);
        CustomUserIconView titleIconView = (CustomUserIconView) helper.getView(R.id.iv_supplier_logo);
        ImageLoader.getInstance().displayImage(task.getBusinessLogo(), titleIconView,
                ImageLoaderOptions.getDisplayImageOptionsoptions());
        RecyclerView rvChild = (RecyclerView) helper.getView(R.id.rv_child);
        // A new layout manager and child adapter are created on every bind, so no product list is
        // carried over from the task this row showed before.
        rvChild.setLayoutManager(new LinearLayoutManager(mContext));
        TaskChildAdapter adapter = new TaskChildAdapter(rvChild);
        rvChild.setAdapter(adapter);


        TextView tvMenuText = (TextView) helper.getView(R.id.tv_menu_text);
        ImageView ivMenuStatus = (ImageView) helper.getView(R.id.iv_menu_status);
        // isShowPList switches between filling the child list with productList and clearing it,
        // with the menu text and arrow following the same flag.
        if (task.isShowPList) {
            adapter.setData(task.productList);
            tvMenuText.setText("收起任务");
            ivMenuStatus.setImageResource(R.drawable.u_task_completed_up);

        } else {
            adapter.clear();
            tvMenuText.setText("查看任务");
            ivMenuStatus.setImageResource(R.drawable.u_task_completed_down);

        }

        adapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {

                // The task is read from mData by the position captured at bind time, then the
                // tapped product is picked from its productList by childPosition.
                UTask current = mData.get(position);
                UTaskChild tc = current.productList.get(childPosition);
                // A null title marks a product that bindChild shows as deleted, so taps on it are
                // ignored.
                if (tc.title == null) {
                    return;
                }
                if (childView.getId() == R.id.ll_child_item) {
                    Bundle bundle = new Bundle();
                    // productId becomes a string by concatenation; the detail screen receives it
                    // as pId, together with this task's id as taskId.
                    bundle.putString("pId", tc.productId + "");
                    bundle.putString("taskId", task.getId());
                    Intent intent = new Intent(mContext, GProductDetailsActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    childView.getId();
                }
            }
        });
    }

    /**
     * Receives the task whose failed send or missing screenshot the user tapped.
     */
    public interface OnTaskClickListener {
        void onTaskClick(UTask task);
    }

    /**
     * Inner adapter for one task's products; a new one is made on each outer bind, and it only
     * gets data while that task's list is expanded.
     */
    public class TaskChildAdapter extends BGARecyclerViewAdapter<UTaskChild>{


        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, UTaskChild model) {
            bindChild(helper, position, model);
        }

        public TaskChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.fragment_u_task_get_child_item);
        }

        protected void bindChild(BGAViewHolderHelper helper, int position, UTaskChild model) {
            TextView tvTitle = helper.getTextView(R.id.tv_title);
            // A null title is treated as a deleted product, and the outer child-click handler
            // skips such rows.
            String title = model.title;
            if (title == null) {
                tvTitle.setText("产品已删除！");
            } else {
                tvTitle.setText(title);
            }
            ImageView iv = helper.getImageView(R.id.iv_icon);
            ImageLoader.getInstance().displayImage(model.getThumbImgUrl(),
                    iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // Progress reads used over target, e.g. useNum 3 and targetNum 5 gives 完成进度：3/5.
            helper.setText(R.id.tv_details, "完成进度：" + model.useNum + "/" + model.targetNum);


            TextView ongoing = helper.getTextView(R.id.tv_on_going);
            // The in-progress marker from the shared item layout is always hidden in this
            // completed list.
            ongoing.setVisibility(View.GONE);

        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
            // Registering ll_child_item lets its taps reach the listener that bindTaskData sets on
            // this adapter.
            helper.setItemChildClickListener(R.id.ll_child_item);
        }
    }
}
