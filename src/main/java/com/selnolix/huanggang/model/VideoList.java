/*
 * Top-level shape of the video-list response: a status string and the episodes under "results".
 * Unlike BookList, results stays null when the JSON has none.
 */
package com.selnolix.huanggang.model;

import java.util.List;

public class VideoList {

	private String status;
	private List<MyVideoInfo> results;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<MyVideoInfo> getResults() {
		return results;
	}

	public void setResults(List<MyVideoInfo> results) {
		this.results = results;
	}
}
