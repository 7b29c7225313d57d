/*
 * Checked exception that carries only a message; importing classes must write the java.lang one by
 * its full name.
 */
package com.youku.player.base.api.exception;

/**
 * 返回数据校验失败（不是java.lang.SecurityException）
 */
public class SecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public SecurityException(String msg) {
		super(msg);
	}
}
