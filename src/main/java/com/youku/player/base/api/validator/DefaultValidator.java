/*
 * A validator that accepts every response, including null, by always returning true.
 */
package com.youku.player.base.api.validator;

public class DefaultValidator<T> implements Validator<T> {

	@Override
	public boolean isValid(T response) {
		return true;
	}

}
