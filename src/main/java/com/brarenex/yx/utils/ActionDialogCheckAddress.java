/*
 * Builds a bottom sheet with three linked wheels for province, city and zone. builder() inflates
 * the layout, finds the wheels and buttons and creates the dialog. addSheetItem then fills the
 * wheels from one province: its cities feed the city wheel and its first city's zones feed the
 * zone wheel. Selecting on the province wheel reloads the city wheel with that province's cities,
 * and selecting a city reloads the zone wheel. Confirm passes the three current selections to the
 * listener and closes; cancel only closes.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter.AreaWheelAdapter;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ActionDialogCheckAddress {
    private Context context;

    private Dialog dialog;

    private View mView;

    private TextView txt_confirm;

    private TextView txt_cancel;

    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_zone;


    /**
     * Receives the confirmed selection; it is set by addSheetItem or setOnWheelItemClickListener,
     * whichever last runs with a non-null value.
     */
    private OnSheetItemClickListener mListener = null;

    public interface OnSheetItemClickListener {
        void onClick(Province provinceBean, City cityBean, Zone zoneBean);
    }

    public ActionDialogCheckAddress(Context context) {
        this.context = context;
    }

    /**
     * Must run before any other method, since they all use mView, the wheels or the dialog created
     * here.
     */
    public ActionDialogCheckAddress builder() {
        // 获取Dialog布局
        mView = LayoutInflater.from(context).inflate(
                R.layout.view_checkaddress, null);

        // 获取自定义Dialog布局中的控件
        txt_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        txt_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        wv_province = (WheelView) mView.findViewById(R.id.wv_province);
        wv_city = (WheelView) mView.findViewById(R.id.wv_city);
        wv_zone = (WheelView) mView.findViewById(R.id.wv_zone);

        txt_confirm.setOnClickListener(new onConfirmListener());
        txt_cancel.setOnClickListener(new onCancelListener());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(mView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The width is not changed here, so the window keeps the size given by the layout and the
        // dialog style.
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionDialogCheckAddress setTitle(String title) {
        return this;
    }

    /**
     * 设置自定义dialog的位置，上下左右
     */
    public ActionDialogCheckAddress setPadding(int left, int top, int right,
                                                int bottom) {
        mView.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置Dialog是否可以消失
     */
    public ActionDialogCheckAddress setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 能否点击外面去消失
     */
    public ActionDialogCheckAddress setCanceledOnTouchOutside(
            boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public ActionDialogCheckAddress addSheetItem(Province provinceBean,final OnSheetItemClickListener listener) {
        // One style object is shared by all three wheels.
        final WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle(); //样式相关的见 WheelViewStyle
        wheelViewStyle.textColor = Color.parseColor("#333333");
        wheelViewStyle.selectedTextSize = 15;
        wheelViewStyle.selectedTextZoom = 5;  //选中项文字缩放
        wheelViewStyle.textAlpha = 0.5f;  //透明度

//        省份
        List<Province> provincePojoList = new ArrayList<>();
        // The province wheel holds only the single province passed in.
        provincePojoList.add(provinceBean);
        AreaWheelAdapter<Province> provinceAdapter = new AreaWheelAdapter<>(context, "province");
        wv_province.setWheelAdapter(provinceAdapter);
        wv_province.setWheelSize(5);
        wv_province.setSkin(WheelView.Skin.None);
        wv_province.setWheelData(provincePojoList);
        wv_province.setLoop(false);
        wv_province.setWheelClickable(true);
        wv_province.setStyle(wheelViewStyle);

//        城市
        List<City> cityPojoList = provinceBean.children;
        AreaWheelAdapter<City> cityAdapter = new AreaWheelAdapter<>(context, "city");
        wv_city.setWheelAdapter(cityAdapter);
        wv_city.setWheelSize(5);
        wv_city.setSkin(WheelView.Skin.None);
        wv_city.setWheelData(cityPojoList);
        // Looping is enabled only when the list has at least as many entries as the five visible
        // rows, e.g. 4 cities do not loop and 5 do.
        wv_city.setLoop(cityPojoList.size() >= 5);
        wv_city.setWheelClickable(true);
        wv_city.setStyle(wheelViewStyle);


//        区域
        List<Zone> zonePojoList = provinceBean.children.get(0).children;
        AreaWheelAdapter<Zone> zoneAdapter = new AreaWheelAdapter<>(context, "zone");
        wv_zone.setWheelAdapter(zoneAdapter);
        wv_zone.setWheelSize(5);
        wv_zone.setSkin(WheelView.Skin.None);
        wv_zone.setWheelData(zonePojoList);
        wv_zone.setLoop(zonePojoList.size() >= 5);
        wv_zone.setWheelClickable(true);
        wv_zone.setStyle(wheelViewStyle);

//        监听器
        wv_province.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<Province>() {
            @Override
            public void onItemSelected(int position, Province item) {
                // Replaces the city rows with the chosen province's cities; the zone wheel changes
                // only when the city wheel reports a selection.
                wv_city.setWheelData(item.children);
            }
        });
        wv_city.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<City>() {
            @Override
            public void onItemSelected(int position, City item) {
                wv_zone.setWheelData(item.children);
            }
        });
        // A null listener leaves any earlier one in place.
        if (listener != null) {
            mListener = listener;
        }
        return this;
    }


    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class onConfirmListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The selections are cast to the types that addSheetItem loaded into each wheel.
            Province provinceBean = (Province) wv_province.getSelectionItem();
            City cityBean = (City) wv_city.getSelectionItem();
            Zone zoneBean = (Zone) wv_zone.getSelectionItem();
            if (mListener != null) {
                mListener.onClick(provinceBean, cityBean, zoneBean);
            }
            // Dismisses even when no listener is set.
            dialog.dismiss();
        }
    }

    private class onCancelListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    public void setOnWheelItemClickListener(OnSheetItemClickListener listener) {
        this.mListener = listener;
    }
}
