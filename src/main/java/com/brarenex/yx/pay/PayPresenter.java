/*
 * Asks the server for an order's pay status and turns the reply into a success, failure or error
 * call on the attached PayView. queryPayStatus builds a GET with the view's order id and tags it
 * with this presenter, so cancelRequest can drop it; the reply body then goes to handlePayResult.
 */
package com.brarenex.yx.pay;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter  extends BasePresenter<PayView>{
    /*************查询支付状态**************/
    public void queryPayStatus(){
        // With no view attached there is no order id to send, so no request is made.
        if(mView==null){
            return;
        }

        ContentValues values=new ContentValues();
        values.put("orderId",mView.getOrderId());

        String url=new RestUrlBuilder().buildUrlWithParams(ApiUrls.orderPayStatusUrl,values);
        GetRequest<String> request=OkGo.<String>get(url);
        request.tag(this);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
               handlePayResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // A network error is reported as a failed payment, not through loadError.
                mView.onPayFailed();
            }
        });
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult(String result){
        LogManager.w("TAG","payStatus>>>>>>>>>>>>>>>>>"+ result);
        BaseJson baseJson=new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // State 0 means the server rejected the query; its message goes to loadError and neither
        // pay outcome is reported.
        if(baseJson.getState()==0){
            mView.loadError(baseJson.getMsg());
            return;
        }

        // payType stays 0 when the data lacks an order object or payType key, so such replies
        // count as a failed payment.
        int payType=0;
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            JSONObject orderJsonObject=jsonObject.getJSONObject("order");
            payType=Integer.valueOf(orderJsonObject.getString("payType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any non-zero payType, for example 1 or 2, is treated as paid.
        if(payType==0){
            mView.onPayFailed();
        }else{
            mView.onPaySuccess();
        }

    }

    /****************取消所有请求****************/
    public void cancelRequest(){
        // Receives this presenter, the same object passed to request.tag in queryPayStatus.
        OkGo.getInstance().cancelTag(this);
    }
}
