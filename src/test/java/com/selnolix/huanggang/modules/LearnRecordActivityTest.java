/*
 * Checks the learning record screen, which groups watched videos by day into two rows. Records are
 * written with RecordUtils.mark, and then their date column is overwritten to place them on a
 * chosen day. Rows for today and yesterday carry those labels, and other days are labelled by
 * date. A click replays just that one video.
 */
package com.selnolix.huanggang.modules;

import static com.selnolix.huanggang.Screens.next;
import static com.selnolix.huanggang.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Screens;
import com.selnolix.huanggang.db.DataBaseHelper;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.modules.videoplayer.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.android.support.v17.leanback.widget.HorizontalGridView;

@RunWith(RobolectricTestRunner.class)
public class LearnRecordActivityTest {
	/**
	 * 86,400,000 ms; declared long so that daysAgo * DAY is computed in long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	/** Watched videos (as the player marks them) on the day they were watched. */
	private void watched(String vid, String title, String showId, long daysAgo) {
		// Every video is marked 60000 of 600000 ms watched, and its show name is "书" plus the show
		// id, which the replay intent reads back.
		new RecordUtils().mark(app, vid, "http://img/" + vid, title, 60000, "书" + showId, showId, 600000);
		// Raw SQL on the record table; it runs after mark so that mark's own date stamp is
		// replaced.
		DataBaseHelper.getInstance(app).getWritableDatabase().execSQL("update record set _date=? where _vid=?",
				new Object[] {String.valueOf(System.currentTimeMillis() - daysAgo * DAY), vid});
	}

	/** Today's and yesterday's videos, labelled so; a click replays that video alone. */
	@Test
	public void recordsShowTodayAndYesterdayAndReplay() {
		watched("XHH1YW0101", "第1课", "h1yw01", 0);
		watched("XHH7SX0101", "第一章", "h7sx01", 1);
		LearnRecordActivity a = Screens.start(LearnRecordActivity.class, new Intent(app, LearnRecordActivity.class));
		assertEquals(app.getString(R.string.today), text(a, R.id.text_today));
		assertEquals(app.getString(R.string.yestoday), text(a, R.id.text_yestoday));
		HorizontalGridView yesterday = (HorizontalGridView) a.findViewById(R.id.recyclerview_yestoday);
		assertEquals(1, yesterday.getChildCount());
		yesterday.getChildAt(0).performClick();
		Intent play = next(a, VideoPlayerActivity.class);
		// The replay list holds only that video, so its index is 0 and isRecord marks the play as
		// a replay.
		assertEquals(0, play.getIntExtra("index", -1));
		assertTrue(play.getBooleanExtra("isRecord", false));
		assertEquals("h7sx01", play.getStringExtra("show_id"));
		assertEquals("书h7sx01", play.getStringExtra("show_name"));
		// The single entry in the list is the clicked video itself.
		assertEquals("XHH7SX0101", ((MyVideoInfo) play.getParcelableArrayListExtra("video_info_list").get(0)).getVideoid());
	}

	/** Without a video today, the newest day comes first; both rows are labelled by date. */
	@Test
	public void olderRecordsAreLabelledByDate() {
		watched("XHH1YW0101", "第1课", "h1yw01", 1);
		watched("XHH7SX0101", "第一章", "h7sx01", 3);
		LearnRecordActivity a = Screens.start(LearnRecordActivity.class, new Intent(app, LearnRecordActivity.class));
		long now = System.currentTimeMillis();
		// Expected labels come from getDateByTime with the same offsets the records were given, so
		// they match whatever the current date is.
		assertEquals(com.selnolix.huanggang.Utils.getDateByTime(now - DAY), text(a, R.id.text_today));
		assertEquals(com.selnolix.huanggang.Utils.getDateByTime(now - 3 * DAY), text(a, R.id.text_yestoday));
	}
}
