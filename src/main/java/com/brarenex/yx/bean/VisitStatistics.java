/*
 * Holds visit totals for the home page and for products, along with the start and end of the
 * counted period; every value is a string.
 */
package com.brarenex.yx.bean;

/**
 * 访问统计
 */
public class VisitStatistics{


    public String totalHome;
    public String totalProduct;
    public String dayStart;
    public String dayEnd;

}
