/*
 * Integer codes for the two payment methods an order can use.
 */
package com.selnolix.konkapaymidware;

public class PayType {
	/**
	 * 二维码支付
	 */
	public static final int QR_CODE = 1;
	/**
	 * 充值卡支付
	 */
	public static final int RECHARGEABLE_CARD = 2;
}
