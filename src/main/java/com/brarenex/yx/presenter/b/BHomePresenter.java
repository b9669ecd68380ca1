/*
 * Routes taps on the business home screen's function tiles to other screens. setOnFunctionListener
 * compares the clicked view id against fixed layout ids and asks the view to open the matching
 * activity class, sometimes with a Bundle of extras. The only stored value it touches is a read of
 * the saved business id.
 */
package com.brarenex.yx.presenter.b;

import android.os.Bundle;

import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.ui.activity.b.BCallStatisticsActivity;
import com.brarenex.yx.ui.activity.b.BProductManageActivity;
import com.brarenex.yx.ui.activity.b.BProductShareImgsActivity;
import com.brarenex.yx.ui.activity.b.BStoreListActivity;
import com.brarenex.yx.ui.activity.g.GAccountManagementActivity;
import com.brarenex.yx.ui.activity.g.GLoginStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductTopActivity;
import com.brarenex.yx.ui.activity.g.GPurchasingServiceActivity;
import com.brarenex.yx.ui.activity.g.GShareAnalysisActivity;
import com.brarenex.yx.ui.activity.g.GShareStatisticsActivity;
import com.brarenex.yx.ui.activity.g.GSupplierListActivity;
import com.brarenex.yx.ui.activity.g.GSupplierTopActivity;
import com.brarenex.yx.ui.activity.g.GVisitStatisticsActivity;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.b.IBHomeInterface;

/**
 * Extends BasePresenter typed to IBHomeInterface but keeps its own view reference in mViewInfo
 * instead of the mView field that the other presenters use.
 */
public class BHomePresenter extends BasePresenter<IBHomeInterface> {

    /**
     * Set only by the constructor, so every call in setOnFunctionListener relies on the view
     * passed in being non-null.
     */
    private IBHomeInterface mViewInfo;

    public BHomePresenter(IBHomeInterface view){
        this.mViewInfo = view;
    }

    /**
     * vid must be one of the tile ids checked below. Any other id falls through every branch and
     * nothing opens. A fresh Bundle is built on each call, but only the branches that put backType
     * into it pass it on. The rest pass null, so their target screens receive no extras.
     */
    public void setOnFunctionListener(int vid){
        Bundle bundle = new Bundle();
        if (vid == R.id.ll_p_center){
            bundle.putString("businessId",
                    ((String) SPUtils.get(Contact.BUSSINESS_ID,"")));
            mViewInfo.setSelectedFunAction(GProductCenterActivity.class,null);
        }else if (vid == R.id.ll_supplier){
            mViewInfo.setSelectedFunAction(GSupplierListActivity.class,null);
        }else if (vid == R.id.ll_store){
            mViewInfo.setSelectedFunAction(BStoreListActivity.class,null);
        }else if (vid == R.id.ll_a_manager){
            // The account, product-manage and share-image branches all put the same backType value
            // before passing the bundle.
            bundle.putString("backType","首页");
            mViewInfo.setSelectedFunAction(GAccountManagementActivity.class,bundle);
        }else if (vid == R.id.ll_p_manager){
            bundle.putString("backType","首页");
            mViewInfo.setSelectedFunAction(BProductManageActivity.class,bundle);
        }else if (vid == R.id.ll_s_analysis){
            mViewInfo.setSelectedFunAction(GShareAnalysisActivity.class,null);
        }else if (vid == R.id.ll_s_statistics){
            mViewInfo.setSelectedFunAction(GShareStatisticsActivity.class,null);
        }else if (vid == R.id.ll_v_statistics){
            mViewInfo.setSelectedFunAction(GVisitStatisticsActivity.class,null);
        }else if (vid == R.id.ll_p_top){
            mViewInfo.setSelectedFunAction(GProductTopActivity.class,null);
        }else if (vid == R.id.ll_s_top){
            mViewInfo.setSelectedFunAction(GSupplierTopActivity.class,null);
        }else if (vid == R.id.ll_service){
            mViewInfo.setSelectedFunAction(GPurchasingServiceActivity.class,null);
        }else if (vid == R.id.ll_l_statistics){
            mViewInfo.setSelectedFunAction(GLoginStatisticsActivity.class,null);
        }else if (vid == R.id.ll_c_statistics){
            mViewInfo.setSelectedFunAction(BCallStatisticsActivity.class,null);
        }else if (vid == R.id.ll_share_imgs){
            bundle.putString("backType","首页");
            mViewInfo.setSelectedFunAction(BProductShareImgsActivity.class,bundle);
        }

    }

}
