/*
 * Exercises the watch-history store through IRecordUtils against the app's real SQLite tables.
 * Each test starts from an empty record table and marks videos the way the player does. It then
 * reads them back as progress, a book's episodes, the last video and the day-grouped history.
 * After marking, the date column is rewritten directly in the table, so that day buckets can be
 * tested without waiting.
 */
package com.selnolix.huanggang.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.selnolix.huanggang.model.Record;
import com.selnolix.huanggang.model.RecordInfo;
import com.selnolix.huanggang.model.RecordProgressInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final IRecordUtils records = new RecordUtils();

	@Before
	public void emptyRecords() {
		// the helper is a singleton that outlives each test's application
		DataBaseHelper.getInstance(context).getWritableDatabase().delete(DataBaseHelper.RECORD_TABLE_NAME, null, null);
	}

	/** the player's order: vid, picture, title, progress (ms), show name, showid, duration (ms) */
	private void watch(String vid, int progress, String showId, long daysAgo) {
		// mark stamps the row with its own date, so the update below has to run after it or it
		// would be overwritten.
		records.mark(context, vid, "http://img/" + vid, "title " + vid, progress, "book " + showId, showId, 600000);
		ContentValues date = new ContentValues();
		date.put(DataBaseHelper.RECORD_TABLE_FIELD_DATE,
				String.valueOf(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000));
		DataBaseHelper.getInstance(context).getWritableDatabase().update(DataBaseHelper.RECORD_TABLE_NAME, date,
				DataBaseHelper.RECORD_TABLE_FIELD_VID + "=?", new String[] { vid });
	}

	@Test
	public void markedVideoIsReadBack() {
		records.mark(context, "v1", "http://img/v1", "lesson 1", 120000, "Maths 1", "show1", 600000);
		// Marking the same vid twice keeps one row: the later progress replaces the earlier, as
		// the single entry in getProgresses confirms.
		records.mark(context, "v1", "http://img/v1", "lesson 1", 300000, "Maths 1", "show1", 600000);
		assertEquals(300000, records.getProgress(context, "v1"));
		assertEquals("show1", records.getShowIdByVid(context, "v1"));
		List<RecordProgressInfo> progresses = records.getProgresses(context, "show1");
		assertEquals(1, progresses.size());
		assertEquals(600000, progresses.get(0).getDuration());
		RecordInfo info = records.getRecord(context);
		// The show name passed to mark is read back as the record's tags, and the video title as
		// its title.
		assertEquals("Maths 1", info.getTodayList().get(0).getTags());
		assertEquals("lesson 1", info.getTodayList().get(0).getTitle());

		// An unknown vid reads as progress 0; an unknown show gives a null last video and an
		// empty, not null, progress list.
		assertEquals(0, records.getProgress(context, "unseen"));
		assertNull(records.getLastVideo(context, "unseen show"));
		assertTrue(records.getProgresses(context, "unseen show").isEmpty());
	}

	@Test
	public void recordsAreNewestFirstInDayBuckets() {
		watch("old", 1000, "show1", 3);
		watch("yesterday", 1000, "show1", 1);
		watch("today", 1000, "show2", 0);
		watch("todayLater", 1000, "show2", 0);
		RecordInfo info = records.getRecord(context);
		// Both of today's rows go to the today list; the older ones go to the other list, newest
		// first.
		assertEquals(2, info.getTodayList().size());
		List<Record> other = info.getOtherList();
		assertEquals("yesterday", other.get(0).getVideoinfo().getVideoid());
		// state carries the record's age in days: 1 for yesterday, 3 for the record placed three
		// days back.
		assertEquals(1, other.get(0).getState());
		assertEquals("old", other.get(1).getVideoinfo().getVideoid());
		assertEquals(3, other.get(1).getState());
		// the last video of a book is its newest record
		assertEquals("yesterday", records.getLastVideo(context, "show1"));
	}
}
