/*
 * Binds each inquiry price record into a list row: update time, content, supplier brand, and the
 * reply and no-reply counts written into two button labels. The delete, replied and not-replied
 * views each report clicks through the base adapter's item-child click listener, so the host tells
 * them apart by view id. A departure date row appears only when the record carries a start date.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.UConsultPrice;

public class ConsultPriceAdapter extends BGARecyclerViewAdapter<UConsultPrice>{

    public ConsultPriceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_u_consult_list_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UConsultPrice model) {
        bindPriceItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.tv_delete);
        helper.setItemChildClickListener(R.id.tv_return);
        helper.setItemChildClickListener(R.id.tv_no_return);
    }

    /**
     * 填充综合询价列表item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param uConsultPrice 综合询价模型对象
     */
    protected void bindPriceItem(BGAViewHolderHelper helper, int position,UConsultPrice uConsultPrice){
        UConsultPrice item = uConsultPrice;

        helper.setText(R.id.tv_updateTime, item.updateTime);

        helper.setText(R.id.tv_title, item.content);

        helper.setText(R.id.tv_supplier_brand, "供应商：");
        helper.setText(R.id.tv_supplier, item.businessBrand);

        // Counts are concatenated into the label, so replyNum 3 gives "回复(3)".
        helper.setText(R.id.tv_return, "回复("+item.replyNum+")");
        helper.setText(R.id.tv_no_return, "未回复("+item.noReplyNum+")");


        LinearLayout ll_setout = helper.getView(R.id.ll_setout);
        TextView tv_setout_brand = helper.getTextView(R.id.tv_setout_brand);
        TextView tv_setout_date = helper.getTextView(R.id.tv_setout_date);
        // A null or empty startDate hides the whole row with GONE so it takes no space. Visibility
        // is set in both branches because rows are recycled.
        if(item.startDate!=null&&!item.startDate.isEmpty()){
            ll_setout.setVisibility(View.VISIBLE);
            tv_setout_brand.setText("出发日期：");
            tv_setout_date.setText(item.getShowStartDate());
        }else {
            ll_setout.setVisibility(View.GONE);
        }

    }
}
