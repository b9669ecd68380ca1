/*
 * Checks the fields of a points exchange order taken from the delegate and sends it as a GET with
 * query parameters, showing a loading message while it runs. Checks run in a fixed order, and the
 * first one that fails is reported through loadError with no request sent. On a response, a zero
 * state reports the server message; any other state passes the server message to setConvertResult.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

public class ConvertPresenter {

    /**
     * Cleared by onDestroy; the success, error and finish callbacks return early once it is null.
     */
    private IConvertDelegate delegate;

    public ConvertPresenter(IConvertDelegate delegate){
        this.delegate = delegate;
    }

    public void onConvertAction(){
        if (delegate == null ){
            return;
        }

        // -1 marks an unknown goods id; any other value, zero or negative included, passes this
        // check.
        long goodsId = delegate.getGoodsId();
        if (goodsId == -1){
            delegate.loadError("商品id有误！");
            return;
        }

        // Example: 0 or -2 stops here with an error, while 1 goes on to the name check.
        int num = delegate.getNum();
        if (num <= 0){
            delegate.loadError("商品数量有误！");
            return;
        }

        // Name, address and tel are tested with isEmpty, so their getters have to return non-null
        // strings; text made only of spaces passes.
        String name = delegate.getName();
        if (name.isEmpty()){
            delegate.loadError("收货人姓名不能为空！");
            return;
        }

        String address = delegate.getAddress();
        if (address.isEmpty()){
            delegate.loadError("收货地址不能为空！");
            return;
        }

        String tel = delegate.getTel();
        if (tel.isEmpty()){
            delegate.loadError("联系电话不能为空！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("goodsId", goodsId);
        // The quantity is sent under the key checkNo.
        values.put("checkNo", num);
        values.put("name", name);
        values.put("address", address);
        values.put("tel", tel);

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsOrderAddUrl, values);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    // OkGo calls onStart before the request goes out, so the loading message stays
                    // up until onFinish hides it.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        delegate.showLoading("兑换中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null ) return;
                        getConvertResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null ) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null ) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getConvertResult(String body){
        LogManager.w("TAG", "兑换商品>>add>>>>"+body);
        BaseJson baseJson = new BaseJson(body);
        // The token check runs before the state is read.
        baseJson.onCheckToken(delegate.getContext());

        if (baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        delegate.setConvertResult(baseJson.getMsg());
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }

    public interface IConvertDelegate extends LoadCallback{
        long getGoodsId();
        int getNum();
        String getName();
        String getAddress();
        String getTel();
        void setConvertResult(String msg);
        /**
         * A text-taking showLoading, used by onStart to show the exchange message.
         */
        void showLoading(String msg);
    }
}
