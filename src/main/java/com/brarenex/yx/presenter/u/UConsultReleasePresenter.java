/*
 * Drives a consultation release form. Three pickers are opened through the delegate with fixed
 * request codes, and their results come back through callBackActivityResult into the board,
 * destination and supplier fields. onReleaseAction checks those fields and the delegate's text,
 * then posts everything as URL parameters, taking the start date from the ScreeningReleaseStage
 * singleton. Picking a board clears the supplier choice, so the supplier must be picked after the
 * board. onDestroy cancels requests tagged with this presenter, drops the delegate and empties the
 * selections.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.ScreeningReleaseStage;

public class UConsultReleasePresenter
{
	/**
	 * Request codes given to the delegate when it opens each picker. callBackActivityResult
	 * switches on these same values to route the returned Intent, so they must stay distinct.
	 */
	private static final int RESULT_PLATE_CODE = 1000;
	private static final int RESULT_SUPPLIER_CODE = 3000;
	private static final int RESULT_STAGE_CODE = 4000;
	
	/**
	 * 版块信息
	 */
	private String mBoardParentId = "";
	private String mBoardParentName = "";
	private String mBoardIds = "";
	private String mBoardNames = "";
	/**
	 * 目的地信息
	 */
	private String mDestinationIds = "";
	private String mDestinationNames = "";
	private String mBusinessIds = "";
	
	/**
	 * Set to null by onDestroy; the release path and its response handling check for null before
	 * using it.
	 */
	private IConsultDelegate delegate = null;

	public UConsultReleasePresenter(IConsultDelegate delegate) {
		super();
		this.delegate = delegate;
	}
	
	/**
	 * Empty strings are the "nothing chosen" state that the release checks test with isEmpty, so
	 * this returns the form to unselected.
	 */
	public void setInit()
	{
		mBoardParentId = "";
		mBoardParentName = "";
		mBoardIds = "";
		mBoardNames = "";
		mBusinessIds = "";
		/**目的地信息*/
		mDestinationIds = "";
		mDestinationNames = "";
	}
	
	
	
	public void setPlateAction()
	{
		delegate.onPlateAction(RESULT_PLATE_CODE);
	}
	
	public void setSupplierAction()
	{
		// Destinations are required unless the parent board id is "1". For example, parent "1"
		// with no destination opens the picker, while parent "2" with no destination shows the
		// error.
		if(mDestinationIds.isEmpty() && !"1".equals(mBoardParentId))
		{
			delegate.loadError("请选择版块目的地！");
			return;
		}
		Bundle mBundle = new Bundle();
		mBundle.putString("boardParentId", mBoardParentId);
		mBundle.putString("destinationIds", mDestinationIds);
		delegate.onSupplierAction(RESULT_SUPPLIER_CODE,mBundle);
	}
	
	
	public void setStageAction()
	{
		delegate.onStageAction(RESULT_STAGE_CODE);
	}
	
	
	public void callBackActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Board and supplier results carry their data in extras and are ignored when data is null.
		// The stage result carries nothing and is read from the stage singleton. Other request
		// codes fall through with no effect.
		switch (requestCode) {
		case RESULT_PLATE_CODE:
			if(data == null)
				return;
			Bundle bundle = data.getExtras();
			setPlate(bundle);
			break;
			
		case RESULT_SUPPLIER_CODE:
			if(data == null)
				return;
			setSupplier(data.getExtras());
			break;
		case RESULT_STAGE_CODE:
			delegate.setStageResult(ScreeningReleaseStage.getInstance().getShowLableStr());
			break;
		}
	}
	
	public String getBoardParentId()
	{
		return mBoardParentId;
	}
	
	public String getBoardNames() {
		return mBoardNames;
	}
	
	
	public String getmDestinationIds() {
		return mDestinationIds;
	}
	
	public String getDestinationNames() {
		return mDestinationNames;
	}
	
	public String getBusinessIds()
	{
		return mBusinessIds;
	}

	public void onReleaseAction()
	{
		if(delegate == null)
			return;
		// Only the parent board id is checked here, because destinations were already enforced
		// before the supplier picker could open.
		if(mBoardParentId.isEmpty()) {
			delegate.loadError("请选择版块目的地！");
			return;
		}
		if(getBusinessIds().isEmpty()) {
			delegate.loadError("请选择供应商！");
			return;
		}
		if(delegate.getMsgText().isEmpty()) {
			delegate.loadError("请输入文字内容！");
			return;
		}
		// Read from the singleton at send time, so the value last chosen in the stage picker is
		// sent.
		String startDate = ScreeningReleaseStage.getInstance().getLableStr();
		ContentValues mValues = new ContentValues();
		mValues.put("boardId", mBoardIds);
		mValues.put("boardName", mBoardNames);
		mValues.put("boardParentId", mBoardParentId);
		mValues.put("boardParentName", mBoardParentName);
		mValues.put("destinationId", mDestinationIds);
		mValues.put("destinationName", mDestinationNames);
		mValues.put("businessId", getBusinessIds());
		mValues.put("startDate", startDate);
		mValues.put("content", delegate.getMsgText());
		// Tagged with this presenter so stopOkGoRequest can cancel it. The loading message shown
		// in onStart is hidden again in onFinish.
		OkGo.<String>post(new RestUrlBuilder().buildUrlWithParams(ApiUrls.consultAddUrl, mValues))
				.tag(this)
				.execute(new StringCallback() {
					@Override
					public void onStart(Request<String, ? extends Request> request) {
						delegate.showLoading("上传中...");
					}

					@Override
					public void onSuccess(Response<String> response) {
						getUpLoadResult(response.body());
					}

					@Override
					public void onFinish() {
						if(delegate != null)
							delegate.hideLoading();
					}

					@Override
					public void onError(Response<String> response) {
						if(delegate == null)
							return;
						delegate.loadError("网络出错，请稍后重试");
					}
				});
	}
	
	private void getUpLoadResult(String response)
	{
		if(delegate == null)
			return;
		// A state of 0 means the server refused and its message is shown. Any other state counts
		// as a successful upload.
		BaseJson json = new BaseJson(response);
		json.onCheckToken(delegate.getContext());
		if(json.getState() == 0) {
			delegate.loadError(json.getMsg());
			return;
		}
		delegate.onUpLoadSuccess();
	}
	
	
	/**
	 * 版块
	 */
	private void setPlate(Bundle bundle)
	{
		// These keys must match the ones the board picker writes into its result extras.
		mBoardParentId = bundle.getString("boardParentId");
		mBoardParentName = bundle.getString("boardParentName");
		mBoardIds = bundle.getString("boardIds");
		mBoardNames = bundle.getString("boardNames");
		/**目的地信息*/
		mDestinationIds = bundle.getString("destinationIds");
		mDestinationNames = bundle.getString("destinationNames");
		/**显示结果*/
		String showResult = bundle.getString("showResult");
		delegate.setPlateResult(showResult);
		// A new board invalidates the earlier supplier, so both its id and its shown label are
		// cleared and must be picked again before release.
		mBusinessIds = "";
		delegate.setSupplierResult("");
	}
	
	/**
	 * 供应商信息
	 */
	private void setSupplier(Bundle bundle)
	{
		// The ids are kept for the release request; the brand names only go to the view.
		mBusinessIds = bundle.getString("ids");
		String brandNames = bundle.getString("brandNames");
		delegate.setSupplierResult(brandNames);
	}
	
	public void stopOkGoRequest()
	{
	    OkGo.getInstance().cancelTag(this);
	}
	
	public void onDestroy()
	{
		// Cancelling first stops further callbacks, and any that still run find a null delegate.
		stopOkGoRequest();
		delegate = null;
		setInit();
	}

	
	
	
	/**
	 * LoadCallback supplies loadError, hideLoading and getContext, which this presenter uses
	 * alongside these picker and result methods.
	 */
	public interface IConsultDelegate extends LoadCallback
	{
		/**目的地或者版块*/
		void onPlateAction(int requestCode);
		/**供应商*/
		void onSupplierAction(int requestCode,Bundle mBundle);
		/**开始时间*/
		void onStageAction(int requestCode);
		
		void showLoading(String str);
		
		String getMsgText();
		
		void onUpLoadSuccess();
		
		/**设置文本信息*/
		void setPlateResult(String str);
		void setSupplierResult(String str);
		void setStageResult(String str);
	}
}
