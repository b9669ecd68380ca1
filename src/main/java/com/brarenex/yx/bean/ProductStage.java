package com.brarenex.yx.bean;

/**
 * Description: 产品团期，startDate 形如 "yyyy-MM-dd"
 */
public class ProductStage {
    public String startDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * "2019-05-01" is shown as "05/01"; other shapes are shown unchanged.
     */
    public String getShowStartDate() {
        if (startDate == null) {
            return "";
        }
        String[] parts = startDate.split("-");
        if (parts.length != 3) {
            return startDate;
        }
        return parts[1] + "/" + parts[2];
    }
}
