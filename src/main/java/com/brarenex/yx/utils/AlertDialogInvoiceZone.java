/*
 * Shows a dialog that lists the zones under one parent region and reports the one the user taps.
 * builder() must run first, then setParentId. The caller starts loading with getDataAction, since
 * this dialog starts no refresh on its own. A refresh schedules onGetProvinceAction 500 ms later;
 * it empties mZoneList and sends a GET request with mParentId, and getResult appends the answer
 * and passes it to the adapter. A tap rebuilds the list with one row marked selected, hands that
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
import com.brarenex.yx.bean.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择开票地址区数据源
 */
public class AlertDialogInvoiceZone {

    private Context context = null;
    private Dialog dialog = null;
    private LinearLayout lLayout_bg = null;
    private Display display = null;

    private ImageView iv_close = null;
    private RecyclerView mRecyclerView = null;                  // 列表
    private RefreshLayout mRefreshLayout = null;                       // 刷新器
    private List<Zone> mZoneList;                       // 区级数据
    /**
     * Null until setNegativeButton is called; without it, a tap marks the row but neither reports
     * it nor closes the dialog.
     */
    private ISelectedZoneListener mListener = null;
    /**
     * Id of the parent region, sent as parentId. It stays the empty string, which counts as no
     * parent chosen, until setParentId is called.
     */
    private String mParentId = "";

    private MyAdapter mAdapter;

    public AlertDialogInvoiceZone(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogInvoiceZone builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_invoice_address, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = ViewFindUtils.find(view, R.id.lLayout_bg);
        TextView tvTitle = ViewFindUtils.find(view, R.id.tv_title);
        tvTitle.setText("选择区");

        iv_close = ViewFindUtils.find(view, R.id.iv_close);
        initRecyclerView(view);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The panel is resized after the view is attached: 75% of the display width by 50% of its
        // height, e.g. 810 by 960 on a 1080 by 1920 display.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), (int) (display.getHeight() * 0.5)));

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
        // Unlike the province dialog, no autoRefresh is issued here, so nothing loads until
        // getDataAction is called.
        mRefreshLayout.B(true);

        // 设置下拉刷新监听器
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Runs the load 500 ms later on the calling thread's Looper.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        onGetProvinceAction();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });

        mZoneList = new ArrayList<>();
    }

    /**
     * Starts the refresh that loads the zones. Call it after builder() and setParentId, because it
     * needs mRefreshLayout, and the load reads mParentId.
     */
    public void getDataAction() {
        mRefreshLayout.autoRefresh();
    }

    /**
     * The value is read when the delayed load runs, not here; only the empty string is treated as
     * no parent chosen.
     */
    public AlertDialogInvoiceZone setParentId(String parentId) {
        mParentId = parentId;
        return this;
    }

    public AlertDialogInvoiceZone setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogInvoiceZone setNegativeButton(ISelectedZoneListener listener) {
        this.mListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 获取区数据集合
     */
    private void onGetProvinceAction() {
        // Empties the rows before every request, so a new parent id never shows the old parent's
        // zones, and getResult can append without doubling entries.
        if (mZoneList.size() > 0) {
            mZoneList.clear();
            mAdapter.notifyDataSetChanged();
        }

        // Without a parent id, no request is sent. The refresh indicator is closed here because
        // onFinish will not run, the toast tells the user the city is not chosen, and the dialog
        // is dismissed.
        if ("".equals(mParentId)) {
            mRefreshLayout.finishRefresh();
            ToastManager.showShortText(context, "市级单位未选");
            dialog.dismiss();
            return;
        }

        String info = "";
        ContentValues params = new ContentValues();
        params.put("parentId", mParentId);
        params.put("level", "3");
        // Requests level 3 regions under mParentId, tagged with this object so OkGo can cancel the
        // request by that tag.
        OkGo.<String>get(new ApiRequest().getRequestUrl("loadRegionList", info, params)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // On error, the list stays empty, because it was cleared before the request.
                ToastManager.showShortText(context, "网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Called after success or error, so the refresh indicator closes in both cases.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.F(false);
            }
        });
    }

    /**
     * 获取结果回调
     */
    private void getResult(String result) {
        LogManager.w("TAG", "获取市数据>>>>>>>" + result);
        // 解析外层json数据
        BaseJson bj = new BaseJson(result);
        // State 0 shows the server's message; the list stays empty, since it was cleared when
        // loading began.
        if (bj.getState() == 0) {
            ToastManager.showShortText(context, bj.getMsg());
            return;
        }
        Zones temp = (Zones) JsonUitl.stringToObject(bj.getData(), Zones.class);
        // Appends to the list emptied when the request started, so the shown rows are exactly this
        // answer.
        mZoneList.addAll(temp.regionList);
        mAdapter.setData(mZoneList);
    }

    /**
     * Target type for the data part of the response, whose regionList holds the zones.
     */
    public class Zones{
        public List<Zone> regionList;
    }

    public class MyAdapter extends BGARecyclerViewAdapter<Zone> {
        public MyAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.view_alertdialog_invoice_address_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.ll_parent);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Zone model) {
            helper.setText(R.id.tv_name, model.name);
            ImageView iv_select = helper.getImageView(R.id.iv_select);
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
            // Each entry becomes a new Zone that copies id, code, name, py and parentId, with
            // select true only at the tapped index; tapping row 0 of 2 gives true, false.
            for (int i = 0; i < mZoneList.size(); i++) {
                Zone zone = new Zone();
                Zone oldZone = mZoneList.get(i);
                zone.id = oldZone.id;
                zone.code = oldZone.code;
                zone.name = oldZone.name;
                zone.py = oldZone.py;
                zone.parentId = oldZone.parentId;

                zone.setSelect(false);
                if (i == position){
                    zone.setSelect(true);
                }
                mZoneList.set(i,zone);
            }
            mAdapter.setData(mZoneList);
            if (mListener != null) {
                // The listener receives the new selected object; the dialog then closes 500 ms
                // later through a Handler.
                mListener.setSelectedCity(mZoneList.get(position));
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
     * Implemented by the caller to receive the chosen zone through setSelectedCity.
     */
    public interface ISelectedZoneListener {
        void setSelectedCity(Zone zone); // 回调函数
    }
}
