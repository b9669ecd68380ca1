package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.InvoiceRecord;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;

/**
 * Invoice form for an order: the fields read back for submission and the last record filled in.
 */
public interface IGInvoiceEditViewInfo extends BaseView {

    String getOrderId();

    String getType();

    void showToast(CharSequence msg);

    void showLoading(String tip);

    void setInvoiceRecord(InvoiceRecord invoiceRecord);

    String getInvoiceTitle();

    String getTaxNum();

    String getName();

    String getPhone();

    Province getProvince();

    City getCity();

    Zone getZone();

    String getAddress();

    void onNeedInvoiceSuccess();
}
