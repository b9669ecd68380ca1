package com.brarenex.yx.bean;

/**
 * Description: 尾单产品，字段与 BaseProduct 相同
 */
public class ProductWeiDan extends BaseProduct {

}
