package com.brarenex.yx.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 *
 * <p>
 * 微博分享回调的activity继承这个类就可以
 *
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
