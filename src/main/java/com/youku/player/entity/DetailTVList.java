/*
 * Public-field holder for a status, a completed count and a list of result entries.
 */
package com.youku.player.entity;

import java.util.ArrayList;

public class DetailTVList {
	public String status;
	public int completed;
	public ArrayList<result> results;

	public static class result {
		public String videoid;
		public String title;
		public String show_videostage;
		public String img;
	}
}
