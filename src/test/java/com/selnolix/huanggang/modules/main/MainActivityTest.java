package com.selnolix.huanggang.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The home screen: the first books of the content server, and the platform check's dialog over it. */
	@Test
	public void homeShowsBooksBehindThePlatformCheck() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NetworkImageView first = (NetworkImageView) main.findViewById(R.id.course1);
		for (int i = 0; i < 50 && first.getImageURL() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the platform check runs at 500 ms
		assertEquals("猜你喜欢", ((TextView) main.findViewById(R.id.today)).getText().toString());
		assertTrue(first.getImageURL().endsWith("showid=z3f2a1"));
		assertTrue(((NetworkImageView) main.findViewById(R.id.course3)).getImageURL().endsWith("showid=h3wy01"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("本应用仅支持在 Selnolix 电视上使用", ((TextView) dialog.findViewById(R.id.note)).getText().toString());
	}
}
