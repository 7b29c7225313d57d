/*
 * Drives MainActivity under Robolectric against StandInServer's playlists. The tests cover
 * downloading to the cache with progress, a master playlist lacking the wanted variant, the play
 * clock with pause and seeking, and the hand-off to VideoPlayer through the local proxy.
 * MainActivity keeps playback state in static fields that outlive each instance, so setUp resets
 * them before building a fresh activity. waitFor polls a condition while advancing real and looper
 * time, and fails if the condition does not hold in time.
 */
package com.youku.m3u8;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		System.setProperty("m3u8.youku_host", StandInServer.start());
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 100000, 100000);
		// Static fields keep their values from the previous test in the same JVM. Resetting them
		// starts each test stopped, at second 0 and segment 0.
		MainActivity.isPlaying = false;
		MainActivity.totalSeconds = 0;
		MainActivity.currentSegIndex = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void downloadsTheM3u8AndItsTsFilesWithProgress() throws Exception {
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar1);
		activity.findViewById(R.id.button1).performClick();
		// button1 being enabled again is taken as the sign that the download has finished.
		waitFor(() -> activity.findViewById(R.id.button1).isEnabled(), 20);
		// Three segments give a maximum of 3, and with all of them fetched the progress is 3 as
		// well.
		assertEquals(3, progress.getMax());
		assertEquals(3, progress.getProgress());
		File cache = activity.getCacheDir();
		// The cached playlist points at the downloaded files, named ts/001.ts onward, instead of
		// the remote urls.
		assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:30\n#EXT-X-MEDIA-SEQUENCE:1\n#EXTINF:2\nts/001.ts\n#EXTINF:2\nts/002.ts\n"
				+ "#EXTINF:1\nts/003.ts\n#EXT-X-ENDLIST\n", new String(Files.readAllBytes(new File(cache, "ts.m3u8").toPath()), "UTF-8"));
		assertArrayEquals(Files.readAllBytes(StandInServer.data("m3u8/segment.ts").toPath()),
				Files.readAllBytes(new File(cache, "ts/003.ts").toPath()));
	}

	@Test
	public void aMasterPlaylistWithoutTheHd2VariantIsAParseError() throws Exception {
		// The static m3u8Url is read at the click, so setting it first sends the download to an
		// hd2 master playlist, which must end in the parse-error toast.
		MainActivity.m3u8Url = System.getProperty("m3u8.youku_host") + "/player/getM3U8/vid/XNTczNTI2NDEy/hd2/v.m3u8";
		activity.findViewById(R.id.button1).performClick();
		waitFor(() -> "解析错误".equals(ShadowToast.getTextOfLatestToast()), 5);
	}

	@Test
	public void playsSegmentBySegmentToTheEndAndSeeksToASegment() throws Exception {
		activity.findViewById(R.id.playBtn).performClick();
		waitFor(() -> "1".equals(text(R.id.segTextView)), 10);
		assertEquals("5", text(R.id.totalTextView));
		assertEquals(3, MainActivity.segs.length);
		waitFor(() -> "5".equals(text(R.id.playedTextView)), 10);
		// Two seconds after the clock reaches 5, the segment is still index 2 and the bar still 5,
		// so the clock does not run past the end.
		run(2); // past the last segment: it stays there
		assertEquals("2", text(R.id.segTextView));
		assertEquals(5, ((SeekBar) activity.findViewById(R.id.playBar)).getProgress());

		SeekBar bar = (SeekBar) activity.findViewById(R.id.playBar);
		// The new progress is set between the two tracking calls, so onStopTrackingTouch sees
		// second 3.
		activity.onStartTrackingTouch(bar);
		bar.setProgress(3);
		activity.onStopTrackingTouch(bar);
		waitFor(() -> "3".equals(text(R.id.playedTextView)), 5);
		// Second 3 lies in segment index 1, and play then carries on to second 5.
		assertEquals("1", text(R.id.segTextView));
		waitFor(() -> "5".equals(text(R.id.playedTextView)), 10);
	}

	@Test
	public void pauseStopsTheClockUntilPlayIsPressedAgain() throws Exception {
		Button playBtn = (Button) activity.findViewById(R.id.playBtn);
		playBtn.performClick();
		waitFor(() -> "1".equals(text(R.id.playedTextView)), 10);
		// A second click pauses and relabels the button "play". playedSeconds is read straight
		// from the static field to show it does not move for three seconds.
		playBtn.performClick();
		assertEquals("play", playBtn.getText().toString());
		int played = MainActivity.playedSeconds;
		run(3);
		assertEquals(played, MainActivity.playedSeconds);
		playBtn.performClick();
		assertEquals("pause", playBtn.getText().toString());
		waitFor(() -> "5".equals(text(R.id.playedTextView)), 10);
	}

	@Test
	public void playOpensVideoPlayerThatPlaysThroughTheLocalProxy() throws Exception {
		// The free port must be in ProxyConfig before the click, so that VideoPlayer's proxy binds
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			ProxyConfig.localPort = free.getLocalPort();
		}
		((android.view.ViewGroup) activity.findViewById(R.id.playBtn).getParent()).getChildAt(5).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
		ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
		VideoPlayer player = controller.get();
		run(2);
		String url = shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoPath();
		// The path given to the VideoView is the proxy's local url for the hd2 playlist, so
		// playback goes through the proxy.
		assertEquals(M3u8ProxyWebServer.getLocalURL(System.getProperty("m3u8.youku_host")
				+ "/player/getM3U8/vid/XNTczNTI2NDEy/type/hd2/v.m3u8"), url);
		String m3u8 = read(url);
		// The rewritten tail holds segments of 3 s and 2 s, renamed 0.ts and 1.ts.
		assertTrue(m3u8, m3u8.endsWith("#EXTINF:3,\n0.ts\n#EXTINF:2,\n1.ts\n#EXT-X-ENDLIST\n"));
		assertEquals(new String(Files.readAllBytes(StandInServer.data("m3u8/segment.ts").toPath()), "ISO-8859-1"),
				read(new URL(new URL(url), "1.ts").toString()));
		controller.pause().stop().destroy();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Package-visible, so M3u8ProxyWebServerTest reuses it. ISO-8859-1 keeps one char per byte, so
	 * the result can be compared with a file's bytes.
	 */
	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "ISO-8859-1")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** Lets the background tasks and the main looper run. */
	private static void run(int seconds) throws InterruptedException {
		waitFor(null, seconds);
	}

	private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// The condition is checked before each step, so one that already holds returns at once;
		// with null the loop runs the full time.
		for (int i = 0; i < seconds * 10 && (done == null || !done.getAsBoolean()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checked once more after the loop, so a condition met on the last step still passes; null
		// always passes.
		assertTrue("not done in " + seconds + " s", done == null || done.getAsBoolean());
	}
}
