/*
 * Checks the book catalogue calls against fixed catalogue data. It covers the list filtered by
 * subject, grade and edition with paging, a book's details, its episodes, and what an unknown id
 * returns.
 */
package com.selnolix.huanggang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnolix.huanggang.model.Book;
import com.selnolix.huanggang.model.BookInfo;
import com.selnolix.huanggang.model.BookList;
import com.selnolix.huanggang.model.VideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookUtilsTest {
	/**
	 * Collects the show ids in result order, so a whole result can be compared as one string.
	 */
	private static List<String> ids(BookList list) {
		List<String> ids = new ArrayList<String>();
		for (Book book : list.getResults()) {
			ids.add(book.getShowid());
		}
		return ids;
	}

	@Test
	public void bookListIsFilteredByGradeSubjectAndEdition() {
		assertEquals("[z3f2a1]", ids(BookUtils.getBookList("数学", "一年级", "", "1", "30")).toString());
		// An empty subject applies no subject filter, so both first-grade books come back, in
		// catalogue order.
		assertEquals("[z3f2a1, h1yw01]", ids(BookUtils.getBookList("", "一年级", "", "1", "30")).toString());
		assertEquals("[h8wl01]", ids(BookUtils.getBookList("", "八年级", "人教版", "1", "30")).toString());
		assertEquals("[]", ids(BookUtils.getBookList("化学", "一年级", "", "1", "30")).toString());
		// page 2 of 2 per page
		assertEquals("[h3wy01, h7sx01]", ids(BookUtils.getBookList("", "", "", "2", "2")).toString());
		// The cover URL of a high-school book points at the generic book image.
		assertTrue(BookUtils.getBookList("", "高一", "", "1", "30").getResults().get(0).getShow_vthumburl_hd().contains("/huanggang/book.png"));
	}

	@Test
	public void bookDetailAndEpisodes() {
		BookInfo info = BookUtils.getBookInfo("h1yw01");
		assertEquals("success", info.getStatus());
		assertEquals("黄冈小状元 语文一年级", info.getResults().getShowname());
		assertEquals("5", info.getResults().getEpisode_total());
		VideoList videos = BookUtils.getVideoList("h1yw01");
		assertEquals("success", videos.getStatus());
		assertTrue(videos.getResults() instanceof ArrayList);
		assertEquals(5, videos.getResults().size());
		assertEquals("黄冈小状元 语文一年级 第2课", videos.getResults().get(1).getTitle());
		// Episode 2 sits at index 1: the list is zero-based while titles and video ids count from
		// 1.
		assertEquals("XHH1YW0102", videos.getResults().get(1).getVideoid());

		// An unknown id yields status "failed" for the details and an empty, not null, episode
		// list.
		assertEquals("failed", BookUtils.getBookInfo("nosuchbook").getStatus());
		assertEquals(0, BookUtils.getVideoList("nosuchbook").getResults().size());
	}
}
