package com.selnolix.tv.pay.order;

/**
 * 付款数量异常，负数
 * 
 *
 */
public class NegativeQuantityException extends Exception {

}
