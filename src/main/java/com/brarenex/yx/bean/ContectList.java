package com.brarenex.yx.bean;

/**
 * Description: 联系方式(关于我们)
 */
public class ContectList {
    // 1:联系电话 2:客服热线，其他为非电话联系方式
    public int type;
    // 联系方式名称
    public String name;
    // 号码/账号
    public String content;

    public String getContent() {
        return content;
    }

    public String getShowType() {
        if (type == 1) {
            return "联系电话";
        } else if (type == 2) {
            return "客服热线";
        }
        return name == null ? "" : name;
    }

    /**
     * Phone types get the call icon, the others the info icon (platform drawables).
     */
    public int getShowDrawableIcon() {
        if (type == 1 || type == 2) {
            return android.R.drawable.ic_menu_call;
        }
        return android.R.drawable.ic_dialog_info;
    }
}
