/*
 * Covers the timetable screens: the week view, a day's detail grid and the add-course picker. All
 * three work on the CourseTableUtils table, keyed by weekday strings from "1" for Sunday to "7".
 * Tests seed courses with add, read a day back in stored order with day, and follow each click to
 * the intent it starts. Moving and deleting in the detail grid are driven by MENU and the D-pad,
 * which key sends as down-and-up pairs.
 */
package com.selnolix.huanggang.modules.course;

import static com.selnolix.huanggang.Screens.next;
import static com.selnolix.huanggang.Screens.text;
import static com.selnolix.huanggang.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Screens;
import com.selnolix.huanggang.Utils;
import com.selnolix.huanggang.db.CourseTableUtils;
import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.modules.BookInfoActivity;
import com.selnolix.huanggang.modules.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import m.android.support.v17.leanback.widget.HorizontalGridView;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final CourseTableUtils courses = new CourseTableUtils();

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	/**
	 * Returns the show ids of one weekday's courses in the order getCourseListByWeek gives them,
	 * which the move test treats as the saved order.
	 */
	private List<String> day(String week) {
		List<String> ids = new ArrayList<String>();
		for (Book b : courses.getCourseListByWeek(app, week)) {
			ids.add(b.getShowid());
		}
		return ids;
	}

	/**
	 * Each course gets an image URL built from its id, and the id doubles as the show id.
	 */
	private void add(String week, String... showIds) {
		for (String id : showIds) {
			courses.insertCourse(app, "http://img/" + id, id, week);
		}
	}

	/**
	 * Sends a full press, down then up, so handlers on either event see it.
	 */
	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** The week: a day's books and its "+", an empty day; the header opens the day, "+" and the empty day add, a book opens. */
	@Test
	public void theWeekShowsEachDayAndLeadsOn() {
		add("2", "h1yw01", "h3wy01");
		CourseActivity a = Screens.start(CourseActivity.class, new Intent(app, CourseActivity.class));
		ListView monday = (ListView) a.findViewById(R.id.monday_listview);
		// Two books plus the trailing "+" entry make three.
		assertEquals(3, monday.getAdapter().getCount());
		// Sunday has no courses, so its empty view shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view_7).getVisibility());
		a.findViewById(R.id.monday).performClick();
		assertEquals("2", next(a, CourseDetailActivity.class).getStringExtra("week"));
		// Position 2 is the "+" after the two books; the add screen receives the day's current
		// count and its ids.
		monday.performItemClick(monday.getChildAt(2), 2, 2);
		Intent add = next(a, AddCourseActivity.class);
		assertEquals(2, add.getIntExtra("size", -1));
		assertEquals(day("2"), add.getStringArrayListExtra("list"));
		// The seventh column's empty view is Sunday, week "1".
		a.findViewById(R.id.empty_view_7).performClick();
		assertEquals("1", next(a, AddCourseActivity.class).getStringExtra("week"));
		monday.performItemClick(monday.getChildAt(1), 1, 1);
		assertEquals("h3wy01", next(a, BookInfoActivity.class).getStringExtra("show_id"));
	}

	/** A full day's courses: MENU, UP and OK pick one to move, RIGHT moves it, OK saves the order; MENU and OK delete, and the day-full note goes. */
	@Test
	public void aDaysCoursesMoveAndDelete() {
		// Eight courses fill Monday, so the day-full note shows.
		add("2", "h1yw01", "h3wy01", "h7sx01", "a4", "a5", "a6", "a7", "a8");
		CourseDetailActivity a = Screens.start(CourseDetailActivity.class,
				new Intent(app, CourseDetailActivity.class).putExtra("week", "2"));
		assertEquals("星期一课程", text(a, R.id.backtxt));
		GridView grid = (GridView) ((ViewPager) a.findViewById(R.id.myviewpager)).getChildAt(0);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.course_full_alert).getVisibility());
		grid.requestFocus();
		key(a, KeyEvent.KEYCODE_MENU);
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		// In move mode, clicking the first course picks h1yw01; RIGHT swaps it with h3wy01, and
		// the click on its new place saves the order.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The move is animated on move1, so the next click waits until that animation has ended.
		waitFor(() -> a.findViewById(R.id.move1).getAnimation() == null || a.findViewById(R.id.move1).getAnimation().hasEnded());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(Arrays.asList("h3wy01", "h1yw01", "h7sx01"), day("2").subList(0, 3));
		key(a, KeyEvent.KEYCODE_MENU);
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		key(a, KeyEvent.KEYCODE_DPAD_LEFT); // the second row's first place keeps its row
		waitFor(() -> a.findViewById(R.id.move1).getAnimation() == null || a.findViewById(R.id.move1).getAnimation().hasEnded());
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		// a7, picked at place 6, is still there after LEFT, with a6 before it.
		assertEquals(Arrays.asList("a6", "a7"), day("2").subList(5, 7));
		key(a, KeyEvent.KEYCODE_MENU);
		// After MENU alone, a click deletes: h3wy01 goes and the rest move up one place.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("h1yw01", "h7sx01"), day("2").subList(0, 2));
		assertEquals(8, grid.getAdapter().getCount());
		// With seven courses left the day-full note hides, while the grid's adapter still reports
		// eight entries.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.course_full_alert).getVisibility());
	}

	/** From the launcher: the timetable, an empty day, then books by level, grade, subject and edition; Finish adds the checked. */
	@Test
	public void addCourseFindsBooksByConditionsAndAddsThem() {
		add(Utils.getWeekToday(), "h1yw01"); // so home saves no level: the first add uses the default one
		// Picks a weekday other than today, so the add lands on a day that starts empty.
		String empty = Utils.getWeekToday().equals("1") ? "2" : "1";
		MainActivity main = Screens.launch();
		main.findViewById(R.id.curriculum).performClick();
		CourseActivity week = Screens.start(CourseActivity.class, next(main, CourseActivity.class));
		// empty_view_7 is Sunday ("1") and empty_view_1 is Monday ("2").
		week.findViewById(empty.equals("1") ? R.id.empty_view_7 : R.id.empty_view_1).performClick();
		final AddCourseActivity a = Screens.start(AddCourseActivity.class, next(week, AddCourseActivity.class));
		final HorizontalGridView books = (HorizontalGridView) a.findViewById(R.id.rv_booklist);
		// The primary level's three books arrive after the screen starts, so the test waits for
		// them.
		waitFor(() -> books.getChildCount() == 3);
		assertEquals(app.getString(R.string.primary), text(a, R.id.text_tab));
		a.findViewById(R.id.choose_tab).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.week)).performItemClick(null, 1, 1);
		assertEquals(2, books.getChildCount());
		a.findViewById(R.id.choose_grade).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.week)).performItemClick(null, 1, 1);
		waitFor(() -> books.getChildCount() == 1);
		// Item 1 of the grade popup is 七年级, which narrows the list to one book.
		assertEquals("七年级", text(a, R.id.text_grade));
		((HorizontalGridView) a.findViewById(R.id.rv_subject)).getChildAt(2).performClick();
		waitFor(() -> a.findViewById(R.id.clear_subject).getVisibility() == View.VISIBLE);
		((HorizontalGridView) a.findViewById(R.id.rv_version)).getChildAt(2).performClick();
		waitFor(() -> a.findViewById(R.id.clear_book).getVisibility() == View.VISIBLE);
		assertEquals("北师大版", text(a, R.id.text_clear_book));
		// Checks h7sx01, the one book left; the check survives the clearing of filters below.
		books.getChildAt(0).performClick();
		a.findViewById(R.id.clear_condition).performClick();
		// Clearing keeps the middle level and drops grade, subject and edition, which brings its
		// two books back.
		assertEquals(app.getString(R.string.middle), text(a, R.id.text_tab));
		waitFor(() -> books.getChildCount() == 2);
		a.findViewById(R.id.finish).performClick();
		// Only the checked book is added to the empty day; a toast then confirms and the screen
		// closes.
		assertEquals(Arrays.asList("h7sx01"), day(empty));
		assertEquals("添加完成", Screens.toast());
		assertTrue(a.isFinishing());
	}

	/** A day holds at most 8: with 7, one unchecked and checked again stays once, the first check fills it, the next is refused. */
	@Test
	public void addCourseStopsAtEightADay() {
		// Seven courses on Monday, the last of them h3wy01, leave room for one more.
		add("2", "a1", "a2", "a3", "a4", "a5", "a6", "h3wy01");
		Screens.launch();
		CourseActivity week = Screens.start(CourseActivity.class, new Intent(app, CourseActivity.class));
		ListView monday = (ListView) week.findViewById(R.id.monday_listview);
		// Position 7 is the "+" after the seven courses.
		monday.performItemClick(monday.getChildAt(7), 7, 7);
		final AddCourseActivity a = Screens.start(AddCourseActivity.class, next(week, AddCourseActivity.class));
		final HorizontalGridView books = (HorizontalGridView) a.findViewById(R.id.rv_booklist);
		waitFor(() -> books.getChildCount() > 2);
		// Book 2 is h3wy01, already on Monday; two clicks uncheck and recheck it, and it ends up
		// stored only once.
		books.getChildAt(2).performClick();
		books.getChildAt(2).performClick();
		// Book 0, z3f2a1, becomes the eighth course; book 1 would be a ninth and is refused with
		// the alert.
		books.getChildAt(0).performClick();
		books.getChildAt(1).performClick();
		assertEquals(app.getString(R.string.alert_note), text(ShadowDialog.getLatestDialog().findViewById(R.id.note)));
		a.findViewById(R.id.finish).performClick();
		assertEquals(Arrays.asList("a1", "a2", "a3", "a4", "a5", "a6", "h3wy01", "z3f2a1"), day("2"));
	}
}
