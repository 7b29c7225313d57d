/*
 * Maps between the integer definition codes and Quality values in both directions. Codes outside
 * 1-5 become UNCERTAINTY, and null or any other Quality becomes 0, so 0 maps to UNCERTAINTY and
 * back to 0.
 */
package com.youku.player.base.utils;

import com.youku.player.manager.MediaResource.Quality;

/**
 * definition (1 fluency, 2 high, 3 hd2, 4 1080p, 5 4k) to and from Quality
 */
public class QualityConvertUtil {

	public static Quality definition2Quality(int definition) {
		switch (definition) {
		case 1:
			return Quality.FLUENCY;
		case 2:
			return Quality.HIGH;
		case 3:
			return Quality.HD2;
		case 4:
			return Quality.HD1080P;
		case 5:
			return Quality.HD4;
		default:
			return Quality.UNCERTAINTY;
		}
	}

	public static int quality2Definition(Quality quality) {
		if (quality == null) {
			return 0;
		}
		switch (quality) {
		case FLUENCY:
			return 1;
		case HIGH:
			return 2;
		case HD2:
			return 3;
		case HD1080P:
			return 4;
		case HD4:
			return 5;
		default:
			return 0;
		}
	}
}
