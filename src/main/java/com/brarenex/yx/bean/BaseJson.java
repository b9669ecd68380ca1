package com.brarenex.yx.bean;

import android.content.Context;
import android.content.Intent;

import com.brarenex.yx.ui.activity.g.GLoginActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的外层数据：{"state":1,"msg":"...","data":{...}}
 * state 为 0 表示请求失败，msg 为提示；data 以 JSON 文本返回（对象/数组），由调用方再解析
 */
public class BaseJson {

    /** 登录失效时失败回复里带的 code */
    private static final int CODE_TOKEN_INVALID = 401;

    private int state;
    private String msg = "";
    private String data = "";
    private int code;

    public BaseJson(String json) {
        if (json == null || json.isEmpty()) {
            msg = "数据为空";
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            state = object.optInt("state", 0);
            msg = object.isNull("msg") ? "" : object.optString("msg", "");
            data = object.isNull("data") ? "" : object.optString("data", "");
            code = object.optInt("code", 0);
        } catch (JSONException e) {
            LogManager.e("TAG", "BaseJson解析失败>>>>>>" + e.getMessage());
            state = 0;
            msg = "数据解析失败";
        }
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    /**
     * 登录失效处理：失败回复带 code 401 时清除登录信息，关闭所有页面并打开登录页
     * （只在本地还存着 token 时处理一次）
     */
    public void onCheckToken(Context context) {
        if (state != 0 || code != CODE_TOKEN_INVALID || context == null) {
            return;
        }
        String token = (String) SPUtils.get(Contact.TOKEN, "");
        if (token == null || token.isEmpty()) {
            return;
        }
        LogManager.w("TAG", "登录已失效>>>>>>" + msg);
        SPUtils.put(Contact.ISLOGIN, false);
        SPUtils.remove(Contact.TOKEN);
        ActivityManager.removeAllActivity();
        Intent intent = new Intent(context, GLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
