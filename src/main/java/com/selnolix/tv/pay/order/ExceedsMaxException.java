package com.selnolix.tv.pay.order;

/**
 * 异常 参数太长,超过最大长度
 * 
 *
 */
public class ExceedsMaxException extends Exception {
	
}
