/*
 * A generic envelope holding a numeric status, its text and a payload of type T; OpenAPIValidator
 * accepts it only with status 200 and non-null data.
 */
package com.youku.player.base.entity.openapi;

public class OpenAPIResponse<T> {
	private int status;
	private String statusText;
	private T data;

	public T getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}

}
