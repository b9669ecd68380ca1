/*
 * Shows a titled dialog with a list of strings and reports the index of the tapped row. builder()
 * inflates the layout, sets up the RecyclerView and ListAdapter and creates the Dialog, so
 * setTitle, setMsgData and setCancelable work only after it. A tap is passed to
 * IOnItemClickListener with its position and does not close the dialog.
 */
package com.brarenex.yx.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;

import java.util.List;

/**
 * 弹窗列表
 */
public class AlertDialogList {

    private Context context = null;
    private Dialog dialog = null;
    private LinearLayout lLayout_bg = null;
    private Display display = null;

    private TextView mTitleText = null;
    private ListAdapter mAdapter = null;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private IOnItemClickListener mListener = null;

    public AlertDialogList(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogList builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_call, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = ViewFindUtils.find(view, R.id.lLayout_bg);
        mTitleText = ViewFindUtils.find(view, R.id.tv_title);

        // The list is wired to its adapter and click listener before the dialog exists; setMsgData
        // fills it later.
        RecyclerView rv_List = ViewFindUtils.find(view, R.id.rv_list);
        rv_List.setItemAnimator(new DefaultItemAnimator());
        rv_List.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ListAdapter(rv_List);
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
        rv_List.setAdapter(mAdapter);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The panel width is 75% of the display, and its height wraps the content; setMsgData may
        // replace this with a fixed height.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialogList setOnItemClickListener(IOnItemClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public AlertDialogList setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogList setTitle(String titleText) {
        mTitleText.setText(titleText);
        return this;
    }

    /**
     * More than 5 items fix the panel at 75% of the width and 60% of the height, e.g. 6 items on a
     * 1080 by 1920 display give 810 by 1152. With 5 or fewer, the current size is kept, so an
     * earlier enlargement is not undone.
     */
    public AlertDialogList setMsgData(List<String> data) {
        if (data.size() > 5)
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), (int) (display.getHeight() * 0.6)));
        mAdapter.setData(data);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public class ListAdapter extends BGARecyclerViewAdapter<String> {
        public ListAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.view_alertdialog_call_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_item_msg);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, String model) {
            helper.setText(R.id.tv_item_msg, model);
            View viewLine = helper.getView(R.id.v_item_line);
            // The separator is hidden on the last row only; with n rows, rows 0 to n-2 show it.
            // mData is the adapter's current list.
            if (position == mData.size() - 1) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Item子View点击事件监听
     */
    public class onItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Only the position is passed; the dialog stays open.
            if (mListener != null) {
                mListener.onItemClickListener(position);
            }
        }
    }

    /**
     * 拨打电话监听
     */
    public class onCallClickListener implements View.OnClickListener {
        /**
         * Starts the call intent only when CALL_PHONE has already been granted; otherwise it
         * returns without asking for the permission.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ""));

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Implemented by the caller to receive the tapped row's index in the list given to setMsgData.
     */
    public interface IOnItemClickListener {
        void onItemClickListener(int position);
    }
}
