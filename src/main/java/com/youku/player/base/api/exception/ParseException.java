/*
 * Checked exception that carries a message for data that could not be parsed.
 */
package com.youku.player.base.api.exception;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String msg) {
		super(msg);
	}
}
