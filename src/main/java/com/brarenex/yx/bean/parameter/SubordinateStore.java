/*
 * Store application record shown in a list. The getters prefix labels, return "" for a missing
 * logo, and turn applyStatus into text.
 */
package com.brarenex.yx.bean.parameter;

public class SubordinateStore {
    public int applyStatus;
    public String applyTime;
    public String confirmTime;
    public long id;
    public String salesroomAddress;
    public String salesroomBrand;
    public String salesroomCompany;
    public long salesroomId;
    public String salesroomLinkman;
    public String salesroomLinkmanPhone;
    public String salesroomLogo;
    public String salesroomTel;

    public String getSalesroomBrand() {
        return salesroomBrand==null ? "无" : salesroomBrand;
    }
    public String getSalesroomAddress() {
        // A null address still returns the label prefix, so the row shows the label with nothing
        // after it instead of being blank.
        return salesroomAddress==null ? ("门店地址："):("门店地址："+this.salesroomAddress);
    }
    public String getSalesroomTel() {
        return salesroomTel==null ? ("联系电话："):("联系电话："+this.salesroomTel);
    }
    public String getSalesroomLogo() {
        return salesroomLogo==null ? "" : "http://api.example/"+this.salesroomLogo;
    }
    /**
     * Only the codes -1 through 3 have labels. Any other value, including one the server adds
     * later, shows "状态有误".
     */
    public String getApplyStatusStr(){
//        -1  作废
//        0  保存
//        1  已同意
//        2  待审核
//        3  审核失败
        if (applyStatus==-1){
            return "作废";
        }else if (applyStatus==0){
            return "保存";
        }else if (applyStatus==1){
            return "已同意";
        }else if (applyStatus==2){
            return "待审核";
        }else if (applyStatus==3){
            return "审核失败";
        }
        return "状态有误";
    }
}
