/*
 * results stays untyped; getResult re-serialises it with fastjson and parses it into the requested
 * class, returning null when it is absent.
 */
package com.youku.player.entity;

import com.alibaba.fastjson.JSON;

/**
 * {"status":"success","results":{...}}
 */
public class RequestResult<T> {
	public String status;
	public Object results;

	public boolean isSuccess() {
		return "success".equals(status) && results != null;
	}

	public T getResult(Class<T> clazz) {
		return results == null ? null : JSON.parseObject(JSON.toJSONString(results), clazz);
	}
}
