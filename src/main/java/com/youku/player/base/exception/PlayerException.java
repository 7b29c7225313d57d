/*
 * An unchecked exception, unlike the api package's checked PlayerException, so callers need not
 * declare it.
 */
package com.youku.player.base.exception;

public class PlayerException extends RuntimeException {
	private static final long serialVersionUID = -5294998950647430810L;

	public PlayerException() {
		super();
	}

	public PlayerException(String msg) {
		super(msg);
	}

}
