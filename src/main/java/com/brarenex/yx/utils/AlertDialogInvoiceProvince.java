/*
 * Shows a dialog that lists the provinces fetched from the server and reports the one the user
 * taps. The constructor only reads the default display. builder() inflates the layout, wires the
 * RecyclerView, adapter and refresh layout, and creates the Dialog, so it must run before
 * setCancelable, show or getDataAction, which use the fields it fills. A refresh schedules
 * onGetProvinceAction 500 ms later, which sends a GET request, and getResult refills mProvinceList
 * and passes it to the adapter. A tap rebuilds the list with one row marked selected, passes that
 * row to the listener and closes the dialog 500 ms later.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.api.ApiRequest;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择开票地址省数据源
 */
public class AlertDialogInvoiceProvince {

    private Context context = null;
    private Dialog dialog = null;
    private LinearLayout lLayout_bg = null;
    private Display display = null;

    private ImageView iv_close = null;
    private RecyclerView mRecyclerView = null;                  // 列表
    private RefreshLayout mRefreshLayout = null;                       // 刷新器
    /**
     * Created in initRefreshLayout. getResult refills it and the click handler rewrites its
     * entries, and each change is handed to the adapter with setData.
     */
    private List<Province> mProvinceList;                       // 省级数据
    /**
     * Stays null until setNegativeButton is called; while it is null, a tap only marks the row,
     * and the dialog stays open.
     */
    private ISelectedProvinceListener mListener = null;

    private MyAdapter mAdapter;

    public AlertDialogInvoiceProvince(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogInvoiceProvince builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_invoice_address, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = ViewFindUtils.find(view, R.id.lLayout_bg);
        TextView tvTitle = ViewFindUtils.find(view, R.id.tv_title);
        tvTitle.setText("选择省份");

        iv_close = ViewFindUtils.find(view, R.id.iv_close);
        initRecyclerView(view);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The view is attached before its panel is resized just below: 75% of the display width by
        // 50% of its height, e.g. 810 by 960 pixels on a 1080 by 1920 display.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), (int) (display.getHeight() * 0.5)));

        // The close icon only dismisses the dialog; the listener is not called.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return this;
    }

    private void initRecyclerView(View view) {
        mRecyclerView = ViewFindUtils.find(view, R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MyAdapter(mRecyclerView);
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        initRefreshLayout(view);
    }

    private void initRefreshLayout(View view) {
        mRefreshLayout = ViewFindUtils.find(view, R.id.refreshLayout);
        // 配置刷新控件
        mRefreshLayout.G(false);
        mRefreshLayout.E(false);
        mRefreshLayout.C(true);
        mRefreshLayout.B(true);
        // builder() itself requests a refresh here. The loading is done by the listener set below,
        // and getDataAction asks for the same refresh again.
        mRefreshLayout.autoRefresh();

        // 设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // onRefresh only schedules the load: a Handler on the calling thread's Looper runs
                // onGetProvinceAction 500 ms later.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        onGetProvinceAction();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });

        // Assigned after the listener is set but before any load can use it, because the
        // listener's work waits 500 ms on the Handler.
        mProvinceList = new ArrayList<>();
    }

    /**
     * Triggers the same refresh as builder(), so the data is fetched again through onRefresh. A
     * call before builder() fails because mRefreshLayout is still null.
     */
    public void getDataAction() {
        mRefreshLayout.autoRefresh();
    }

    public AlertDialogInvoiceProvince setMsg(String msg) {
        return this;

    }

    public AlertDialogInvoiceProvince setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Stores the listener that receives the tapped province; it is read at click time, so it may
     * be set after show().
     */
    public AlertDialogInvoiceProvince setNegativeButton(ISelectedProvinceListener listener) {
        this.mListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 获取省数据集合
     */
    private void onGetProvinceAction() {
        String info = "";
        ContentValues params = new ContentValues();
        params.put("parentId", "0");
        params.put("level", "1");
        // Asks for regions with parentId 0 and level 1. The request is tagged with this object, so
        // OkGo can cancel it by that tag.
        OkGo.<String>get(new ApiRequest().getRequestUrl("loadRegionList", info, params)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // On failure, the rows already shown are left as they are.
                ToastManager.showShortText(context, "网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // onFinish runs after onSuccess or onError, so the refresh indicator is closed in
                // both cases.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.F(false);
            }
        });
    }

    /**
     * 获取结果回调
     */
    private void getResult(String result) {
        LogManager.w("TAG", "获取省数据>>>>>>>" + result);
        // 解析外层json数据
        BaseJson bj = new BaseJson(result);
        // State 0 shows the server's message and returns. The shown provinces stay.
        if (bj.getState() == 0) {
            ToastManager.showShortText(context, bj.getMsg());
            return;
        }
        Provinces temp = (Provinces) JsonUitl.stringToObject(bj.getData(), Provinces.class);
        // Cleared and refilled when the answer arrives, so a refresh replaces the old provinces
        // and the adapter keeps its rows until then.
        mProvinceList.clear();
        mProvinceList.addAll(temp.regionList);
        mAdapter.setData(mProvinceList);
    }

    /**
     * Target type for the data part of the response: its regionList array becomes the new rows.
     */
    public class Provinces {
        public List<Province> regionList;
    }

    public class MyAdapter extends BGARecyclerViewAdapter<Province> {
        public MyAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.view_alertdialog_invoice_address_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.ll_parent);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Province model) {
            helper.setText(R.id.tv_name, model.name);
            ImageView iv_select = helper.getImageView(R.id.iv_select);
           // The image follows the Province's select flag, which the click handler sets.
           if (model.getSelect()){
               iv_select.setImageResource(R.drawable.g_invoice_address_select);
           }else{
               iv_select.setImageResource(R.drawable.g_invoice_address_normal);
           }
        }
    }

    /**
     * Item子View点击事件监听
     */
    class onItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Replaces every entry with a new Province that copies id, code, name, py, parentId
            // and children, with select true only at the tapped position; for 3 rows and a tap on
            // row 1, the flags become false, true, false. Objects given to the listener earlier
            // are replaced in the list, not changed.
            for (int i = 0; i < mProvinceList.size(); i++) {
                Province province = new Province();
                Province oldProvince = mProvinceList.get(i);
                province.id = oldProvince.id;
                province.code = oldProvince.code;
                province.name = oldProvince.name;
                province.py = oldProvince.py;
                province.parentId = oldProvince.parentId;
                province.children = oldProvince.children;

                province.setSelect(false);
                if (i == position){
                    province.setSelect(true);
                }
                mProvinceList.set(i,province);
            }
            // Hands the rewritten list to the adapter so the checkmarks are redrawn.
            mAdapter.setData(mProvinceList);
            if (mListener != null) {
                // The listener gets the new selected object. The dialog closes 500 ms later
                // through a Handler, which leaves the new checkmark visible until then.
                mListener.setSelectedProvince(mProvinceList.get(position));
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dialog.dismiss();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    /**
     * Implemented by the caller to receive the chosen province.
     */
    public interface ISelectedProvinceListener {
        void setSelectedProvince(Province province); // 回调函数
    }
}
