/*
 * Fetches the board list and hands it to the view. loadData sends a tagged OkGo request.
 * getBoardListResult checks the token and the state, parses a DataList and passes its boardList to
 * setBrands. stopOkGoRequest cancels whatever is still pending.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.http.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.b.IBReleasePlateViewInfo;

import java.util.List;

public class BReleasePlatePresenter extends BasePresenter<IBReleasePlateViewInfo> {

    /**
     * 功能：获取板块列表
     */
    public void loadData(){
        if (mView == null){
            return;
        }
        ContentValues params = new ContentValues();

        ApiRequest apiRequest = new ApiRequest();
        String url = apiRequest.buildUrl("board","loadBoardList",params);
        OkGo.<String>get(url)
           .tag(this)
           .execute(new StringCallback() {
               @Override
               public void onSuccess(Response<String> response) {
                   // getBoardListResult uses mView without its own check, so this guard keeps it
                   // from running with a null view.
                   if (mView == null) return;
                   getBoardListResult(response.body());
               }

               @Override
               public void onError(Response<String> response) {
                   if (mView == null) return;
                   mView.showError("网络出错，请稍后重试");
               }

               @Override
               public void onFinish() {
                   if (mView == null) return;
                   mView.hideLoading();
               }
            });
    }

    /**
     * 类型：板块列表结果
     * 参数：result
     */
    private void getBoardListResult(String result){
        LogManager.w("TAG","loadBoardList>>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 is treated as failure. The message is shown and setBrands is not called, so
        // the view's list stays as it was.
        if (baseJson.getState() == 0){
            mView.showError(baseJson.getMsg());
            return;
        }
        DataList dataList = (DataList) JsonUitl.stringToObject(baseJson.getData(),
                DataList.class);
        List<UBrand> mBoardList = dataList.boardList;
        // The parsed list is passed as is, with 0 as the second argument every time.
        mView.setBrands(mBoardList,0);
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

}
