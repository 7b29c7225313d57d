/*
 * Tests the favourites grid, where favourites stored in the app's table are shown newest first in
 * pages. A click opens the book's page; after MENU, a click deletes the favourite instead. A
 * deletion both removes the row and reflows the pages that follow.
 */
package com.selnolix.huanggang.modules;

import static com.selnolix.huanggang.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import com.selnolix.huanggang.R;
import com.selnolix.huanggang.Screens;
import com.selnolix.huanggang.db.FavTableUtils;
import com.selnolix.huanggang.model.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	/** Favourites, newest first: the grid opens a book; MENU turns on delete mode, in which a click removes the favourite. */
	@Test
	public void favouritesOpenABookAndMenuDeletes() {
		FavTableUtils favs = new FavTableUtils();
		// h7sx01 is inserted last, so it comes first in the grid and h1yw01 second.
		favs.insertFav(app, "http://img/1", "h1yw01");
		favs.insertFav(app, "http://img/2", "h7sx01");
		FavActivity a = Screens.start(FavActivity.class, new Intent(app, FavActivity.class));
		GridView grid = (GridView) ((ViewPager) a.findViewById(R.id.myviewpager)).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("h1yw01", next(a, BookInfoActivity.class).getStringExtra("show_id"));
		// Delete mode is entered with the grid focused, as on the device.
		grid.requestFocus();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.delete_btn).getVisibility());
		// In delete mode the same click removes the favourite rather than opening the book.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertFalse(favs.isFav(app, "h7sx01"));
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** A delete on the first page moves the second page's first favourite up onto it. */
	@Test
	public void deleteRefillsEachPage() {
		FavTableUtils favs = new FavTableUtils();
		// Fourteen favourites at 12 per page: s14 to s3 fill the first page and s2, s1 the second.
		for (int i = 1; i <= 14; i++) {
			favs.insertFav(app, "http://img/" + i, "s" + i);
		}
		FavActivity a = Screens.start(FavActivity.class, new Intent(app, FavActivity.class));
		ViewPager pager = (ViewPager) a.findViewById(R.id.myviewpager);
		GridView first = (GridView) pager.getChildAt(0);
		first.requestFocus();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Deleting s14 pulls s2 up onto page one, leaving s1 alone on page two.
		first.performItemClick(first.getChildAt(0), 0, 0);
		assertEquals(12, first.getAdapter().getCount());
		Adapter second = ((GridView) pager.getChildAt(1)).getAdapter();
		assertEquals(1, second.getCount());
		assertEquals("s1", ((Book) second.getItem(0)).getShowid());
	}
}
