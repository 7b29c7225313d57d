/*
 * Prints the m3u8 demo's state rather than asserting it. Buttons are found by their visible text
 * and clicked one after another, with real and looper time advanced after each. A press that
 * starts another activity is followed into VideoPlayer, and the playlist and last segment behind
 * its video path are fetched.
 */
package com.youku.m3u8;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the m3u8 demo: the stand-in server as the m3u8 host, MainActivity under Robolectric,
 * its screen printed. -Dclicks=download,play,pause,Play presses those buttons in turn, gives each
 * -Dwait seconds (default 4) and prints the screen after it; Play opens VideoPlayer, and the
 * start reads the url its VideoView was given (the media player's part).
 */
@RunWith(RobolectricTestRunner.class)
public class M3u8Start {

	@Test
	public void start() throws Exception {
		System.setProperty("m3u8.youku_host", StandInServer.start());
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 100000, 100000); // the TV's storage
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity.getWindow().getDecorView(), "");
		// A missing or empty clicks property splits into a single "", which the check below skips.
		for (String click : System.getProperty("clicks", "").split(",")) {
			if (click.isEmpty()) {
				continue;
			}
			System.out.println("== press " + click);
			press(activity.getWindow().getDecorView(), click);
			run(Integer.parseInt(System.getProperty("wait", "4")));
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// handled once. A null result means the press stayed on MainActivity.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				print(activity.getWindow().getDecorView(), "");
				System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
				continue;
			}
			ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, next).setup();
			Activity player = controller.get();
			// Gives VideoPlayer three seconds to hand its VideoView a path.
			run(3);
			String url = shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoPath();
			System.out.println("VideoPlayer plays " + url);
			String m3u8 = read(url);
			System.out.println(m3u8);
			// The last line of the rewritten playlist is #EXT-X-ENDLIST (split drops the trailing
			// empty string), so the line before it names the last segment.
			String segment = m3u8.split("\n")[m3u8.split("\n").length - 2];
			// Resolves the segment name against the playlist url: ".../v.m3u8" with "2.ts" gives
			// ".../2.ts". The printed length counts bytes because of the ISO-8859-1 reading.
			System.out.println(segment + ": " + read(new URL(new URL(url), segment).toString()).length() + " bytes");
			controller.pause().stop().destroy();
		}
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "ISO-8859-1")) {
			// "\\A" matches only at the start of input, so next() returns the whole body. An empty
			// body would throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Lets the background tasks and the main looper run for that many seconds. */
	private static void run(int seconds) throws InterruptedException {
		// Each 100 ms step sleeps in real time for the background threads, then moves the paused
		// main looper's clock by the same amount so its posted work runs.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void press(View view, String text) {
		// The match is on exact text, and the walk goes on after a match, so every view with that
		// text is clicked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			press(((ViewGroup) view).getChildAt(i), text);
		}
	}

	private static void print(View view, String indent) {
		String name = view.getClass().getSimpleName();
		// Only TextViews, Buttons included, and ProgressBars print a line; other views only deepen
		// the indent for their children.
		if (view instanceof TextView) {
			System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ProgressBar) {
			System.out.println(indent + name + " " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
