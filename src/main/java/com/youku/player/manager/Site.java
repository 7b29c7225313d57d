/*
 * Each constant carries a string code, which getString returns.
 */
package com.youku.player.manager;

/**
 * 接入站点，取值作为url的site参数
 */
public enum Site {
	YOUKU("1");

	private final String value;

	Site(String value) {
		this.value = value;
	}

	public String getString() {
		return value;
	}
}
