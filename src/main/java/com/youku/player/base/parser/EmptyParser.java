/*
 * Implements Parser as an identity step: the input string comes back unchanged, null included.
 */
package com.youku.player.base.parser;

import org.json.JSONException;

public class EmptyParser implements Parser<String> {

    @Override
    public String parse(String json) throws JSONException {
        return json;
    }

}
