/*
 * Drives a book's page and the video player under Robolectric from system properties and prints
 * what happens instead of asserting it. TvPlayer.install runs first. The page for -Dshow is built
 * and its Play is clicked, and the intent it starts is used to build VideoPlayerActivity. Each
 * -Dkeys entry is then pressed or waited out, with one status line printed after each. It ends by
 * dumping the VV queries collected in YoukuRoute.vv, the AnalyticsAgent log lines that start with
 * playHeart, and the progress rows RecordUtils holds for the show. PlayerManager's singleton and
 * YoukuRoute.vv are static, so a run sees whatever they already hold.
 */
package com.selnolix.huanggang.modules.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnolix.huanggang.R;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.model.RecordProgressInfo;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.youku.player.manager.PlayEvent;
import com.youku.player.manager.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.YoukuRoute;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the player (the stand-in server and its settings come from standin.StandInSettings): a book's
 * page (-Dshow, default h1yw01), its Play pressed, then VideoPlayerActivity with the TV's media player
 * part (TvPlayer). Each of -Dkeys is a remote key (ok, left, right, up, down, menu, back) or a menu
 * button (quality_smooth, quality_high, quality_super, scale_full, scale_resize, scale_auto) or wait:N
 * (seconds of the TV's time); after each the screen's state is printed. At the end: the VV statistics
 * the stand-in received, the heartbeats given to the analytics stand-in, and the book's learning records.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

	@Test
	public void start() throws Exception {
		// Must come before any activity is built, so the proxy port and the media info provider
		// are in place when the player prepares its source.
		TvPlayer.install();
		String show = System.getProperty("show", "h1yw01");
		Intent book = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class);
		book.putExtra(BookInfoActivity.EXTRA_SHOW_ID, show);
		Activity info = Robolectric.buildActivity(BookInfoActivity.class, book).setup().get();
		// 2000 ms in 100 ms steps is 20 looper steps, each after a 50 ms real sleep, which lets
		// the page's network loads finish before Play is clicked.
		TvPlayer.run(info.getWindow().getDecorView(), 2000, 100);
		info.findViewById(R.id.play).performClick();
		// Robolectric only records the started intent, so the player is built from that recorded
		// intent with its extras as the page set them.
		Intent intent = shadowOf(info).getNextStartedActivity();
		System.out.println("== " + show + ": Play starts " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
		Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		TvPlayer.run(player.getWindow().getDecorView(), 3000, 100);
		print(player, "start");
		// Entries are split on commas only; press trims spaces, but the wait: branch reads the
		// entry as given.
		for (String key : System.getProperty("keys", "ok,ok,right,menu,quality_high,scale_auto,wait:40").split(",")) {
			if (key.startsWith("wait:")) {
				// N seconds become N*1000 ms in 500 ms steps; wait:40 gives 40000 ms, 80 steps and
				// about 4 s of real sleep.
				TvPlayer.run(player.getWindow().getDecorView(), Integer.parseInt(key.substring(5)) * 1000L, 500);
			} else {
				press(player, key.trim());
				// One second of TV time after each press lets the screen react before its state is
				// printed.
				TvPlayer.run(player.getWindow().getDecorView(), 1000, 100);
			}
			print(player, key);
		}
		System.out.println("== VV received by the stand-in");
		for (Map<String, String> vv : YoukuRoute.vv) {
			// Duration and complete are printed only for queries that carry a duration key.
			System.out.println("  " + vv.get("type") + " " + vv.get("id") + " video_format=" + vv.get("video_format")
					+ (vv.containsKey("duration") ? " duration=" + vv.get("duration") + " complete=" + vv.get("complete") : ""));
		}
		System.out.println("== heartbeats (analytics stand-in)");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent")) {
			// Only messages starting with playHeart count as heartbeats; other AnalyticsAgent
			// lines are skipped.
			if (item.msg.startsWith("playHeart")) {
				System.out.println("  " + item.msg);
			}
		}
		System.out.println("== learning records of " + show);
		for (RecordProgressInfo record : new RecordUtils().getProgresses(player, show)) {
			System.out.println("  " + record.getVid() + " " + record.getProgress() + "/" + record.getDuration() + " ms");
		}
	}

	/**
	 * A key is first tried as a view id named key plus "_btn", so quality_high clicks
	 * R.id.quality_high_btn; getIdentifier returns 0 when no such id exists, and the key is then
	 * sent as a key event.
	 */
	private static void press(Activity player, String key) {
		int id = player.getResources().getIdentifier(key + "_btn", "id", player.getPackageName());
		if (id != 0) {
			player.findViewById(id).performClick();
			return;
		}
		// "ok" maps to KEYCODE_ENTER and "menu" or "back" map directly; "left" gives
		// KEYCODE_UNKNOWN here and is retried as KEYCODE_DPAD_LEFT.
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + ("ok".equals(key) ? "ENTER" : key.toUpperCase()));
		if (code == KeyEvent.KEYCODE_UNKNOWN) {
			code = KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + key.toUpperCase());
		}
		// Both down and up are sent to the activity, so handlers that act on either action see a
		// full press.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static void print(Activity player, String step) {
		// States other than playing and paused are printed as their raw number.
		int state = PlayerManager.getInstance().getState();
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.title_layout, R.id.progress_layout, R.id.status_img, R.id.setting_layout,
				R.id.list_layout, R.id.waiting_layout }) {
			if (player.findViewById(id).getVisibility() == View.VISIBLE) {
				shown.append(' ').append(player.getResources().getResourceEntryName(id));
			}
		}
		// The latest dialog may belong to an earlier step, so it is reported only while it is
		// still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== " + step + ": \"" + ((TextView) player.findViewById(R.id.title)).getText() + "\" "
				+ ((TextView) player.findViewById(R.id.time)).getText() + " "
				+ (state == PlayEvent.PE_STATE_PLAYING ? "playing" : state == PlayEvent.PE_STATE_PAUSED ? "paused" : "state " + state)
				+ ", quality " + PlayerManager.getInstance().getCurrentDefinition() + " (Config "
				+ new Config().getVideoQuality(player) + "), shown:" + shown
				+ (dialog != null && dialog.isShowing() ? ", dialog" : "") + (player.isFinishing() ? ", finishing" : ""));
	}
}
