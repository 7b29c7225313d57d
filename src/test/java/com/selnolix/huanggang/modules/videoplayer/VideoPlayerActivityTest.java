/*
 * Checks the video player end to end on the same path a user takes. play() opens a book page,
 * clicks Play and builds the player from the intent it starts, keeping the controller so tests can
 * pause, stop and destroy it later. The tests send keys to particular views, click setting buttons
 * and run the looper through TvPlayer. They then check PlayerManager's state, position and
 * definition, the title, the VV queries in YoukuRoute.vv and the progress rows from RecordUtils.
 * setUp resets the state that outlives a test: the media provider and port, the VV list, the
 * manager singleton and the record table.
 */
package com.selnolix.huanggang.modules.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.db.DataBaseHelper;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.modules.ConfirmDialog;
import com.youku.player.manager.PlayEvent;
import com.youku.player.manager.PlayerManager;
import com.youku.player.widget.SystemVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.YoukuRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private ActivityController<VideoPlayerActivity> controller;
	private VideoPlayerActivity player;

	@Before
	public void setUp() throws Exception {
		TvPlayer.install();
		// The VV list is static and would otherwise hold queries from earlier tests, so the
		// contains checks could pass on stale entries.
		YoukuRoute.vv.clear();
		// each test's clock starts anew: so does the player's manager, as in a new process
		ReflectionHelpers.setStaticField(PlayerManager.class, "mInstance", null);
		// Saved progress decides which episode play() resumes, so leftover rows from another test
		// would change the starting title.
		DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.delete(DataBaseHelper.RECORD_TABLE_NAME, null, null);
	}

	/** The book's page, its Play pressed, the player started as it asks. */
	private void play(String showId) throws Exception {
		Intent book = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class);
		book.putExtra(BookInfoActivity.EXTRA_SHOW_ID, showId);
		Activity info = Robolectric.buildActivity(BookInfoActivity.class, book).setup().get();
		TvPlayer.run(info.getWindow().getDecorView(), 2000, 100);
		info.findViewById(R.id.play).performClick();
		// The controller is kept so tests can run the pause, stop and destroy lifecycle, which is
		// when the third episode's progress gets stored.
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		player = controller.get();
		TvPlayer.run(player.getWindow().getDecorView(), 3000, 100);
	}

	private void run(long millis) throws InterruptedException {
		// 500 ms steps each sleep 50 ms of real time, so run(30000) is 60 steps and about 3 s of
		// real waiting.
		TvPlayer.run(player.getWindow().getDecorView(), millis, 500);
	}

	/**
	 * Only ACTION_DOWN is sent, and it goes to the given view rather than the activity, so the
	 * same key code can act differently on the transparent button and on the progress bar.
	 */
	private void key(int id, int keyCode) {
		player.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	private String title() {
		return ((TextView) player.findViewById(R.id.title)).getText().toString();
	}

	private static int position() {
		return PlayerManager.getInstance().getCurrentPosition();
	}

	/**
	 * Reduces each query to type and id, for example "begin XHH1YW0101", so tests can check
	 * order-free membership.
	 */
	private static List<String> vv() {
		List<String> sent = new ArrayList<String>();
		for (Map<String, String> query : YoukuRoute.vv) {
			sent.add(query.get("type") + " " + query.get("id"));
		}
		return sent;
	}

	@Test
	public void playsTheBookEpisodeByEpisode() throws Exception {
		play("h1yw01");
		assertEquals("黄冈小状元 语文一年级 第1课", title());
		assertEquals(PlayEvent.PE_STATE_PLAYING, PlayerManager.getInstance().getState());
		// 30000 ms is the total of the playlist's EXTINF lengths as TvPlayer reads them.
		assertEquals(30000, PlayerManager.getInstance().getDuration());
		assertTrue(vv().contains("begin XHH1YW0101"));

		key(R.id.transparent_button, KeyEvent.KEYCODE_ENTER);
		run(400);
		assertEquals(PlayEvent.PE_STATE_PAUSED, PlayerManager.getInstance().getState());
		assertEquals(View.VISIBLE, player.findViewById(R.id.status_img).getVisibility());
		key(R.id.progressbar_videoplayer, KeyEvent.KEYCODE_ENTER);
		run(400);
		assertEquals(PlayEvent.PE_STATE_PLAYING, PlayerManager.getInstance().getState());

		// Right is sent to both views, and after 2 s of play the position must have moved at least
		// 10 s past its earlier point, to at least 12000.
		key(R.id.transparent_button, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(R.id.progressbar_videoplayer, KeyEvent.KEYCODE_DPAD_RIGHT);
		run(2000);
		assertTrue("seeks 10 s on: " + position(), position() >= 12000);

		key(R.id.transparent_button, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, player.findViewById(R.id.setting_layout).getVisibility());
		player.findViewById(R.id.quality_high_btn).performClick();
		run(3000);
		// Quality 2 must be both stored in Config and used by the player, and the reload must keep
		// the position it had.
		assertEquals(2, new Config().getVideoQuality(player));
		assertEquals(2, PlayerManager.getInstance().getCurrentDefinition());
		assertTrue("goes on where it was: " + position(), position() >= 12000);

		player.findViewById(R.id.scale_auto_btn).performClick();
		View video = ((ViewGroup) player.findViewById(R.id.screen_container)).getChildAt(0);
		assertTrue(video instanceof SystemVideoView);
		// With the 1280x720 size TvPlayer reports, auto scale leaves the video view with a
		// positive left margin.
		assertTrue(((ViewGroup.MarginLayoutParams) video.getLayoutParams()).leftMargin > 0);

		// 20 s more runs past the 30 s first episode, so the second one starts and the first has
		// over 25000 ms of recorded progress.
		run(20000);
		assertEquals("黄冈小状元 语文一年级 第2课", title());
		assertTrue(new RecordUtils().getProgress(player, "XHH1YW0101") > 25000);
		assertTrue(vv().toString(), vv().contains("end XHH1YW0101"));
		assertTrue(vv().contains("begin XHH1YW0102"));

		run(30000);
		assertEquals("黄冈小状元 语文一年级 第3课", title());
		assertTrue(new RecordUtils().getProgress(player, "XHH1YW0102") > 25000);

		run(5000);
		// Destroying the player stores about 5 s into the third episode; playing the book again
		// resumes that episode within 1000 ms of the kept value.
		controller.pause().stop().destroy();
		int kept = new RecordUtils().getProgress(player, "XHH1YW0103");
		assertTrue("kept " + kept, kept >= 4000);
		play("h1yw01");
		assertEquals("黄冈小状元 语文一年级 第3课", title());
		assertTrue("resumes at " + position(), position() >= kept - 1000);
	}

	/** An episode chosen from the list keeps its own progress when it plays to its end. */
	@Test
	public void aChosenEpisodeRecordsItsOwnProgress() throws Exception {
		play("h1yw01");
		((ViewGroup) player.findViewById(R.id.list)).getChildAt(1).performClick();
		run(3000);
		assertEquals("黄冈小状元 语文一年级 第2课", title());
		run(30000);
		assertEquals("黄冈小状元 语文一年级 第3课", title());
		assertTrue(new RecordUtils().getProgress(player, "XHH1YW0102") > 25000);
		controller.pause().stop().destroy();
	}

	/** Unpaid, the next episode past the free ones asks to buy, as a chosen one does. */
	@Test
	public void nextEpisodePastTheFreeOnesAsksToBuy() throws Exception {
		// Marks the third episode at 26000 of 30000 ms, so play() resumes it near its end and 6 s
		// later the player moves on to the next episode.
		new RecordUtils().mark(RuntimeEnvironment.getApplication(), "XHH1YW0103", "", "", 26000, "", "h1yw01", 30000);
		// gbAllFree is static, so the finally block sets it back even when an assertion fails and
		// later tests still play free.
		Configuration.gbAllFree = false;
		try {
			play("h1yw01");
			assertEquals("黄冈小状元 语文一年级 第3课", title());
			run(6000);
			assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Configuration.gbAllFree = true;
			controller.pause().stop().destroy();
		}
	}
}
