package com.youku.YKAnTracker;

import com.youku.tv.antipiracy.AntipiracyStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the YKAnTracker demo and prints its screen and options menu. */
@RunWith(RobolectricTestRunner.class)
public class TrackerStart {

	@Test
	public void start() {
		// Output comes from the antipiracy module's print helper.
		AntipiracyStart.print(Robolectric.setupActivity(MainActivity.class));
	}
}
