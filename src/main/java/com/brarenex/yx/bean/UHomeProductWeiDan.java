package com.brarenex.yx.bean;

/**
 * Description: 尾单产品列表项，字段与 BaseProduct 相同
 */
public class UHomeProductWeiDan extends BaseProduct {

}
