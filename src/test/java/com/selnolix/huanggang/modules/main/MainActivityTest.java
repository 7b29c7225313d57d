/*
 * Drives the home screen under Robolectric: its books, today's timetable, the level tabs with
 * grade and subject filters, the navigation tiles, and the dialogs for the platform check and a
 * missing network. Most tests go through Screens.launch. The first builds the activity directly
 * and pumps the main looper itself while waiting for the covers. Assertions read views, toasts and
 * the intents that clicks start.
 */
package com.selnolix.huanggang.modules.main;

import static com.selnolix.huanggang.Screens.launch;
import static com.selnolix.huanggang.Screens.next;
import static com.selnolix.huanggang.Screens.text;
import static com.selnolix.huanggang.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Screens;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.config.Config;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.modules.FavActivity;
import com.selnolix.huanggang.modules.LearnRecordActivity;
import com.selnolix.huanggang.modules.course.CourseActivity;
import com.selnolix.huanggang.modules.course.CourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import m.android.support.v17.leanback.widget.HorizontalGridView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	/** The home screen: the first books of the content server, and the platform check's dialog over it. */
	@Test
	public void homeShowsBooksBehindThePlatformCheck() throws Exception {
		// setup() runs the activity through create, start and resume, so the home screen is live
		// before the loop.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NetworkImageView first = (NetworkImageView) main.findViewById(R.id.course1);
		// Polls up to 50 times at 100 ms, sleeping in real time and idling the looper by the same
		// step, until the first cover has its URL.
		for (int i = 0; i < 50 && first.getImageURL() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the platform check runs at 500 ms
		assertEquals("猜你喜欢", ((TextView) main.findViewById(R.id.today)).getText().toString());
		// With no saved filter and no course today, the tiles show the first books of the
		// catalogue.
		assertTrue(first.getImageURL().endsWith("showid=z3f2a1"));
		assertTrue(((NetworkImageView) main.findViewById(R.id.course3)).getImageURL().endsWith("showid=h3wy01"));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The platform check fails on the test host, so this dialog covers home.
		assertEquals("本应用仅支持在 Selnolix 电视上使用", ((TextView) dialog.findViewById(R.id.note)).getText().toString());
	}

	/** Behind the platform dialog, home shows the books of the last saved filter; a cover opens the book; Back once toasts. */
	@Test
	public void homeShowsTheLastFilterBooksAndACoverOpensTheBook() {
		// A saved grade and tab make home show that filter's books; 七年级 has one book, so the
		// second tile stays hidden.
		new Config().setGrade(app, "七年级");
		new Config().setTab(app, 2);
		MainActivity a = launch();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog platform = ShadowDialog.getLatestDialog();
		// The platform dialog cannot be cancelled; its confirm2 button finishes the activity.
		assertFalse(shadowOf(platform).isCancelable());
		assertEquals(app.getString(R.string.your_favourate), text(a, R.id.today));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_course2).getVisibility());
		a.findViewById(R.id.layout_course1).performClick();
		assertEquals("h7sx01", next(a, BookInfoActivity.class).getStringExtra("show_id"));
		// A first Back only toasts the exit hint and leaves the activity running.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键，退出黄冈名师", Screens.toast());
		platform.findViewById(R.id.confirm2).performClick();
		assertTrue(a.isFinishing());
	}

	/** Today's timetable on home, the free app's tiles (no pay), and where each leads. */
	@Test
	public void homeShowsTodaysCoursesAndItsTilesOpenTheirScreens() {
		CourseTableUtils courses = new CourseTableUtils();
		// Two courses today replace the suggested books, and the third tile hides.
		courses.insertCourse(app, "http://img/1", "h1yw01", Utils.getWeekToday());
		courses.insertCourse(app, "http://img/2", "h3wy01", Utils.getWeekToday());
		MainActivity a = launch();
		assertEquals(app.getString(R.string.course_today), text(a, R.id.today));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_course3).getVisibility());
		// The free app has no pay view, and the ad tile has no click listener.
		assertNull(a.findViewById(R.id.pay));
		assertFalse(a.findViewById(R.id.layout_adv).hasOnClickListeners());
		a.findViewById(R.id.layout_course2).performClick();
		assertEquals("h3wy01", next(a, BookInfoActivity.class).getStringExtra("show_id"));
		// show_more opens today's day detail, keyed by the same weekday string.
		a.findViewById(R.id.show_more).performClick();
		assertEquals(Utils.getWeekToday(), next(a, CourseDetailActivity.class).getStringExtra("week"));
		a.findViewById(R.id.learning_record).performClick();
		next(a, LearnRecordActivity.class);
		a.findViewById(R.id.fav).performClick();
		next(a, FavActivity.class);
		a.findViewById(R.id.curriculum).performClick();
		next(a, CourseActivity.class);
	}

	/** A level tab: its books, the grade and subject filters with their chips, kept in Config, clear all; a book opens its page. */
	@Test
	public void aLevelTabShowsItsBooksFiltersThemAndOpensABook() {
		final MainActivity a = launch();
		// Focusing a level tab, not clicking it, brings up its book list.
		a.findViewById(R.id.primary).requestFocus();
		waitFor(() -> a.findViewById(R.id.rv_booklist) != null);
		assertEquals(app.getString(R.string.primary), text(a, R.id.text_show_tab));
		final HorizontalGridView books = (HorizontalGridView) a.findViewById(R.id.rv_booklist);
		// The primary level shows three books before any filter is set.
		assertEquals(3, books.getChildCount());
		a.findViewById(R.id.choose_button).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.condition_layout1).getVisibility());
		((HorizontalGridView) a.findViewById(R.id.rv_grade)).getChildAt(3).performClick();
		waitFor(() -> books.getChildCount() == 1);
		assertEquals("三年级", text(a, R.id.text_clear_grade));
		((HorizontalGridView) a.findViewById(R.id.rv_subject)).getChildAt(3).performClick();
		waitFor(() -> a.findViewById(R.id.clear_subject).getVisibility() == View.VISIBLE);
		assertEquals("外语", text(a, R.id.text_clear_subject));
		// The chosen grade and subject are saved in Config, which home reads on the next launch,
		// as the second test shows.
		assertEquals("三年级", new Config().getLastGrade(app));
		assertEquals("外语", new Config().getLastSubject(app));
		a.findViewById(R.id.clear_condition).performClick();
		waitFor(() -> books.getChildCount() == 3);
		// Clearing hides the grade chip and brings back all three books.
		assertEquals(View.GONE, a.findViewById(R.id.clear_grade).getVisibility());
		books.getChildAt(2).performClick();
		assertEquals("h3wy01", next(a, BookInfoActivity.class).getStringExtra("show_id"));
		// Moving focus to the high tab swaps the list for that level's three books.
		a.findViewById(R.id.high).requestFocus();
		waitFor(() -> text(a, R.id.text_show_tab).equals(app.getString(R.string.high)));
		assertEquals(3, ((HorizontalGridView) a.findViewById(R.id.rv_booklist)).getChildCount());
	}

	/** Without a network the app says so, and the dialog's button exits. */
	@Test
	public void withoutANetworkTheDialogExits() {
		// With no active network, the no-net dialog appears at launch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity a = launch();
		Dialog net = ShadowDialog.getShownDialogs().get(0);
		assertEquals(app.getString(R.string.alert_no_net), text(net.findViewById(R.id.note)));
		// This dialog hides its confirm button, so confirm2, which exits, is the only way out.
		assertEquals(View.INVISIBLE, net.findViewById(R.id.confirm).getVisibility());
		net.findViewById(R.id.confirm2).performClick();
		assertTrue(a.isFinishing());
	}
}
