package com.brarenex.yx.bean;

import java.util.List;

/**
 * Description: 省份，children为其下的城市
 */
public class Province {
    public String id;
    public String code;
    public String name;
    public String py;
    public String parentId;
    public List<City> children;

    public Province() {

    }

    public Province(String id, String name) {
        this.id = id;
        this.name = name;
    }

    //选中状态
    private boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean getSelect() {
        return isSelect;
    }
}
