/*
 * Drives MainActivity under Robolectric and checks what its views show. setUp runs the activity
 * through its start-up and keeps its root layout. Each test then either reads the result line or
 * calls press, which clicks a button in that layout by its label and returns the display's text.
 */
package com.youku.tv.antipiracy;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private ViewGroup layout;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
		layout = (ViewGroup) activity.findViewById(R.id.layout);
	}

	/**
	 * Looks only at the layout's direct children and clicks every Button whose label matches, so a
	 * repeated label clicks all of them. If nothing matches, it still returns whatever the display
	 * already held.
	 */
	private String press(String button) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof Button && button.equals(((Button) v).getText().toString()))
				v.performClick();
		}
		return ((TextView) activity.findViewById(R.id.display)).getText().toString();
	}

	@Test
	public void resultShowsTheNeonLine() {
		TextView result = (TextView) activity.findViewById(R.id.result);
		// The optional "dont " group accepts both forms of the line. The actual text is the
		// failure message.
		assertTrue(result.getText().toString(), result.getText().toString().matches("Result error, (dont )?support neno"));
		assertEquals(Color.RED, result.getCurrentTextColor());
	}

	@Test
	public void runStatementShowsTheLuaVariable() {
		assertEquals("This is string in lua script statement", press("Run statement"));
	}

	@Test
	public void runFileCallsTheScriptFunctionWithTheJavaArgument() {
		assertEquals("Function in Lua file returns: Parameters pushed from Java", press("Run file"));
	}

	@Test
	public void callAndroidApiAddsTheScriptsTextView() {
		// The count is taken before the click, so the script's new TextView is expected at index
		// count, at the end of the layout.
		int count = layout.getChildCount();
		press("Call Android API");
		assertEquals(count + 1, layout.getChildCount());
		assertEquals("set TextView by Lua, and texts from Java to Lua", ((TextView) layout.getChildAt(count)).getText().toString());
	}
}
