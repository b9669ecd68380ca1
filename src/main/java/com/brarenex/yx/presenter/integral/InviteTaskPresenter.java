/*
 * Downloads an invitation image for a given type, saves it to a file and hands that file to the
 * delegate. The image is requested as a GET with a type parameter. It is written under a saveImg
 * folder with a name built from an MD5 of the URL, so repeating a type gives the same file name.
 * The last saved file is kept for getSaveImgFile.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.net.RestUrlBuilder;

import java.io.File;

public class InviteTaskPresenter {

    private IInviteTaskDelegate delegate;

    /**
     * Null until the first successful download; then the file from the latest one.
     */
    private File mSaveImgFile = null;

    public InviteTaskPresenter(IInviteTaskDelegate delegate){
        this.delegate = delegate;
    }

    public void onInviteTaskAction(int type){
        if (delegate == null){
            return;
        }
        // -1 marks an unknown type and stops before any request is made.
        if (type == -1){
            delegate.hideLoading();
            delegate.loadError("邀请类型有误！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("type", type);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.pointsInvitationImgUrl, values);
        OkGo.<File>get(url).tag(this)
                .execute(new FileCallback(Contact.SAVE_SD_PATH+"saveImg/", BGAPhotoPickerUtil.md5(url)+".png") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        //图片下载成功
                        if (delegate == null) return;
                        delegate.hideLoading();
                        // Rebuilds a File from the text of the downloaded file's path.
                        mSaveImgFile = new File(String.valueOf(response.body()));
                        delegate.setInviteTaskResult(mSaveImgFile);
                    }

                    // This callback has no onFinish, so both the success and the error branch hide
                    // the loading indicator themselves.
                    @Override
                    public void onError(Response<File> response) {
                        if (delegate == null) return;
                        delegate.loadError("邀请失败，请稍候重试！");
                        delegate.hideLoading();
                    }
                });
    }

    public File getSaveImgFile(){
        return mSaveImgFile;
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

    public interface IInviteTaskDelegate extends LoadCallback{
        void setInviteTaskResult(File file);
    }
}
