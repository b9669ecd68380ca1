/*
 * Gives a presenter the site id and lets it send the view to a class with a Bundle.
 */
package com.brarenex.yx.viewinterface.b;

import android.os.Bundle;

import com.brarenex.yx.base.BaseView;

public interface IBHomeInterface extends BaseView {

    String getSiteId();

    void setSelectedFunAction(Class cls, Bundle bundle);
}
