package com.brarenex.yx.ui.activity.b;

import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;

/**
 * Host of the supplier ("B") tab pages. Only what those pages call on it is kept here.
 */
public class BTabActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 退出程序: closes every tracked screen and this one.
     */
    public void exitApp() {
        ActivityManager.removeAllActivity();
        finish();
    }
}
