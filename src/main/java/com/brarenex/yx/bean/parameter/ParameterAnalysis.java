/*
 * Holds money totals and a head count for the parameter analysis screen. Each money getter formats
 * its double through doubleToString, and peopleNum is returned unformatted.
 */
package com.brarenex.yx.bean.parameter;

import java.text.DecimalFormat;

public class ParameterAnalysis {
    public double receivable;
    public double payable;
    public double received;
    public double paid;
    public double uncollected;
    public double unpaid;
    public double profit;
    public long peopleNum;

    public String getReceivable() {
        return doubleToString(this.receivable);
    }
    public String getPayable() {
        return doubleToString(this.payable);
    }
    public String getReceived() {
        return doubleToString(this.received);
    }
    public String getPaid() {
        return doubleToString(this.paid);
    }
    public String getUncollected() {
        return doubleToString(this.uncollected);
    }
    public String getUnpaid() {
        return doubleToString(this.unpaid);
    }
    public String getProfit() {
        return doubleToString(this.profit);
    }

    public long getPeopleNum() {
        return peopleNum;
    }
    /**
     * Creates a new DecimalFormat on each call with pattern "0.00", so there are always two
     * decimals. For example, 3.456 gives "3.46" with the default half-even rounding, and 0 gives
     * "0.00". The decimal separator follows the default locale.
     */
    public static String doubleToString(double num){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(num);
    }
}
