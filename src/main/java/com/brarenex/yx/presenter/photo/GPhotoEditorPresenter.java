/*
 * Loads an existing album into the editing view and later posts the edited version back as one
 * multipart update. onResetData stores the album, shows its text and turns each stored image into
 * a type 3 item. onReleaseListener takes the view's final items, and onReleaseAction builds
 * albumId, imgIds, an optional moodDsc, productIds and the local files from them. It then posts
 * them to the account or business update URL, and the reply reaches the view through
 * getUpLoadResult. onResetData must store an album before any release, and after onDestroy the
 * presenter cannot be used again.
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
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.PhotoSelectProduct;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGPhotoEditorViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPhotoEditorPresenter extends BasePresenter<IGPhotoEditorViewInfo> {
    /**
     * Items of the current release, refilled by onReleaseListener and read by the id and file
     * builders; onDestroy sets it to null, so no release may follow it.
     */
    private List<PhotoSelectProduct> mSelectPhotoList = new ArrayList<PhotoSelectProduct>();

    /**
     * Set only by a successful onResetData; getAlbumId reads its id, so a release without a stored
     * album fails there.
     */
    private PhotoAlbum mSelectPhotoAlbum;

    /**
     * A null album only reports an error and keeps any earlier album. Otherwise the album text
     * goes to the view and each stored image becomes a type 3 item, so editing starts from the
     * saved pictures.
     */
    public void onResetData(PhotoAlbum mSelectPhotoAlbum){
        if(mSelectPhotoAlbum==null){
            mView.loadError("数据传入失败");
            return;
        }
        this.mSelectPhotoAlbum=mSelectPhotoAlbum;
        mView.setMsg(mSelectPhotoAlbum.getMoodDsc());
        List<PhotoAlbum.AlbumImg> imgs=mSelectPhotoAlbum.imgList;
        ArrayList<PhotoSelectProduct> temps=new ArrayList<PhotoSelectProduct>();
        for (PhotoAlbum.AlbumImg imgUrl:imgs){
            // type 3: image already in the album
            temps.add(new PhotoSelectProduct(imgUrl.id, imgUrl.getImgUrl(), 3));
        }
        mView.setPhotos(temps);
    }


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
        // Copies the caller's items into the presenter's own list, keeping their order, which
        // fixes the order of every id list and file list built below.
        mSelectPhotoList.clear();
        mSelectPhotoList.addAll(selectedPhotos);
        onReleaseAction();
    }

    private String getAlbumId(){
        return mSelectPhotoAlbum.id+"";
    }

    /**
     * One entry per item keeps positions aligned: album images (type 3) give their id, anything
     * else gives -1. For example, [album 4, new picture, album 9] gives "4,-1,9" once the last
     * comma is cut.
     */
    private String getImgIds(){
        String ids="";
        for (PhotoSelectProduct product:mSelectPhotoList){
            if(product.getType()==3){
                ids+=product.getId()+",";
            }else{
                ids+=-1+",";
            }
        }
        if(!ids.isEmpty())
            ids=ids.substring(0,ids.length()-1);
        return ids;
    }

    /**
     * Type 2 items give their id, type 1 items give 0, and type 3 items add nothing; [product 15,
     * local picture, album 4] gives "15,0".
     */
    private String getProductIds(){
        String ids="";
        for (PhotoSelectProduct product:mSelectPhotoList){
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
     * Only type 1 items are collected, in list order, so the files line up with the 0 entries of
     * getProductIds. The first character of the stored path is dropped, and an empty path would
     * throw.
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
        // Release type "1" picks the account update URL; any other value, null included, picks the
        // business one.
        if("1".equals(mView.getReleaseType())){
            requestUrl=new RestUrlBuilder().buildUrl(ApiUrls.albumAccountUpdateUrl, null);
        }else{
            requestUrl=new RestUrlBuilder().buildUrl(ApiUrls.albumBusinessUpdateUrl, null);
        }
        HttpParams params=new HttpParams();
        params.put("albumId", getAlbumId());
        params.put("imgIds", getImgIds());
        String msg=mView.getMsg();
        // An empty text is left out rather than sent as an empty moodDsc.
        if(!msg.isEmpty())
            params.put("moodDsc", msg);
        params.put("productIds",getProductIds());
        params.putFileParams("images", getImgFiles());
        LogManager.w2length("TAG","params>>>update>>>>>>>>>"+params);
        // The request is tagged with this presenter so stopOkGoRequest can cancel it, and it is
        // sent as multipart because local pictures travel as files under "images".
        OkGo.<String>post(requestUrl)
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // mView is null after onDestroy, so a late reply is dropped.
                        if(mView==null) return;
                        getUpLoadResult(response.body());
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showLoading("上传中...");
                    }

                    @Override
                    public void onFinish() {
                        if(mView==null) return;
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(mView==null) return;
                        mView.loadError("网络出错，请稍后重试");
                    }
                });
    }

    /**
     * The token check runs on every reply before the state is read; state 0 shows the server
     * message as an error, and any other state shows it as success.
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

    /**
     * Pending requests are cancelled before the fields are cleared, so no callback works on
     * released state.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mSelectPhotoList != null) {
            mSelectPhotoList.clear();
            mSelectPhotoList = null;
        }
        mSelectPhotoAlbum=null;
        mView = null;
    }
}
