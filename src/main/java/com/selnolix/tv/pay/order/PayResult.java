/*
 * Integer codes for payment outcomes: success, payment failure, local failure and user
 * cancellation.
 */
package com.selnolix.tv.pay.order;

/**
 * 支付结果
 *
 */
public class PayResult {

	public static final int PAY_SUCCESS = 1;// 支付成功

	public static final int PAY_FAIL = -2;// 支付失败

	public static final int PAY_LOCAL_FAIL = -1;// 本地失败

	public static final int PAY_CANCEL = 0;// 用户取消
}
