/*
 * Displays a task rules layout with only a back button wired, registering with ActivityManager
 * under a fixed key on create and removing that key on destroy.
 */
package com.brarenex.yx.ui.activity.u;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;

public class UTaskRulesActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_task_rules);
        ActivityManager.addActivity(this, "UTaskRulesActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UTaskRulesActivity");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The back button's only action is finish; initViews and initData do nothing, so all
        // content comes from the layout itself.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initData() {
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
