/*
 * Sends an "urge" for one consultation to one supplier and passes the server's reply message to
 * the view. setConsultUrgeAction issues a GET tagged with this presenter, and onDestroy cancels it
 * and drops the delegate.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

public class UConsultUrgePresenter
{
	private IConsultUrgeDelegate delegate = null;

	public UConsultUrgePresenter(IConsultUrgeDelegate delegate) {
		super();
		this.delegate = delegate;
	}
	
	public void setConsultUrgeAction(long consultId,String businessId)
	{
		// Nothing is sent once onDestroy has cleared the delegate.
		if(delegate == null)
			return;
		
		ContentValues mValues = new ContentValues();
		mValues.put("consultId", consultId);
		mValues.put("businessId", businessId);
		OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.consultUrgeUrl, mValues))
				.tag(this)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						getConsultUrgeResult(response.body());
					}

					@Override
					public void onError(Response<String> response) {
						delegate.loadError("网络错误,请稍后重试");
					}

					@Override
					public void onFinish() {
						if(delegate != null)
							delegate.hideLoading();
					}
				});
	}
	
	private void getConsultUrgeResult(String response)
	{
		LogManager.w("TAG", "urgeConsult>>>>>>>>>>>>>>>" + response);
		if(delegate == null)
			return;
		BaseJson json = new BaseJson(response);
		json.onCheckToken(delegate.getContext());
		// A state of 0 means failure with the server's message. Otherwise the server's message is
		// shown, falling back to a default success text when it is null or empty.
		if(json.getState() == 0) {
			delegate.loadError(json.getMsg());
			return;
		}
		String msg = json.getMsg();
		if(msg == null || msg.isEmpty())
			msg = "催促成功！";
		delegate.setConsultUrgeResult(msg);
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
	
	
	public interface IConsultUrgeDelegate extends LoadCallback
	{
		void setConsultUrgeResult(String str);
	}

}
