package com.brarenex.yx.bean;

import java.util.List;

/**
 * 版块(一级)，children为二级列表
 */
public class UBrand {

    private int id;
    private String name;

    // 二级数组
    public List<UChild> children;

    // 是否被选中，仅界面使用
    private boolean isSelect = false;

    public int getBrandId() {
        return id;
    }

    public String getBrandName() {
        return name;
    }

    public List<UChild> getChildList() {
        return children;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
