/*
 * Concrete subclasses fix OpenAPIResponse's type argument, so the payload type, LiveDetail or
 * LibVersion, stays in each class's generic superclass instead of being erased.
 */
package com.youku.player.base.entity.openapi;

import com.youku.player.base.entity.LibVersion;
import com.youku.player.base.entity.LiveDetail;

public class OpenAPIWrap {

	public static class LiveDetailWrap extends OpenAPIResponse<LiveDetail> {
	}

	public static class LibVersionWrap extends OpenAPIResponse<LibVersion> {
	}
}
