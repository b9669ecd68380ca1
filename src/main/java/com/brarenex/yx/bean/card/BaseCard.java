/*
 * Holds one card's profile, counters and timestamps as public fields, with getters that make them
 * ready for display. Text getters return the placeholder 无 when a field is null or empty. Image
 * getters put a fixed server prefix in front of a stored relative path. Numeric and time getters
 * return the raw values. Because it is Serializable, the whole object can be passed around as one
 * value.
 */
package com.brarenex.yx.bean.card;

import java.io.Serializable;

public class BaseCard implements Serializable {

    public int nameCardCount;      //名片数量
    public int swapCount;          //互换名片数量
    public int companyCount;        //公司数量
    public int positionCount;        //职位数量
    public String createTime;  //创建时间
    public String imageUrl;    //图片 URL
    public String updateTime;
    public long accountId;
    public String address;
    public String avatar;
    public String company;
    public String description;
    public String email;
    public String phone;
    public String position;
    public String name;
    public String accountType;
    public long businessId;
    public String swapTime;

    public long getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public long getBusinessId() {
        return businessId;
    }

    /**
     * Name, position, email, phone, description, company and address all follow this rule: null
     * and empty both give 无, so callers never get null or a blank string from these getters.
     */
    public String getName() {
        if (name == null || name.isEmpty())
            return "无";
        return name;
    }

    public String getPositionStr() {
        if (position == null || position.isEmpty())
            return "无";
        return position;
    }

    public String getEmail() {

        if (email == null || email.isEmpty())
            return "无";
        return email;
    }

    public String getPhone() {

        if (phone == null || phone.isEmpty())
            return "无";
        return phone;
    }

    public String getDescription() {
        if (description == null || description.isEmpty())
            return "无";
        return description;
    }

    /**
     * Only null gives an empty string. An empty avatar is not checked, so it returns the server
     * prefix alone. A value such as a.png comes back as the prefix followed by a.png.
     */
    public String getAvatar() {

        if (avatar == null)
            return "";

        return "http://api.app.example/" + avatar;
    }

    public String getCompany() {

        if (company == null || company.isEmpty())
            return "无";

        return company;
    }

    public String getAddress() {
        if (address == null || address.isEmpty())
            return "无";

        return address;
    }

    /**
     * Same rule as getAvatar: only null yields an empty string, and any other value is appended to
     * the prefix.
     */
    public String getImageUrl() {

        if (imageUrl == null)
            return "";
        return "http://api.app.example/" + imageUrl;
    }

    public int getNameCardCount() {
        return nameCardCount;
    }

    public int getSwapCount() {
        return swapCount;
    }

    public int getCompanyCount() {
        return companyCount;
    }

    public int getPositionCount() {
        return positionCount;
    }

    /**
     * Time getters return the stored text unchanged, and that includes null.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }


    public String getSwapTime() {
        return swapTime;
    }


}
