package com.brarenex.yx.bean;

import java.util.List;

/**
 * Description: 城市，children为其下的区/县
 */
public class City {
    public String id;
    public String code;
    public String name;
    public String py;
    public String parentId;
    public List<Zone> children;

    public City() {

    }

    public City(String id, String name) {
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
