/*
 * Turns a JSON string into an instance of the class given at construction, using fastjson. A null
 * input or null class gives null, and fastjson errors are rethrown as org.json JSONException so
 * every Parser caller catches one exception type.
 */
package com.youku.player.base.parser;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;

public class JSONParser <T> implements Parser<T>{

	private Class<?> clzz;
	
	public JSONParser(Class<?> clzz){
		this.clzz = clzz;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T parse(String json) throws JSONException {
		if(null != json && null != clzz){
			try {
				// The cast is unchecked, so pairing T with a different class surfaces later as a
				// ClassCastException where the result is used.
				return (T) JSON.parseObject(json,clzz);
			} catch (com.alibaba.fastjson.JSONException e) {
				throw new JSONException(e.getMessage());
			}
		}
		return null;
	}

}
