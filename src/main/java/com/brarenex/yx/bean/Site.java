package com.brarenex.yx.bean;

/**
 * Description: 站点
 */
public class Site {
    public String id;
    public String name;
    /**
     * 是否当前站点 1:当前
     */
    public int isCurrent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return isCurrent == 1;
    }

    //选中状态，仅界面使用
    private boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
