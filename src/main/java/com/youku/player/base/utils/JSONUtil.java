/*
 * Runs a Parser over a string and turns a JSONException into a ParseException whose message
 * carries the whole input, while other exceptions pass through unchanged.
 */
package com.youku.player.base.utils;

import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.logger.LG;
import com.youku.player.base.parser.Parser;

import java.io.IOException;

import org.json.JSONException;

public class JSONUtil {

	public static <T> T consume(Parser<T> parser, String data)
			throws PlayerException, IOException, ParseException {

		try {
			return parser.parse(data);
		} catch (JSONException e) {
			LG.e("Parser", e.getMessage());
			e.printStackTrace();
			throw new ParseException("error parse JSON content:" + data);
		}
	}

}
