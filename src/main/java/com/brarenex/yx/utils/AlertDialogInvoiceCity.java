/*
 * Presents a city picker for an invoice mailing address: builder() inflates a dialog sized to
 * three quarters of the screen width and half its height, with a close icon and a pull-to-refresh
 * list. setParentId supplies the parent region before getDataAction starts a refresh; 500 ms later
 * onGetProvinceAction clears the list and requests level 2 regions under that parent, and
 * getResult appends them to mCityList and the adapter. Tapping a row marks only that city as
 * selected, hands it to the ISelectedCityListener and closes the dialog half a second later.
 * mCityList is shared by the adapter, the click handler and the network callback.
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
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择发票寄送地址-市
 */
public class AlertDialogInvoiceCity {

    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private ISelectedCityListener mListener;
    private RecyclerView mRecyclerView;
    private ImageView iv_close;
    private MyAdapter mAdapter;
    private List<City> mCityList;//市集合
    private RefreshLayout mRefreshLayout;

    /**
     * Empty until setParentId is called; with an empty value a load shows a toast and closes the
     * dialog without sending any request.
     */
    private String mParentId = "";

    /**
     * Binds each City's name and picks the selected or normal icon from its select flag.
     */
    public class MyAdapter extends BGARecyclerViewAdapter<City> {

        public MyAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.view_alertdialog_invoice_address_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.ll_parent);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, City model) {
            helper.setText(R.id.tv_name, model.name);
            ImageView imageView = helper.getImageView(R.id.iv_select);
            if (model.getSelect()) {
                imageView.setImageResource(R.drawable.g_invoice_address_select);
            } else {
                imageView.setImageResource(R.drawable.g_invoice_address_normal);
            }
        }
    }

    class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, final int position) {
            // Replaces every entry with a fresh City copy whose select flag is cleared, then sets
            // it only at position; for three cities and position 1 the flags become false, true,
            // false.
            for (int i = 0; i < mCityList.size(); i++) {
                City city = new City();
                City city1 = mCityList.get(i);
                city.id = city1.id;
                city.code = city1.code;
                city.name = city1.name;
                city.py = city1.py;
                city.parentId = city1.parentId;
                city.children = city1.children;
                city.setSelect(false);

                if (i == position) {
                    city.setSelect(true);
                }
                mCityList.set(i, city);
            }
            // Hands the updated list to the adapter so the new icons are drawn.
            mAdapter.setData(mCityList);
            if (mListener != null) {
                mListener.setSelectedCity(mCityList.get(position));
                // Closing waits 500 ms after the callback, leaving the new mark on screen briefly;
                // without a listener the dialog stays open.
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
     * Captures the default display, whose size builder() later uses for the dialog background.
     */
    public AlertDialogInvoiceCity(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogInvoiceCity builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_invoice_address, null);

        lLayout_bg = (LinearLayout) ViewFindUtils.find(view, R.id.lLayout_bg);
        TextView tv_title = (TextView) ViewFindUtils.find(view, R.id.tv_title);
        tv_title.setText("选择市");
        iv_close = (ImageView) ViewFindUtils.find(view, R.id.iv_close);


        // Creates the list, adapter, refresh layout and mCityList, so this must precede any load.
        initRecyclerView(view);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.75),
                (int) (display.getHeight() * 0.5)));

        // The close icon only dismisses; the listener is not called.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * 初始化市列表
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (RecyclerView) ViewFindUtils.find(view, R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new MyAdapter(mRecyclerView);
        // Row clicks arrive here from the ll_parent child that MyAdapter registers on each row.
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        initRefreshLayout(view);
    }

    /**
     * 市级列表刷新
     */
    private void initRefreshLayout(View view) {
        mRefreshLayout = (RefreshLayout) ViewFindUtils.find(view, R.id.refreshLayout);
        // 配置刷新控件
        mRefreshLayout.G(false);
        mRefreshLayout.E(false);
        mRefreshLayout.C(true);
        mRefreshLayout.B(true);
        // 刷新时延迟加载市数据
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The load runs 500 ms after the refresh begins.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        onGetProvinceAction();
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }
        });

        // Created here, so mCityList exists only once builder() has run.
        mCityList = new ArrayList<>();
    }

    /**
     * Starts the refresh, which leads through onRefresh to onGetProvinceAction; setParentId has to
     * come first or the dialog closes with a toast.
     */
    public void getDataAction() {
        mRefreshLayout.autoRefresh();
    }


    public AlertDialogInvoiceCity setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置选中回调
     */
    public AlertDialogInvoiceCity setNegativeButton(ISelectedCityListener listener) {
        this.mListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void onGetProvinceAction() {
        // Empties the list before each load so results never stack across refreshes; the adapter
        // is updated only when something was removed.
        if (mCityList.size() > 0) {
            mCityList.clear();
            mAdapter.setData(mCityList);
        }

        if ("".equals(mParentId)) {
            // The refresh is ended here because without a request there is no onFinish to end it.
            mRefreshLayout.finishRefresh();
            ToastManager.showShortText(context, "省级单位未选");
            dialog.dismiss();
            return;
        }

        ContentValues values = new ContentValues();
        // The query asks for level 2 regions whose parent is mParentId.
        values.put("parentId", mParentId);
        values.put("level", "2");

        // Tagged with this dialog object, which OkGo can use to cancel its requests by tag.
        GetRequest<String> request = OkGo.<String>get(new ApiRequest().build("loadRegionList", "", values)).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // On error only a toast is shown; the list stays empty because it was cleared
                // before the request.
                ToastManager.showShortText(context, "网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // OkGo runs onFinish after either success or error, so the refresh indicator stops
                // in both cases.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.F(false);
            }
        });
    }

    private void getResult(String str) {
        LogManager.w("TAG", "获取市数据>>>>>>>" + str);
        BaseJson mBaseJson = new BaseJson(str);
        // A state of 0 counts as failure: the server's message is shown and the list stays empty.
        if (mBaseJson.getState() == 0) {
            ToastManager.showShortText(context, mBaseJson.getMsg());
            return;
        }

        Citys citys = (Citys) JsonUitl.stringToObject(mBaseJson.getData(), Citys.class);
        // Appends to the list cleared in onGetProvinceAction, so it ends up holding just this
        // response's regions.
        mCityList.addAll(citys.regionList);
        mAdapter.setData(mCityList);
    }

    public AlertDialogInvoiceCity setParentId(String ParentId) {
        // Becomes the parentId query value of the next load.
        this.mParentId = ParentId;
        return this;
    }

    public interface ISelectedCityListener {
        /**
         * 选中市回调
         */
        void setSelectedCity(City city);
    }

    /**
     * Shape of the response's data object as parsed by JsonUitl; only regionList is read.
     */
    public class Citys {
        public List<City> regionList;
    }


}
