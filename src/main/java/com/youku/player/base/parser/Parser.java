/*
 * Contract for turning a JSON string into a value of type T.
 */
package com.youku.player.base.parser;

import org.json.JSONException;

public interface Parser<T> {

	String TAG = "Parser";
	public T parse(String json) throws JSONException;
}
