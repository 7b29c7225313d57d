/*
 * Values for PriceInfo discountState; only ACTIVATED makes isDataRight check the discount.
 */
package com.selnolix.konkapaymidware;

public class DiscountState {
	public static final int ACTIVATED = 1;

	public static final int FORBIDDEN = 0;
}
