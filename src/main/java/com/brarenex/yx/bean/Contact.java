package com.brarenex.yx.bean;

import android.Manifest;
import android.os.Environment;

/**
 * 常量：SharedPreferences 的 key、本地文件路径、权限
 */
public class Contact {

    //----------------------SharedPreferences key----------------------//
    /** 是否已登录 */
    public static final String ISLOGIN = "isLogin";
    /** 登录 token（请求头 Authorization） */
    public static final String TOKEN = "token";
    /** 用户id */
    public static final String UID = "uid";
    /** 云信帐号 */
    public static final String UUID = "uuid";
    /** 云信 token */
    public static final String IM_TOKEN = "imToken";
    /** 帐号类型：本客户端（门店）为 "3" */
    public static final String TYPE = "type";
    /** 权限类型 */
    public static final String LIMIT_TYPE = "limitType";
    public static final String LOGIN_NAME = "loginName";
    public static final String PWD = "pwd";
    public static final String PHONE = "phone";
    public static final String NICK_NAME = "nickName";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String BUSSINESS_ID = "businessId";
    public static final String SITE_ID = "siteId";
    public static final String SITE_NAME = "siteName";
    /** 注册状态 */
    public static final String REGSTATE = "regState";
    /** 上次登录时的版本号 */
    public static final String IS_LOGIN_CODE = "isLoginCode";
    /** 已选站点 */
    public static final String SELECTED_SITE_ID = "selectedSiteId";
    public static final String RECORD_SITE_ID = "recordSiteId";
    /** 已选订单 */
    public static final String SELECTED_ORDER_ID = "selectedOrderId";
    /** 首页要切换到的 tab */
    public static final String SELECT_TAB_INDEX = "selectTabIndex";
    /** 拨出的电话号码及其帐号id（来电状态监听用） */
    public static final String CALL_PHONE = "callPhone";
    public static final String CALL_PHONE_ACCOUNT_ID = "callPhoneAccountId";
    /** 分享流量阈值 */
    public static final String SHARE_FLOW_MIN_NUM = "shareFlowMinNum";
    /** 帮助 */
    public static final String HELP_URL = "helpUrl";
    public static final String HELP_SUPPLIER_URL = "helpSupplierUrl";
    public static final String HELP_ISSHOW = "helpIsShow";
    /** 任务规则 */
    public static final String TASK_RULE_URL = "taskRuleUrl";

    //----------------------本地路径----------------------//
    /** SD 卡根目录（以 / 结尾） */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    /** 应用自己的文件目录（以 / 结尾），退出登录时整个删除 */
    public static final String SAVE_SD_PATH = SD_PATH + "com.brarenex.yx/";
    /** 分享合成图片的缓存目录 */
    public static final String CLT_IMG_PATH = SAVE_SD_PATH + "cltImg/";
    /** 下载的安装包文件名（在 SAVE_SD_PATH + "APK/" 下） */
    public static final String APK_NAME = "yx.apk";

    //----------------------权限----------------------//
    /** 消息页需要的基本权限 */
    public static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
}
