/*
 * Hashes a string's bytes, taken in the platform default charset, through the utility MD5 class.
 */
package com.selnolix.tv.pay.order;

/**
 * 订单校验码
 *
 */
class MD5 {

	static String getMD5(String str) {
		return iapp.eric.utils.base.MD5.get(str.getBytes());
	}
}
