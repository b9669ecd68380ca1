/*
 * A fragment that inflates the fragment_u_home layout and does nothing else, since its view,
 * listener and data hooks are all empty.
 */
package com.brarenex.yx.ui.fragment.b;

import android.os.Bundle;

import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;

public class BTaskFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
