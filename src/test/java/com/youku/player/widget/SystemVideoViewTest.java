/*
 * Measures SystemVideoView under exact size specs and checks that it fits the picture's aspect
 * inside them.
 */
package com.youku.player.widget;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SystemVideoViewTest {

	/**
	 * EXACTLY specs hand the view a fixed box; the result reads as "WxH".
	 */
	private static String measure(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
	}

	/** The picture keeps its aspect within the space it is given; before its size is known it fills it. */
	@Test
	public void keepsThePictureAspectWithinItsSpace() {
		SystemVideoView view = new SystemVideoView(RuntimeEnvironment.getApplication());
		assertEquals("1000x1000", measure(view, 1000, 1000));
		view.onVideoSizeChanged(null, 1280, 720);
		// 1280x720 in 1000x1000: width limits, so 1000 × 720 / 1280 = 562.5 becomes 562. In
		// 1000x400, height limits, so 400 × 1280 / 720 = 711.1 becomes 711.
		assertEquals("1000x562", measure(view, 1000, 1000));
		assertEquals("711x400", measure(view, 1000, 400));
	}
}
