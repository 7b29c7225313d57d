/*
 * Codes for the unit in which a count or period is measured.
 */
package com.selnolix.konkapaymidware;

public class LimitUnit {
	public static final int MINUTE = 1;

	public static final int TIME = 2;

	public static final int DAY = 3;
}
