package com.selnolix.tv.pay.order;

/**
 * 价格参数异常，多于两位小数
 * 
 *
 */
public class DecimalPriceException extends Exception {

}
