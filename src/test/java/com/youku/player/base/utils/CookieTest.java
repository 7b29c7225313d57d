/*
 * Cookie matches entries by whole name, so "ab" is not "a". updateCookie replaces same-name values
 * in place and appends new ones, and addCookie supplies a missing ";" and treats null as empty.
 */
package com.youku.player.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CookieTest {

	@Test
	public void updatesCookiesByName() {
		assertTrue(Cookie.contains("a=1;b=2;", "b=3;"));
		assertFalse(Cookie.contains("a=1;", "ab=1;"));
		assertFalse(Cookie.contains("", "a=1;"));
		assertEquals("a=1;b=3;c=4;", Cookie.updateCookie("a=1;b=2;", "b=3;c=4;"));
		assertEquals("a=1;c=4;", Cookie.addCookie("a=1", "c=4;"));
		assertEquals("c=4;", Cookie.addCookie(null, "c=4"));
	}
}
