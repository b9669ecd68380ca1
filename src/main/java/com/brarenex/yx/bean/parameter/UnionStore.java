/*
 * Store entry with display getters that add labels or defaults, plus an isSelect flag for list
 * selection.
 */
package com.brarenex.yx.bean.parameter;

public class UnionStore {
    public String address;
    public String brand;
    public long id;
    public String logo;
    public String tel;
    public int type;

    /**
     * Starts as false and changes only through setSelect or a direct write. The getters never read
     * it.
     */
    public boolean isSelect = false;
    public long getId() {
        return id;
    }
    public String getBrand() {
        return brand==null ? "无" : brand;
    }
    public String getAddress() {
        return address==null ? ("门店地址："):("门店地址："+this.address);
    }
    public String getTel() {
        return tel==null ? ("联系电话："):("联系电话："+this.tel);
    }
    public String getLogo() {
        return logo==null ? "" :"http://api.example/"+this.logo;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
