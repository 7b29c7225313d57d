package com.selnolix.huanggang.modules.videoplayer;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.m3u8.ProxyConfig;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV's part under Robolectric: the media player reads what it is given (the m3u8 proxy's playlist and,
 * through it, each segment), plays it for the playlist's length and reports a 1280x720 picture; the
 * compositor creates the surface of each SurfaceView shown. The m3u8 proxy gets a free local port.
 */
final class TvPlayer {

	/**
	 * Port 0 lets the system pick a free port. The socket is closed at once so the m3u8 proxy can
	 * bind that port itself.
	 */
	static void install() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			ProxyConfig.localPort = socket.getLocalPort();
		}
		// Every media player's data source is resolved through media(), which fetches it for real.
		ShadowMediaPlayer.setMediaInfoProvider(TvPlayer::media);
	}

	private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
		// The url is a private field of Robolectric's DataSource, read by reflection.
		String url = ReflectionHelpers.getField(source, "dataSource");
		double seconds = 0;
		try {
			for (String line : read(url).split("\n")) {
				if (line.startsWith("#EXTINF:")) {
					// Duration is the sum of the EXTINF lengths: "#EXTINF:9.5," adds 9.5. A line
					// without a comma throws and ends in "can't play".
					seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
				} else if (!line.startsWith("#") && !line.trim().isEmpty()) {
					// Each segment is resolved against the playlist url and read through the
					// proxy. Its content is dropped.
					read(new URL(new URL(url), line.trim()).toString());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("can't play " + url, e);
		}
		// Segments of 2, 2 and 1 s give 5000 ms. Preparation takes 100 ms.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 100);
		// At 1 ms of playback the size is set on the shadow, and the app's size listener is called
		// directly. That listener must be set by then, or this throws.
		info.scheduleEventAtOffset(1, (player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 1280);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
			MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
			listener.onVideoSizeChanged(player, 1280, 720);
		});
		return info;
	}

	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "ISO-8859-1")) {
			// "\\A" makes the whole body one token, and an empty body gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Lets the network threads and the main looper run: each step 50 ms of real time and that much of the TV's time. */
	static void run(View screen, long millis, long step) throws InterruptedException {
		// Each step sleeps 50 ms whatever its length: 3000 ms in 100 ms steps is 30 steps, 1.5 s
		// of real time.
		for (long t = 0; t < millis; t += step) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			// Surfaces are checked after every step, so a SurfaceView added during playback gets
			// its surface at the next one.
			showSurfaces(screen);
		}
	}

	/**
	 * Weak keys let views of destroyed activities go. A view is kept here so its surfaceCreated
	 * fires only once.
	 */
	private static final Set<View> SHOWN = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	private static void showSurfaces(View view) {
		if (view instanceof SurfaceView && SHOWN.add(view)) {
			for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(((SurfaceView) view).getHolder());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				showSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
