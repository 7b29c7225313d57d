package com.youku.tv.antipiracy;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the antipiracy demo, prints its screen, then presses each button and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AntipiracyStart {

	@Test
	public void start() {
		// Asserts nothing; it only prints the screens.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		print(activity);
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout);
		// Buttons are pressed in layout order, and the whole visible tree is printed after each
		// press.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof Button) {
				System.out.println("== press \"" + ((Button) v).getText() + "\"");
				v.performClick();
				texts(activity.getWindow().getDecorView());
			}
		}
	}

	/** Prints the visible texts and the items of the options menu (made as the window makes it on MENU). */
	public static void print(Activity activity) {
		texts(activity.getWindow().getDecorView());
		// The PopupMenu only supplies an empty Menu; onCreatePanelMenu fills it as the window
		// would on MENU.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++)
			System.out.println("menu: " + menu.getItem(i).getTitle());
	}

	static void texts(View v) {
		// A view that is not visible hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews, so the same check prints them; empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println((v instanceof Button ? "button: " : "text: ") + ((TextView) v).getText());
		// The instanceof test in the loop condition stops the recursion at leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i));
	}
}
