/*
 * Validates a tweet release form read from the view and posts it as a multipart request.
 * onReleaseListener checks release type, title, a non-empty and well-formed original link, and a
 * cover image in that order. It stops at the first failure with an error on the view and only then
 * calls onReleaseAction. onReleaseAction picks the add, update or save endpoint from the view's
 * flags, sends tweetId for update and save, and attaches the cover file unless the path already
 * points at the server. getUpLoadResult treats state 0 as failure and otherwise reports success
 * with the server message.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IGReleaseTweetsViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GReleaseTweetsPresenter  extends BasePresenter<IGReleaseTweetsViewInfo> {

	/**
	 * Opens the image picker only once the view reports a non-empty release type.
	 */
	public void onSelectPhoto() {
		if (mView.getReleaseType()==null || mView.getReleaseType().isEmpty()) {
			mView.loadError("未传发布类型");
			return;
		}
		mView.showSelectImg();
	}

	public void onReleaseListener() {
		if (mView.getReleaseType()==null || mView.getReleaseType().isEmpty()) {
			mView.loadError("发布类型错误！");
			return;
		}

		if (mView.getTweetsTitle().isEmpty()) {
			mView.loadError("请输入推文标题！");
			return;
		}
		
		if (mView.getUrl().isEmpty()) {
			mView.loadError("请输入原文链接！");
			return;
		}

		if(!IsUrl.isUrl(mView.getUrl())){
			mView.loadError("请输入合法的原文链接！");
			return;
		}
		
		// A null list means no image path was chosen. An empty list, for an image already on the
		// server, passes the check.
		if (getImgFiles()==null) {
			mView.loadError("请选择封面图片！");
			return;
		}
		
		onReleaseAction();
	}
	
	/**
	 * Returns null for an empty path. For a path starting with the server prefix it returns an
	 * empty list, so nothing is uploaded. Otherwise it returns one file built from the path with
	 * its first character dropped; for example "/x/a.jpg" becomes file "x/a.jpg".
	 */
	private List<File> getImgFiles() {
		List<File>  files = new ArrayList<File>();
		if (mView.getImgPath().isEmpty()) {
			return null;
		}

        // 已是服务器上的图片，无需重新上传
        if (mView.getImgPath().startsWith("http://api.gallery.example")) {
            return files;
        }
		files.add(new File(mView.getImgPath().substring(1, mView.getImgPath().length())));
		return files;
	}

	private void onReleaseAction() {

		String url = ApiUrls.tweetAddUrl;

		// Editing wins over saving to my tweets; with neither flag set, the add endpoint is used.
		if(mView.isEditorTweets()){
			url = ApiUrls.tweetUpdateUrl;
		}else if(mView.isSaveToMyTweets()){
			url = ApiUrls.tweetSaveUrl;//保存到我的推文
		}

		LogManager.w("TAG", "getReleaseType>>>>>>>>>>>>>>"+mView.getReleaseType());
		LogManager.w("TAG", "getTweetsTitle>>>>>>>>>>>>>>"+mView.getTweetsTitle());
		LogManager.w("TAG", "getUrl>>>>>>>>>>>>>>"+mView.getUrl());
		LogManager.w("TAG", "getMsg>>>>>>>>>>>>>>"+mView.getMsg());

        HttpParams params = new HttpParams();

		// Only update and save refer to an existing tweet, so only they send the edited tweet's
		// id.
		if(mView.isEditorTweets()||mView.isSaveToMyTweets()){
			params.put("tweetId", mView.getEditorTweets().tweetId);
		}

		params.put("tweetType", mView.getReleaseType());
		params.put("title", mView.getTweetsTitle());
		params.put("tweetUrl", mView.getUrl());
		params.put("moodDsc", mView.getMsg());
		// getImgFiles is evaluated again here. For a server image it yields an empty list of
		// files.
		params.putFileParams("imgUrl", getImgFiles()); // 添加文件上传


		 // The URL carries no query values; every field travels in the multipart body.
		 PostRequest<String> okGoRequest = OkGo.<String>post(new RestUrlBuilder().buildUrl(url, (ContentValues) null)).tag(this)
				 .params(params).isMultipart(true);

		 okGoRequest.execute(new StringCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                mView.showLoading("上传中...");
            }
			@Override
			public void onSuccess(Response<String> response) {
				if (mView == null) return;
				getUpLoadResult(response.body());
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
	 * State 0 means the server rejected the release and its message is shown as an error. Any
	 * other state reports success with the same message field.
	 */
	private void  getUpLoadResult(String json) {
		BaseJson baseJson = new BaseJson(json);
		baseJson.onCheckToken(mView.getContext());
        int state = baseJson.getState();
        if(state==0){
        	mView.loadError(baseJson.getMsg());
        	return;
        }
        
        mView.upLoadSuccess(baseJson.getMsg());
	}

	public void stopOkGoRequest(){
		OkGo.getInstance().cancelTag(this);
	}

}
