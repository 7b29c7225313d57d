/*
 * Checked exception with an optional detail message, raised for empty required strings.
 */
package com.selnolix.tv.pay.order;

/**
 * 异常 参数空
 * 
 *
 */
public class NullDataException extends Exception {

	NullDataException() {
		super();
	}

	NullDataException(String detailMessage) {
		super(detailMessage);
	}
}
