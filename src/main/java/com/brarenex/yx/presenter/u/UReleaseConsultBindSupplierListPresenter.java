/*
 * Loads suppliers filtered by destination and parent board, and lets the user toggle their
 * selection. Refresh and load both run getSupplierListAction. getSupplierResult clears the list
 * first when a refresh raised mClearOnResult, then appends and passes the whole list to the
 * delegate. updateSelectStatus flips one supplier's flag and passes the list again. onDestroy
 * cancels the request and nulls the list, which the success callback checks.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.UReleaseConsultBindSupplier;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class UReleaseConsultBindSupplierListPresenter {
    private ISupplierListDelegate delegate = null;
    private List<UReleaseConsultBindSupplier> mSupplierList;
    private boolean mClearOnResult = false;
    public UReleaseConsultBindSupplierListPresenter(ISupplierListDelegate delegate){
        this.delegate = delegate;
        mSupplierList = new ArrayList<>();
    }

    /**
     * Refresh clears the list when its answer arrives, while load-more appends to it. Both run the
     * same request.
     */
    public void onRefreshAction(){
        // The list is null only after onDestroy, so before that every refresh raises the flag.
        if (mSupplierList != null){
            mClearOnResult = true;
        }
        getSupplierListAction();
    }

    public void onLoadAction(){
        getSupplierListAction();
    }

    private void getSupplierListAction(){
        if (delegate == null){
            return;
        }
        ContentValues params = new ContentValues();
        // Both getters must return non-null strings, and an empty one leaves its filter out of the
        // request.
        String destinationIds = delegate.getDestinationIds();
        if (!destinationIds.isEmpty()){
            params.put("destination",destinationIds);
        }
        String boardParentId = delegate.getBoardParentId();
        if (!boardParentId.isEmpty()){
            params.put("boardParentId",boardParentId);
        }
        LogManager.w("TAG","目的地>>>>>>" + destinationIds);
        LogManager.w("TAG","一级版块>>>>>>" + boardParentId);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.productBusinessFindByBoardUrl,params);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mSupplierList == null) return;
                        getSupplierResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so a failed refresh does not clear rows on
                        // the next load.
                        mClearOnResult = false;
                        delegate.hideLoading();
                    }
                });
    }

    private void getSupplierResult(String json){
        LogManager.w("TAG","business>>findByBoard>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        SupplierList data = (SupplierList)JsonUitl.stringToObject(baseJson.getData(),SupplierList.class);
        // Example: with 5 rows shown, a refresh answer with 3 rows clears the list and adds 3. A
        // load answer with 3 more then brings the list to 6.
        if (mClearOnResult){
            mSupplierList.clear();
            mClearOnResult = false;
        }
        mSupplierList.addAll(data.list);
        delegate.setSupplierList(mSupplierList);
    }

    class SupplierList{
        public List<UReleaseConsultBindSupplier> list;
    }

    /**
     * Returns null after onDestroy; an out-of-range position throws from List.get.
     */
    public UReleaseConsultBindSupplier getBusinessByPosition(int position){
        if (mSupplierList == null){
            return null;
        }
        return mSupplierList.get(position);
    }

    /**
     * Matching is on businessId, so every row with that id flips and other rows keep their flag.
     * The list is rebuilt in the same order and sent again.
     */
    public void updateSelectStatus(UReleaseConsultBindSupplier supplier){
        List<UReleaseConsultBindSupplier> list = new ArrayList<>();
        for (int i = 0; i < mSupplierList.size(); i++){
            UReleaseConsultBindSupplier bean = mSupplierList.get(i);
            if (bean.businessId == supplier.businessId){
                bean.isSelected = !bean.isSelected();
            }
            list.add(bean);
        }
        mSupplierList.clear();
        mSupplierList.addAll(list);
        delegate.setSupplierList(mSupplierList);
    }


    /**
     * Supplies the two filters and receives the full list after each change.
     */
    public interface ISupplierListDelegate extends LoadCallback{
        void setSupplierList(List<UReleaseConsultBindSupplier> list);
        String getDestinationIds();
        String getBoardParentId();

    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if (mSupplierList !=null){
            mSupplierList.clear();
            mSupplierList = null;
        }

    }
}
