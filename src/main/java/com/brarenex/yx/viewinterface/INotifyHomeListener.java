/*
 * Callback that hands a Site object to a listener.
 */
package com.brarenex.yx.viewinterface;

import com.brarenex.yx.bean.Site;

public interface INotifyHomeListener {
    void notifyData(Site site);

}
