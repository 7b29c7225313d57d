/*
 * The contract for judging a response of type T, with TAG shared as the log tag by
 * implementations.
 */
package com.youku.player.base.api.validator;

import com.youku.player.base.api.exception.SecurityException;

public interface Validator<T> {

	String TAG = "Validator";

	boolean isValid(T response) throws SecurityException;

}
