/*
 * Turns per-field sort directions into two parallel comma-separated strings, one of field names
 * and one of asc or desc. Each setConditions call records a direction and recomputes both strings,
 * and the getters return the latest results.
 */
package com.brarenex.yx.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 排序
 */
public class SequencingConditionsUtils {
    //排序
    private Map<String, Integer> mSequencingMaps = null;
    //结果
    private String mSrotStr = "";
    private String mOrderStr = "";

    public SequencingConditionsUtils() {
        if (mSequencingMaps == null) {
            // The map keeps insertion order, which decides the order of fields in the result.
            mSequencingMaps = new LinkedHashMap<>();
        }
    }

    //设置条件
    public void setConditions(String type, int count) {
        // Value 1 means ascending and -1 descending. A zero is removed and put back, which moves
        // the key to the end, but getResult skips it. Putting an existing nonzero key again keeps
        // its place.
        if (count == 0)
            mSequencingMaps.remove(type);
        mSequencingMaps.put(type, count);
        getResult();
    }

    //获取结果
    private void getResult() {
        StringBuffer sort = new StringBuffer();
        StringBuffer order = new StringBuffer();
        // Example: price set to 1, then sales set to -1, gives sort "price,sales" and order
        // "asc,desc"; any value other than 1 or -1 is left out.
        for (String key : mSequencingMaps.keySet()){
            Integer integerValue = mSequencingMaps.get(key);
            if(integerValue != null && integerValue != 0){
                if(integerValue ==  1){
                    // A comma is added only after the first field written, which keeps both
                    // strings aligned item for item.
                    if(sort.length() == 0){
                        sort.append(key);
                        order.append("asc");
                    }else{
                        sort.append(","+key);
                        order.append(",asc");
                    }
                }
                if(integerValue == -1){
                    if(sort.length() == 0){
                        sort.append(key);
                        order.append("desc");
                    }else{
                        sort.append(","+key);
                        order.append(",desc");
                    }
                }
            }
        }
        mSrotStr = sort.toString();
        mOrderStr = order.toString();
        System.out.println("sort:" + sort.toString());
        System.out.println("order:" + order.toString());
    }

    public String getSortResult() {
        return mSrotStr;
    }

    public String getOrderResult() {
        return mOrderStr;
    }
}
