/*
 * Lets the user pick one of two account types and opens the registration screen with that choice.
 * Tapping the supplier or store row puts "2" or "3" into a Bundle under "identity", starts
 * GRegisterActivity with it and finishes this screen; the back arrow only finishes.
 */
package com.brarenex.yx.ui.activity.g;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarenex.yx.R;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.utils.OnMultiClickListener;

/**
 * 描述：身份选择界面
 */
public class GIdentityActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_g_identity);
        bindClickListeners();
    }

    /** 版本兼容 */
    private void applyStatusBarStyle() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // API 19 check, because FLAG_TRANSLUCENT_STATUS does not exist before KitKat.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT){
            setStatusBarTranslucent(true);
        }
    }

    /**
     * 设置状态栏透明
     * @param on true-打开；false-关闭
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on){

        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    protected void bindClickListeners() {
        findViewById(R.id.iv_identity_back).setOnClickListener(new BackClickListener());
        // Both rows share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.rl_supplier).setOnClickListener(this);
        findViewById(R.id.rl_stores).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // Only the two rows are registered with this listener, so no other id reaches the switch;
        // without a match the Bundle would stay empty.
        switch (v.getId()){

            case R.id.rl_supplier:    //供应商

                extras.putString("identity", "2");
                break;
            case R.id.rl_stores:      //店家

                extras.putString("identity", "3");
                break;
        }

        Intents.getIntents().Intent(this, GRegisterActivity.class, extras);
        // Called right after starting the next activity so that its slide-in animation replaces
        // the default one.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_anim_no);
        // Finishing at once means this screen is not left on the back stack under the registration
        // screen.
        finish();
    }

    // 返回
    private class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {

            GIdentityActivity.this.finish();
        }
    }
}
