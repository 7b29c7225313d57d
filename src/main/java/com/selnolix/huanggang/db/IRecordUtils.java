/*
 * Contract for viewing records keyed by video id. The parameters of mark and updateRecord mirror
 * the record table's columns: URL, vid, date, progress, title, tags and duration.
 */
package com.selnolix.huanggang.db;

import android.content.Context;

import com.selnolix.huanggang.model.RecordInfo;
import com.selnolix.huanggang.model.RecordProgressInfo;

import java.util.List;

public interface IRecordUtils {
	boolean mark(Context context, String url, String vid, String date,
			int progress, String title, String tags, int duration);

	boolean updateRecord(Context context, String url, String vid, String date,
			int progress, String title, String tags, int duration);

	int getProgress(Context context, String vid);

	boolean deleteRecord(Context context, String vid);

	String getShowIdByVid(Context context, String vid);

	RecordInfo getRecord(Context context);

	/**
	 * Looks up by show id, while the other lookups use the video id.
	 */
	List<RecordProgressInfo> getProgresses(Context context, String showId);

	boolean isMarked(Context context, String vid);

	String getLastVideo(Context context, String vid);

	boolean isLastMarked(Context context, String vid);

}
