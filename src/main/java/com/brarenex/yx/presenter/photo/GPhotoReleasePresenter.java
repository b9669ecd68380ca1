/*
 * Publishes a new album. onReleaseListener copies in the view's final items, and onReleaseAction
 * sends the text, product ids and local picture files as one multipart POST. Release type "1"
 * posts to the account add URL and any other value to the business add URL. The reply reaches the
 * view through getUpLoadResult, and requests carry this presenter as tag so stopOkGoRequest can
 * cancel them.
 */
package com.brarenex.yx.presenter.photo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.viewinterface.photo.IGPhotoReleaseViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPhotoReleasePresenter extends BasePresenter<IGPhotoReleaseViewInfo> {
    /**
     * Items of the current release, replaced on each onReleaseListener call and read by
     * getProductIds and getImgFiles.
     */
    private List<PhotoSelectProduct> mSelectPhotoList = new ArrayList<PhotoSelectProduct>();


    public void onSelectPhoto() {
        if(mView.getReleaseType()==null||mView.getReleaseType().isEmpty()){
            mView.loadError("未传发布类型");
        }else if("1".equals(mView.getReleaseType())){
                mView.showStoreCompany();
        }else{
            mView.showStoreCompany();
        }
    }


    /*-   发布的全部操作------------------------------------------------------- */
    public void onReleaseListener(ArrayList<PhotoSelectProduct> selectedPhotos) {
        mSelectPhotoList.clear();
        mSelectPhotoList.addAll(selectedPhotos);
        onReleaseAction();
    }

    /**
     * Album images (type 3) add nothing; for example, [product 15, local picture] gives "15,0"
     * after the final comma is cut.
     */
    private String getProductIds(){
        String ids="";
        for (PhotoSelectProduct product:mSelectPhotoList){
            // type 2: selected product, type 1: local picture
            if(product.getType()==2){
                ids+=product.getId()+",";
            }else if(product.getType()==1){
                ids+=0+",";
            }
        }
        if(!ids.isEmpty())
            ids=ids.substring(0,ids.length()-1);
        return ids;
    }

    /**
     * Only type 1 items are collected, in list order, matching the 0 entries of getProductIds. The
     * first character of the stored path is dropped, and an empty path would throw.
     */
    private List<File> getImgFiles(){
        List<File> files=new ArrayList<File>();
        for (PhotoSelectProduct product:mSelectPhotoList){
            if(product.getType()==1){
                files.add(new File(product.getPath().substring(1,product.getPath().length())));
            }else{
                continue;
            }
        }
        return files;
    }

    private void onReleaseAction() {
        String requestUrl;
        if("1".equals(mView.getReleaseType())){
            requestUrl=new RestUrlBuilder().buildUrl(ApiUrls.albumAccountAddUrl, null);
        }else{
            requestUrl=new RestUrlBuilder().buildUrl(ApiUrls.albumBusinessAddUrl, null);
        }
        HttpParams params=new HttpParams();
        // moodDsc is always sent here, even when the text is empty.
        params.put("moodDsc", mView.getMsg());
        params.put("productIds",getProductIds());
        params.putFileParams("images", getImgFiles());
        OkGo.<String>post(requestUrl)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // mView may be null once the view is detached, so late replies are
                        // dropped.
                        if (mView == null) return;
                        getUpLoadResult(response.body());
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showLoading("上传中...");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }
                });
    }

    /**
     * The token check runs first; state 0 shows the server message as an error, and any other
     * state shows it as success.
     */
    private void getUpLoadResult(String result){
        BaseJson baseJson=new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if(baseJson.getState()==0){
            mView.loadError(baseJson.getMsg());
        }else{
            mView.upLoadSuccess(baseJson.getMsg());
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
