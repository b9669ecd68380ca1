/*
 * Union record viewed from one store. The getters add label prefixes or "" or "无" for null fields
 * and put the API host in front of the logo path. getStatusStr and getJoinStatusStr turn status
 * codes into text. For code 1, the join text also depends on the business id saved in preferences.
 */
package com.brarenex.yx.bean.parameter;

import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.utils.SPUtils;

public class Union {
    public String applySalesroomAddress;
    public String applySalesroomBrand;
    public String applySalesroomCompany;
    public long applySalesroomId;
    public String applySalesroomLogo;
    public String applySalesroomTel;
    public String applyTime;
    public String createTime;
    public String detail;
    public long id;
    public long joinId;
    public int joinStatus;
    public String logo;
    public String name;
    public long salesroomId;
    public int status;

    public String getName() {
        return name==null ? "" : name;
    }
    /**
     * Uses the same code table as SubordinateStore's apply status. Unknown codes show "状态有误".
     */
    public String getStatusStr(){
//        -1  作废
//        0  保存
//        1  已同意
//        2  待审核
//        3  审核失败
        if (status==-1){
            return "作废";
        }else if (status==0){
            return "保存";
        }else if (status==1){
            return "已同意";
        }else if (status==2){
            return "待审核";
        }else if (status==3){
            return "审核失败";
        }
        return "状态有误";
    }
    /**
     * For joinStatus 1, the saved business id is compared as text with salesroomId. If the saved
     * id is "42" and salesroomId is 42, the text is "已生效"; a different id gives "已进入". When no id
     * is saved, the default "" never matches a number's text, so the result is "已进入".
     */
    public String getJoinStatusStr(){
//        -1  作废
//        0  保存
//        1  已进入（本门店为已生效）
//        2  待审核
//        3  已拒绝
        if (joinStatus==-1){
            return "作废";
        }else if (joinStatus==0){
            return "保存";
        }else if (joinStatus==1){
            if ((((String) SPUtils.get(Contact.BUSSINESS_ID,"")).equals(""+salesroomId))){
                return "已生效";
            }
            return "已进入";
        }else if (joinStatus==2){
            return "待审核";
        }else if (joinStatus==3){
            return "已拒绝";
        }
        return "状态有误";
    }
    /**
     * A null brand still returns the label prefix. The address, phone, apply-time and create-time
     * getters below follow the same pattern.
     */
    public String getApplySalesroomBrand() {
        return applySalesroomBrand==null ? "申请门店名称：" : "申请门店名称："+applySalesroomBrand;
    }
    public String getApplySalesroomAddress() {
        return applySalesroomAddress==null ? "申请门店地址：" : "申请门店地址："+applySalesroomAddress;
    }
    public String getApplySalesroomTel() {
        return applySalesroomTel==null ? "联系电话：" : "联系电话："+applySalesroomTel;
    }
    public String getApplyTime() {
        return applyTime==null ? "申请时间：" : "申请时间："+applyTime;
    }
    public String getLogo() {
        return logo==null ? "" : "http://api.example/"+this.logo;
    }
    public String getDetail() {
        return detail==null ? "无" : detail;
    }
    public String getCreateTime() {
        return createTime==null ? "创建时间：" : "创建时间："+createTime;
    }
}
