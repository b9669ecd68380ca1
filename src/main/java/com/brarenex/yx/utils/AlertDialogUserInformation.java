/*
 * Shows a dialog with a user's account and business details, fetched from the server by IM id and
 * kept for repeat requests with the same id. onGetUserInfoAction either reshows the stored data
 * when the id matches lastId, or posts a request. The response goes to getResult, which parses
 * mAccount and mBusiness and then calls show(). show() binds the text views and opens the dialog
 * only when both objects exist; otherwise it shows a toast. Tapping either phone number starts a
 * call, and tapping the account phone also sends the account id to the statDoPhoneUrl endpoint
 * through doPhone. builder() must run first, because every other method uses the views and dialog
 * it creates.
 */
package com.brarenex.yx.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.net.RestUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogUserInformation {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private ImageView iv_close;
    private TextView tv_nick_name;
    private TextView tv_phone;
    private TextView tv_brand;
    private TextView tv_store_name;
    private TextView tv_company_name;
    private TextView tv_responsible_name;
    private TextView tv_company_tel;
    private TextView tv_address;

    private Account mAccount = null;
    private Business mBusiness = null;

    /**
     * Id of the last requested account, with an empty string meaning nothing is stored. It is set
     * before the request completes and reset to empty on each failure path, so the next call with
     * the same id fetches again.
     */
    private String lastId = "";

    public AlertDialogUserInformation(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates the dialog and looks up all the text views. Both phone views share one listener
     * class, which branches on the clicked view's id.
     */
    public AlertDialogUserInformation builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_user_information, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(new onCallClickListener());
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        tv_responsible_name = (TextView) view.findViewById(R.id.tv_responsible_name);
        tv_company_tel = (TextView) view.findViewById(R.id.tv_company_tel);
        tv_company_tel.setOnClickListener(new onCallClickListener());
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialogUserInformation setMsg(String msg) {
        return this;
    }

    /**
     * 设置dialog弹窗是否能取消
     */
    public AlertDialogUserInformation setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 按钮监听事件
     */
    public AlertDialogUserInformation setNegativeButton(final View.OnClickListener listener){
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {

        // Both parts are required. If either is missing, nothing is bound and the dialog stays
        // hidden.
        if(mAccount == null || mBusiness == null){
            ToastManager.showShortText( context,"信息获取失败");
            return;
        }
        tv_nick_name.setText(mAccount.nickName);
        tv_phone.setText(mAccount.phone);
        // Account type "3" switches the caption to the store-name label, and any other value,
        // including null, uses the brand-name label. In both cases the value shown under it is
        // mBusiness.brand.
        if("3".equals(mAccount.type)){
            tv_brand.setText("门店名称：");
        }else{
            tv_brand.setText("品牌名称：");
        }
        tv_store_name.setText(mBusiness.brand);
        tv_company_name.setText(mBusiness.company);
        tv_responsible_name.setText(mBusiness.linkman);
        tv_company_tel.setText(mBusiness.tel);
        tv_address.setText(mBusiness.address);


        dialog.show();
    }

    public class onCallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked view's id picks the number. The account phone view uses mAccount.phone
            // and triggers doPhone, and the company-tel view uses mBusiness.tel.
            String phoneNumber = "";
            if(v.getId() == R.id.tv_phone) {
                phoneNumber = mAccount.phone;
                doPhone(mAccount.id);
            }else{
                phoneNumber = mBusiness.tel;
            }
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            // ACTION_CALL needs CALL_PHONE. Without that permission the tap returns without
            // dialing, but doPhone has already been sent for the account phone.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * The same id as the previous request reuses the stored objects without a network call.
     * Otherwise lastId is updated first, and the result arrives asynchronously through getResult.
     */
    public void onGetUserInfoAction(String accountId){
        if(lastId.equals(accountId)){
            show();
        }else{
            lastId = accountId;

            ContentValues values = new ContentValues();
            values.put("imId", accountId);

            RestUrlBuilder restUrlBuilder = new RestUrlBuilder();
            String url = restUrlBuilder
                    .buildUrlWithParams(ApiUrls.myInfoUrl, values);

            OkGo.<String>post(url).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    getResult(result);
                }

                @Override
                public void onError(Response<String> response) {
                    // Clearing lastId makes a retry with the same id issue a new request instead
                    // of reusing nothing.
                    lastId = "";
                    ToastManager.showShortText( context,"网络错误，请稍后重试");
                }
            });
        }
    }

    private void getResult(String result){

        LogManager.w("TAG", "account>>getInfo>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // A state of 0 is handled as failure: the server's message is toasted, the stored id is
        // cleared, and the dialog is not shown.
        if(baseJson.getState() == 0){
            lastId = "";
            ToastManager.showShortText( context, baseJson.getMsg());
            return;
        }

        // Both objects are read from the "account" and "business" keys of data. On a parse error
        // both are cleared, and show() decides whether anything appears.
        try {
            mAccount = (Account) JsonUitl.stringToObject(new JSONObject(baseJson.getData())
                    .getString("account"), Account.class);
            mBusiness = (Business) JsonUitl.stringToObject(new JSONObject(baseJson.getData())
                    .getString("business"), Business.class);

        } catch (JSONException e) {
            e.printStackTrace();
            mAccount = null;
            mBusiness = null;
            lastId = "";
        }
        show();

    }

    /**
     * GET carrying the account id; all three callbacks are empty, so the outcome of the request
     * never affects the dialog.
     */
    public void doPhone(String accountId){
        ContentValues values = new ContentValues();
        values.put("accountId", accountId);

        RestUrlBuilder restUrlBuilder = new RestUrlBuilder();
        String url = restUrlBuilder
                .buildUrlWithParams(ApiUrls.statDoPhoneUrl, values);

        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

            }

            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
