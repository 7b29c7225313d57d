/*
 * Accepts a response only when it is an OpenAPIResponse whose status is 200 and whose data is
 * non-null. Anything else is rejected, including null or another type. A rejected OpenAPIResponse
 * also has its status logged at debug level.
 */
package com.youku.player.base.api.validator;

import com.youku.player.base.api.exception.SecurityException;
import com.youku.player.base.entity.openapi.OpenAPIResponse;
import com.youku.player.base.logger.LG;

public class OpenAPIValidator<T> implements Validator<T> {

	@Override
	public boolean isValid(T response) throws SecurityException {
		boolean result = false;
		if (response != null && response instanceof OpenAPIResponse) {
			OpenAPIResponse openResponse = (OpenAPIResponse) response;
			if (response != null && openResponse.getStatus() == 200
					&& openResponse.getData() != null) {
				result = true;
			}

			if(!result) {
				LG.d(TAG,  "OpenAPI ret:"+ openResponse.getStatus());
			}
		}

		return result;
	}

}
