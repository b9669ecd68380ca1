/*
 * Lists the suppliers for one consultation in a bottom sheet and lets the user urge or contact
 * each of them. show() records the reply status, shows a loading indicator and asks the supplier
 * presenter for the list. The dialog itself appears only when setConsultBusinessList receives a
 * non-empty list. A tap on a row's chat or item area sends an urge request when the status is 0,
 * and otherwise forwards the row to the registered listener. builder() must run before show so
 * that the adapter and dialog exist.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lzy.okgo.OkGo;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UConsultPriceBusiness;
import com.brarenex.yx.presenter.u.UConsultGetSupplierPresenter;
import com.brarenex.yx.presenter.u.UConsultUrgePresenter;
import com.brarenex.yx.widget.CustomUserIconView;

import java.util.List;

public class ActionSheetDialogConsultBusiness implements UConsultGetSupplierPresenter.IConsultBusinessListDelegate, UConsultUrgePresenter.IConsultUrgeDelegate {
    private Context context;
    private Dialog dialog;
    /**
     * Used only to compute the minimum width of the sheet.
     */
    private Display display;

    private BusinessItemAdapter mAdapter;

    private TextView txt_cancel;
    private OnSheetItemClickListener mListener;
    private UConsultGetSupplierPresenter mPresenter;
    private UConsultUrgePresenter mUrgePresenter;

    public ActionSheetDialogConsultBusiness(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // The supplier presenter is created up front; the urge presenter is created lazily on the
        // first urge.
        mPresenter = new UConsultGetSupplierPresenter(this);
    }

    public ActionSheetDialogConsultBusiness builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_actionsheet_consult_business, null);

        // 设置Dialog最小宽度为屏幕宽度的90%
        view.setMinimumWidth((int) (display.getWidth() * 0.9));
        initRecyclerView(view);
        txt_cancel = (TextView) ViewFindUtils.find(view, R.id.txt_cancel);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);

        return this;
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) ViewFindUtils.find(view, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 8 dp converted to pixels, used as the top and bottom padding of the list.
        final int space = ScreenUtil.dip2px(8);
        recyclerView.setPadding(0, space, 0, space);
        mAdapter = new BusinessItemAdapter(recyclerView);
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setConsultBusinessList(List<UConsultPriceBusiness> list) {
        // A null or empty list shows a toast and dismisses instead of showing an empty sheet.
        if (list == null || list.size() == 0) {
            loadError("暂无供应商！");
            this.dismiss();
            return;
        }
        mAdapter.setData(list);
        dialog.show();
    }

    @Override
    public Context getContext() {
        return context;
    }

    private void showLoading(String text) {
        LoadDialog.show(context, text, false, true);
    }

//    隐藏加载框
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(context);
    }

//    加载成功
    @Override
    public void loadSuccess(String text) {
        ToastManager.showShortText(context, text);
    }

//    加载错误
    @Override
    public void loadError(String text) {
        ToastManager.showShortText(context, text);
    }

    @Override
    public void setConsultUrgeResult(String text) {
        // A successful urge closes the sheet and shows the returned text as a toast.
        this.dismiss();
        loadSuccess(text);
    }

    public ActionSheetDialogConsultBusiness setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialogConsultBusiness setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show(long consultId, int replyStatus) {
        // Before builder has run, mAdapter is null and the reply status is not stored.
        if (mAdapter != null) {
            mAdapter.setReplyStatus(replyStatus);
        }
        showLoading("加载中...");
        // The dialog is shown later by setConsultBusinessList, not here.
        mPresenter.getConsultBusinessListAction(consultId, replyStatus);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnSheetItemClickListener {
        void onClick(View v, UConsultPriceBusiness consult);
    }

    public ActionSheetDialogConsultBusiness setOnSelectShareItemListener(OnSheetItemClickListener OnShareItemListener) {
        this.mListener = OnShareItemListener;
        return this;
    }

    public void stopOkGoRequest() {
        // Cancels the OkGo requests tagged with this object.
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // The instance is not usable after this, since the dialog and the adapter are set to null.
        stopOkGoRequest();
        context = null;
        dialog = null;
        txt_cancel = null;
        mAdapter = null;
        display = null;
    }

    public class BusinessItemAdapter extends BGARecyclerViewAdapter<UConsultPriceBusiness> {
        /**
         * One reply status for the whole list; 0 means no reply yet, and it sets every row's
         * button label and what a tap does.
         */
        private int isReply;

        public void setReplyStatus(int isReply) {
            this.isReply = isReply;
        }

//      获取isreply
        public int getReplyStatus() {
            return isReply;
        }

        public BusinessItemAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.view_actionsheet_consult_business_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Both areas route to the same child click handler, so the whole row and the chat
            // button behave alike.
            helper.setItemChildClickListener(R.id.ll_chat);
            helper.setItemChildClickListener(R.id.ll_item);
        }

//        填充数据
        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, UConsultPriceBusiness model) {
            CustomUserIconView iconView = (CustomUserIconView) helper.getView(R.id.iv_logo);
            // getJoinBusinessLogo() must be non-null; an empty value shows the default icon.
            if (model.getJoinBusinessLogo().isEmpty()) {
                iconView.setImageResource(R.drawable.base_user_icon);
            } else {
                ImageLoader.getInstance().displayImage(model.getJoinBusinessLogo(), iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
            helper.setText(R.id.tv_brand_name, model.joinBusinessBrand);
            View viewLine = helper.getView(R.id.v_line);
            // Hides the divider under the last row only, e.g. with 3 suppliers only position 2 has
            // none.
            if (position == getData().size() - 1) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
            TextView chatTV = helper.getTextView(R.id.tv_chat);
            if (isReply == 0) {
                chatTV.setText("催促TA");
            } else {
                chatTV.setText("联系TA");
            }
        }
    }


    public class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
//            获取itemmodel
            final UConsultPriceBusiness model = mAdapter.getData().get(position);
//            0是未回复
            if (mAdapter.getReplyStatus() == 0) {
                if (mUrgePresenter == null) {
                    // Created once and reused for later urges.
                    mUrgePresenter = new UConsultUrgePresenter(ActionSheetDialogConsultBusiness.this);
                }
                showLoading("催促中...");
                mUrgePresenter.setConsultUrgeAction(model.consultId, model.joinBusinessId);
            } else {
                if (mListener != null) {
                    // For any non-zero status the row's model is passed on, together with the
                    // tapped child view.
                    mListener.onClick(childView, model);
                }
            }
        }
    }
}
