/*
 * Lets a presenter push the list of sites that can be chosen for a release.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Site;

import java.util.List;

public interface IBReleaseSiteViewInfo extends BaseView{

    void setSiteList(List<Site> list);
}
