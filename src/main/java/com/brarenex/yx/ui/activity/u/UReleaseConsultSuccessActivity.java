package com.brarenex.yx.ui.activity.u;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LogManager;

/**
 * 询价发布成功: shown after a consultation is released. The bundle carries "boardParentId",
 * "destinations" and "businessId" of the released consultation; the screen confirms the release
 * and goes back to the consult form.
 */
public class UReleaseConsultSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_release_consult_success);
        ActivityManager.addActivity(this, "UReleaseConsultSuccessActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UReleaseConsultSuccessActivity");
    }

    @Override
    protected void initView() {
        TextView msgView = (TextView) getView(R.id.tv_consult_success_msg);
        // Without a supplier the consultation goes to every supplier of the board.
        if (getBundleString("businessId").isEmpty()) {
            msgView.setText("询价已发布，供应商报价后将通知您");
        } else {
            msgView.setText("询价已发送给所选供应商，报价后将通知您");
        }
        LogManager.d("TAG", "consult released>>>boardParentId:" + getBundleString("boardParentId")
                + ">>>destinations:" + getBundleString("destinations"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tv_consult_success_back).setOnClickListener(new BackClickListener());
    }

    /**
     * Returns "" and never null when the extras or the key are missing.
     */
    private String getBundleString(String key) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || bundle.getString(key) == null) {
            return "";
        }
        return bundle.getString(key);
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
