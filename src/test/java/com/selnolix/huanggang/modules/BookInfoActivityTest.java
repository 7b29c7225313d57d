/*
 * Drives the book page and its episodes screen under Robolectric. Seeded records and timetable
 * rows decide what the page shows, and clicks lead to the player or the episodes screen; the test
 * reads the intent each click starts. open waits until the All button becomes visible before any
 * test reads the views. Records, courses and favourites are written through the app's own table
 * helpers.
 */
package com.selnolix.huanggang.modules;

import static com.selnolix.huanggang.Screens.next;
import static com.selnolix.huanggang.Screens.text;
import static com.selnolix.huanggang.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Screens;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.db.FavTableUtils;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.modules.videoplayer.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m.android.support.v17.leanback.widget.HorizontalGridView;

@RunWith(RobolectricTestRunner.class)
public class BookInfoActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	/** The book's page, as a cover or a book in the grid opens it. */
	private BookInfoActivity open(String showId) {
		// The book is chosen by the "show_id" extra, the same key the player's intent carries.
		final BookInfoActivity a = Screens.start(BookInfoActivity.class,
				new Intent(app, BookInfoActivity.class).putExtra("show_id", showId));
		waitFor(() -> a.findViewById(R.id.all).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The book, its episodes with what was watched, Play resuming the last one, All listing them all. */
	@Test
	public void showsTheBookAndPlayResumesTheLastEpisode() {
		// 330000 of 660000 ms is half, which the third episode's tile must show as 50%.
		new RecordUtils().mark(app, "XHH1YW0103", "http://img/3", "第3课", 330000, "黄冈小状元 语文一年级", "h1yw01", 660000);
		BookInfoActivity a = open("h1yw01");
		assertEquals("黄冈小状元 语文一年级", text(a, R.id.show_name));
		assertEquals("上线时间：2015-09", text(a, R.id.release));
		assertEquals("共5集", text(a, R.id.total));
		assertEquals("类型：教育", text(a, R.id.category));
		assertTrue(text(a, R.id.show_desc).startsWith("黄冈名师同步讲解人教版语文"));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.buy).getVisibility());
		HorizontalGridView strip = (HorizontalGridView) a.findViewById(R.id.list);
		assertEquals(5, strip.getChildCount());
		// Child 2 is the third episode, XHH1YW0103, the one marked above; the unwatched first
		// episode shows the not-played hint.
		assertEquals("已观看50%", text(strip.getChildAt(2).findViewById(R.id.progress)));
		assertEquals(app.getString(R.string.hint_not_played), text(strip.getChildAt(0).findViewById(R.id.progress)));
		assertEquals(app.getString(R.string.progress_note, text(strip.getChildAt(2).findViewById(R.id.title))),
				text(a, R.id.progress));
		a.findViewById(R.id.play).performClick();
		Intent play = next(a, VideoPlayerActivity.class);
		// Play resumes at index 2, the last watched episode, and hands the player the whole list
		// of five.
		assertEquals(2, play.getIntExtra("index", -1));
		assertEquals("h1yw01", play.getStringExtra("show_id"));
		assertEquals(5, play.getParcelableArrayListExtra("video_info_list").size());
		// A tile click plays its own episode: the fifth tile starts index 4.
		strip.getChildAt(4).performClick();
		assertEquals(4, next(a, VideoPlayerActivity.class).getIntExtra("index", -1));
	}

	/** All: the episodes in pages of eight, as the book's page hands them on; a click plays that one of the whole list. */
	@Test
	public void episodesShowsThemInPagesAndPlaysTheClickedOne() {
		// g3yw01 has ten episodes, so eight fill the first page and two the second.
		BookInfoActivity book = open("g3yw01");
		book.findViewById(R.id.all).performClick();
		Intent all = next(book, EpisodesActivity.class);
		EpisodesActivity a = Screens.start(EpisodesActivity.class, all);
		ViewPager pages = (ViewPager) a.findViewById(R.id.myviewpager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.right).getVisibility());
		pages.setCurrentItem(1, false);
		// The test waits until the pager has built views for both pages before reading the second
		// one.
		Screens.waitFor(() -> pages.getChildCount() == 2);
		GridView second = (GridView) pages.getChildAt(1);
		assertEquals(2, second.getAdapter().getCount());
		// Position 1 on the second page is index 8 + 1 = 9 of the whole zero-based list, which the
		// player receives along with all ten episodes.
		second.performItemClick(second.getChildAt(1), 1, 1);
		Intent play = next(a, VideoPlayerActivity.class);
		assertEquals(9, play.getIntExtra("index", -1));
		assertEquals(10, play.getParcelableArrayListExtra("video_info_list").size());
		assertEquals("XHG3YW0110",
				((MyVideoInfo) play.getParcelableArrayListExtra("video_info_list").get(9)).getVideoid());
	}

	/** Add to timetable: the weekday picker toggles a day, a full day (8) refuses; collect and uncollect. */
	@Test
	public void addsToWeekdaysAtMostEightADayAndCollects() {
		CourseTableUtils courses = new CourseTableUtils();
		// Eight courses on Tuesday ("3") fill that day, so adding the book there must be refused.
		for (int i = 0; i < 8; i++) {
			courses.insertCourse(app, "http://img/" + i, "x" + i, "3");
		}
		BookInfoActivity a = open("h1yw01");
		a.findViewById(R.id.add).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.week_layout).getVisibility());
		a.findViewById(R.id.monday_btn).performClick();
		// Monday is week "2" in the timetable's numbering, where Sunday is "1".
		assertTrue(courses.isWeekAdded(app, "h1yw01", "2"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.monday_icon).getVisibility());
		a.findViewById(R.id.tuesday_btn).performClick();
		// The full day gets the alert dialog instead of a ninth course.
		assertFalse(courses.isWeekAdded(app, "h1yw01", "3"));
		assertEquals(app.getString(R.string.alert_note), text(ShadowDialog.getLatestDialog().findViewById(R.id.note)));
		// A second click on a chosen day removes the book from it again.
		a.findViewById(R.id.monday_btn).performClick();
		assertFalse(courses.isWeekAdded(app, "h1yw01", "2"));
		a.findViewById(R.id.collect).performClick();
		assertTrue(new FavTableUtils().isFav(app, "h1yw01"));
		assertEquals(app.getString(R.string.collect_cancel), text(a, R.id.collect));
		// Collecting also shows a toast, and the button text flips between collect and cancel.
		assertEquals(app.getString(R.string.hint_collect), Screens.toast());
		a.findViewById(R.id.collect).performClick();
		assertFalse(new FavTableUtils().isFav(app, "h1yw01"));
		assertEquals(app.getString(R.string.collect), text(a, R.id.collect));
	}
}
