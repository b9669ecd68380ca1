/*
 * Fetches the user's points account with a parameterless GET and gives the delegate the account
 * object and today's points as display text. The data object is read twice: as raw JSON for
 * totalPointsByDay and mapped onto PointsData for pointsAccount. The account is also kept, so
 * getPoints returns the one from the latest successful load.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.integral.MyPoints;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyPointsPresenter {

    private IIntegralDelegate delegate;

    /**
     * Null until a load succeeds; then the account from the latest one.
     */
    private MyPoints mPoints = null;

    public GetMyPointsPresenter(IIntegralDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * No delegate check before sending; the callbacks check it instead, and onDestroy cancels the
     * request through its tag.
     */
    public void getMyPointAction(){
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsMyUrl, (ContentValues) null);
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getMyPointsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getMyPointsResult(String body){
        LogManager.w("TAG", "MyPoints>>我的积分>>>>"+body);
        BaseJson baseJson = new BaseJson(body);
        baseJson.onCheckToken(delegate.getContext());

        // The token check above runs first, then a zero state reports the server message and ends
        // the load.
        if (baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Stays 0 when the field is missing or not an int, so the text still shows a number.
        int totalPointsByDay = 0;
        try {
            totalPointsByDay = new JSONObject(baseJson.getData()).getInt("totalPointsByDay");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PointsData pointsData = (PointsData) JsonUitl.stringToObject(baseJson.getData(), PointsData.class);

        // Only a failed mapping counts as an error here.
        if (pointsData == null){
            delegate.loadError("获取我的积分失败！");
            return;
        }

        setPoints(pointsData.pointsAccount);
        // Example: totalPointsByDay 35 gives the text "35积分", passed along with the stored
        // account.
        delegate.setMyPoints(getPoints(), totalPointsByDay+"积分");
    }

    public class PointsData{
        public MyPoints pointsAccount;
    }

    private void setPoints(MyPoints points){
        this.mPoints = points;
    }

    public MyPoints getPoints(){
        return mPoints;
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

    public interface IIntegralDelegate extends LoadCallback{
        void setMyPoints(MyPoints mPoints, String total);
    }
}
