/*
 * Plate picker contract: it receives a UBrand list, checks selection state, and returns three
 * id-title pairs plus a type through callBackResult.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.UBrand;

import java.util.List;

public interface IGSelectPlateDelegate extends LoadCallback{
    void setPlateList(List<UBrand> result);

    void checkSelectPlateStatus();

    void callBackResult(String bid, String titleB, String pid, String titleP, String cid, String titleC, String type);
}
