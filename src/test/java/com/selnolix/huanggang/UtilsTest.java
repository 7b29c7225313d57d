/*
 * Checks two helpers under Robolectric: the weekday string that keys the timetable, and the
 * platform checks, which both answer false on the test host.
 */
package com.selnolix.huanggang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void weekdayCountsFromSunday() {
		// java.time: Monday 1 .. Sunday 7; the app's timetable: Sunday "1", Monday "2" .. Saturday "7"
		assertEquals(String.valueOf(LocalDate.now().getDayOfWeek().getValue() % 7 + 1), Utils.getWeekToday());
	}

	@Test
	public void thisHostIsNoSelnolixTv() {
		assertFalse(Utils.isSelnolixMiddleware());
		assertFalse(Utils.isSelnolixTv(RuntimeEnvironment.getApplication()));
	}
}
