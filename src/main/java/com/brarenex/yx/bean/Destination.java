package com.brarenex.yx.bean;

/**
 * 目的地(三级列表)，选中状态保存在对象上
 */
public class Destination {

    public String id;
    public String name;

    // 是否被选中
    private boolean isSelected = false;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
