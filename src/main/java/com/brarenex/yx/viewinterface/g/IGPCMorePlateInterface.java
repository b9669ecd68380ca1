/*
 * Small contract: the view supplies a brand id and receives a UChild list.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.UChild;

import java.util.List;

public interface IGPCMorePlateInterface extends LoadCallback {
    String getBrandId();

    void setChilds(List<UChild> childs);
}
