/*
 * Second-level destination entry with an id, a name, a selection flag and a list of third-level
 * Destination children. The id and name are fixed at construction; the selection and the children
 * can change later.
 */
package com.brarenex.yx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地二级列表
 */
public class UChild {

    private int id;
    private String name;

    // 是否被选中
    private boolean isSelected = false;

    public UChild(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public int getChildId() {
        return id;
    }

    public String getChildName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }


    // 三级数组
    public List<Destination> children;

    /**
     * Creates the list on first use, then replaces its contents with mList. The list object itself
     * is kept, so references obtained from getChildren stay valid. A null mList makes addAll
     * throw.
     */
    public void setChildren(List<Destination> mList) {
        if (children == null) {
            children = new ArrayList<>();
        }

        if (children.size() > 0) {
            children.clear();
        }
        children.addAll(mList);
    }

    public List<Destination> getChildren() {
        return children;
    }
}
