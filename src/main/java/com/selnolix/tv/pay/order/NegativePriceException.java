package com.selnolix.tv.pay.order;

/**
 * 价格参数异常，负数。
 * 
 *
 */
public class NegativePriceException extends Exception {

}
