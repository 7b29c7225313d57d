package com.selnolix.tv.pay.order;

/**
 * 价格参数异常，零
 * 
 *
 */
public class ZeroPriceException extends Exception {

}
