/*
 * Named group of menu entries. The getters return "无" for a null name and a new empty list for a
 * null menuList, and that list is not stored back, so adding to it changes nothing.
 */
package com.brarenex.yx.bean.menu;

import java.util.ArrayList;
import java.util.List;

public class MenuGroup {
    public long id;
    public String groupName;
    public List<MenuChild> menuList;
    public long getId() {
        return id;
    }
    public String getGroupName() {
        return groupName==null? "无" :groupName;
    }
    public List<MenuChild> getMenuList() {
        return menuList==null? new ArrayList<>(): menuList;
    }
}
