/*
 * User settings contract: the view supplies avatar, nickname and uuid, picks photos, and receives
 * an updated UserBean, logout success and a notify result flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.user.UserBean;

public interface IGUserSettingViewInfo extends LoadCallback {
    String getAvatar();

    String getNickName();

    String getUuid();

    void onSelectedPic();

    void updateSuccess(UserBean userBean);

    void onTakePhoto();

    void onLoginOutSuccess();

    void acceptNotifyResult(String flag);
}
