/*
 * Book-list response. results starts as an empty list, so a response with no results key still
 * gives a non-null list.
 */
package com.selnolix.huanggang.model;

import java.util.ArrayList;
import java.util.List;

public class BookList {

	private List<Book> results = new ArrayList<Book>();

	public List<Book> getResults() {
		return results;
	}

	public void setResults(List<Book> results) {
		this.results = results;
	}
}
