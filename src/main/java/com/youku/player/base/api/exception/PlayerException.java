/*
 * A checked exception whose four constructors pass their message and cause unchanged to Exception,
 * so callers must declare or catch it.
 */
package com.youku.player.base.api.exception;

public class PlayerException extends Exception {
	private static final long serialVersionUID = 1L;

	public PlayerException() {
		super();
	}

	public PlayerException(String msg) {
		super(msg);
	}

	public PlayerException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public PlayerException(Throwable throwable) {
		super(throwable);
	}

}
