/*
 * Top-level shape of the book-info response: a status string and one detail object under
 * "results". Each is null when the JSON lacks it.
 */
package com.selnolix.huanggang.model;

public class BookInfo {

	private String status;
	private BookDetailInfo results;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BookDetailInfo getResults() {
		return results;
	}

	public void setResults(BookDetailInfo results) {
		this.results = results;
	}
}
