/*
 * Contract for a stepwise password change: the view supplies phone, passwords and a uuid, and is
 * told to toggle buttons with a color, switch content and show prompts.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;

public interface IGModifyPwdViewInfo extends LoadCallback{
    String getPhone();

    String getPwd();

    String getPwdAgain();

    String getUuid();

    void onConfirmPwdSuccess();

    void setNextStatus(boolean status,int color);

    void setConfirmStatus(boolean status,int color);

    void showValidationContent();

    void setPromptString(String s);

    void showConfirmContent();
}
