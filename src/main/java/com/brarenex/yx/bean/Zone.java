/*
 * Region node with id, name, code, py and parentId; the two-argument constructor sets only id and
 * name. A private isSelect flag, false by default, holds the selection through setSelect and
 * getSelect.
 */
package com.brarenex.yx.bean;

/**
 * Description: 地区分组(省/市/区/县)
 */
public class Zone{
    //地区id
    public String id;
    //地区名称
    public String name;
    public String code;
    public String py;
    public String parentId;

    public Zone(){

    }

    public Zone(String id,String name){
        this.id=id;
        this.name=name;
    }

    //选中状态
    private boolean isSelect;

    //设置选中状态
    public void setSelect(boolean select) {
        isSelect = select;
    }

    //获取选中状态
    public boolean getSelect() {
        return isSelect;
    }
}
