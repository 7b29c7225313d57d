package com.selnolix.tv.pay.order;

/**
 * 付款数量异常，零
 * 
 *
 */
public class ZeroQuantityException extends Exception {

}
