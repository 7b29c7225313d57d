/*
 * Builds MainActivity, fills an empty menu taken from a PopupMenu through onCreatePanelMenu for
 * the options panel, and checks that the call returns true and adds a single item titled Settings.
 */
package com.youku.YKAnTracker;

import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensWithItsMenu() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
	}
}
