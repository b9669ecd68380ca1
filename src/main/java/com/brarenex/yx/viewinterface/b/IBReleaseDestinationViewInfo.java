/*
 * A view contract that supplies a board id and receives a list of destinations to show.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Destination;

import java.util.List;

public interface IBReleaseDestinationViewInfo extends BaseView {

    String getBoardId();

    void setDestinationList(List<Destination> destinations);
}
