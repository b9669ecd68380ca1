/*
 * Fetches share information for an ids string and passes the resulting list to the delegate. Each
 * request first empties the held list, the response appends to it, and the delegate receives the
 * presenter's own list. Requests are tagged with this presenter so onDestroy can cancel them
 * before dropping the delegate.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class UGetShareInfoPresenter
{
	private ShareInfoDelegate delegate = null;
	
	private List<ShareInfo> mShareInfoList = null;
	
	public UGetShareInfoPresenter(ShareInfoDelegate delegate) {
		super();
		this.delegate = delegate;
		this.mShareInfoList = new ArrayList<>();
	}
	
	public void getShareMsgInfoAction(String ids)
	{
		if(delegate == null)
			return;
		
		// The list is cleared when the request is made, not when the response arrives, so it stays
		// empty while the request is in flight or if the request fails.
		if(mShareInfoList.size() > 0)
			mShareInfoList.clear();
		ContentValues mValues = new ContentValues();
		mValues.put("ids", ids);
		OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.shareInfoUrl, mValues))
				.tag(this)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						getShareMsgResult(response.body());
					}

					@Override
					public void onError(Response<String> response) {
						if(delegate == null)
							return;
						delegate.loadError("网络错误,请稍后重试");
					}

					@Override
					public void onFinish() {
						if(delegate == null)
							return;
						delegate.hideLoading();
					}
				});
	}
	
	private void getShareMsgResult(String response)
	{
		LogManager.w("TAG", "分享参数>>>>>>>>>>>>>>>" + response);
		if(delegate == null)
			return;
		BaseJson json = new BaseJson(response);
		json.onCheckToken(delegate.getContext());
		if(json.getState() == 0) {
			delegate.loadError(json.getMsg());
			return;
		}
		ShareData data = (ShareData) JsonUitl.stringToObject(json.getData(), ShareData.class);
		List<ShareInfo> infoList = data.shareInfoList;
		// With no shareInfoList in the data, the delegate is not called and the held list stays
		// empty.
		if(infoList == null)
			return;
		setShareInfoList(infoList);
		delegate.setShareInfoResult(getShareInfoList());
	}
	
	public void setShareInfoList(List<ShareInfo> list)
	{
		// This appends rather than replaces; getShareMsgInfoAction is what empties the list
		// beforehand.
		mShareInfoList.addAll(list);
	}
	
	public List<ShareInfo> getShareInfoList()
	{
		return mShareInfoList;
	}
	
	public void stopOkGoRequest()
	{
	    OkGo.getInstance().cancelTag(this);
	}
	
	public void onDestroy()
	{
		stopOkGoRequest();
		delegate = null;
	}
	
	public interface ShareInfoDelegate extends LoadCallback
	{
		void setShareInfoResult(List<ShareInfo> list);
	}
	
	/**
	 * This is the shape JsonUitl maps the response data into; only shareInfoList is read.
	 */
	class ShareData
	{
		public List<ShareInfo> shareInfoList;
	}

}
