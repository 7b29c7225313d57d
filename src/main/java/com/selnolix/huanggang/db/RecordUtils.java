/*
 * Keeps a watch-history table in SQLite with one row per video and answers questions about it.
 * Each write stamps the date column with the current time as text. mark runs updateRecord first
 * and inserts only when no row with that vid changed, so marking the same video again refreshes
 * its row. Every method opens the writable database through DataBaseHelper's singleton and closes
 * it before returning. When the database cannot be opened, a method returns false, null, 0 or an
 * empty result instead of throwing. Lookups that want the latest row sort by the date cast to an
 * integer, because the column holds text.
 */
package com.selnolix.huanggang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selnolix.huanggang.model.MyVideoInfo;
import com.selnolix.huanggang.model.Record;
import com.selnolix.huanggang.model.RecordInfo;
import com.selnolix.huanggang.model.RecordProgressInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 观看记录: 每个视频一行, _date 为最后观看的时间 (毫秒), 进度与时长为毫秒.
 * mark/updateRecord 按播放界面的传参顺序: (vid, 截图url, 标题, 进度, 书名, showid, 时长)
 */
public class RecordUtils implements IRecordUtils {

	/**
	 * Milliseconds in 24 hours. getRecord divides by this to turn a time before today's midnight
	 * into a count of days back.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Catches the open failure and returns null. Every caller checks for null and returns its
	 * empty result.
	 */
	private SQLiteDatabase open(Context context) {
		try {
			return DataBaseHelper.getInstance(context).getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a full row for both insert and update. Null texts become empty strings, showName goes
	 * into the tags column, and the date becomes now as decimal text.
	 */
	private ContentValues values(String vid, String url, String title, int progress, String showName,
			String showId, int duration) {
		ContentValues values = new ContentValues();
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_VID, vid);
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_URL, url == null ? "" : url);
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_TITLE, title == null ? "" : title);
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_TAGS, showName == null ? "" : showName);
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_SHOWID, showId == null ? "" : showId);
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_PROGRESS, progress);
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_DURATION, duration);
		// Stored as text. Readers cast it back to an integer so ordering compares numbers rather
		// than characters.
		values.put(DataBaseHelper.RECORD_TABLE_FIELD_DATE, String.valueOf(System.currentTimeMillis()));
		return values;
	}

	@Override
	public boolean mark(Context context, String vid, String url, String title,
			int progress, String showName, String showId, int duration) {
		// Inserts only if no row matched the vid, or if update could not open the database; a
		// second open is attempted in that case.
		if (updateRecord(context, vid, url, title, progress, showName, showId, duration)) {
			return true;
		}
		SQLiteDatabase db = open(context);
		if (db == null) {
			return false;
		}
		// insert returns the new row id or -1 on failure, so a result of 1 or more means a row was
		// added.
		long result = db.insert(DataBaseHelper.RECORD_TABLE_NAME, null,
				values(vid, url, title, progress, showName, showId, duration));
		db.close();
		return result >= 1;
	}

	@Override
	public boolean updateRecord(Context context, String vid, String url, String title,
			int progress, String showName, String showId, int duration) {
		SQLiteDatabase db = open(context);
		if (db == null) {
			return false;
		}
		// Rewrites every column of the rows whose vid matches, date included. The count of changed
		// rows decides the result.
		int result = db.update(DataBaseHelper.RECORD_TABLE_NAME,
				values(vid, url, title, progress, showName, showId, duration),
				DataBaseHelper.RECORD_TABLE_FIELD_VID + "=?", new String[] { vid });
		db.close();
		return result >= 1;
	}

	@Override
	public boolean deleteRecord(Context context, String vid) {
		SQLiteDatabase db = open(context);
		if (db == null) {
			return false;
		}
		// Removes every row with that vid. The result is true when at least one row was removed.
		int result = db.delete(DataBaseHelper.RECORD_TABLE_NAME,
				DataBaseHelper.RECORD_TABLE_FIELD_VID + "=?", new String[] { vid });
		db.close();
		return result >= 1;
	}

	/** 一列的值, 取 where 列等于 value 的最新一行 (where 为 null 时取所有行的最新一行); 没有则为 null */
	private String query(Context context, String column, String where, String value) {
		SQLiteDatabase db = open(context);
		if (db == null) {
			return null;
		}
		String found = null;
		// The ORDER BY on the integer-cast date plus the limit "1" returns only the most recently
		// marked row. getString(0) hands back even the int progress column as decimal text.
		Cursor cursor = db.query(DataBaseHelper.RECORD_TABLE_NAME, new String[] { column },
				where == null ? null : where + "=?", where == null ? null : new String[] { value },
				null, null, "CAST(" + DataBaseHelper.RECORD_TABLE_FIELD_DATE + " AS INTEGER) desc", "1");
		// An empty result leaves found as null, which callers read as "no record".
		if (cursor.moveToNext()) {
			found = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return found;
	}

	@Override
	public int getProgress(Context context, String vid) {
		String progress = query(context, DataBaseHelper.RECORD_TABLE_FIELD_PROGRESS, DataBaseHelper.RECORD_TABLE_FIELD_VID, vid);
		// No row means progress 0. Otherwise the stored int is parsed back from its text.
		return progress == null ? 0 : Integer.parseInt(progress);
	}

	@Override
	public String getShowIdByVid(Context context, String vid) {
		return query(context, DataBaseHelper.RECORD_TABLE_FIELD_SHOWID, DataBaseHelper.RECORD_TABLE_FIELD_VID, vid);
	}

	@Override
	public boolean isMarked(Context context, String vid) {
		// values() stores a null showId as "", and getString returns that "" rather than null. So
		// any existing row for the vid counts as marked.
		return getShowIdByVid(context, vid) != null;
	}

	/**
	 * 这本书 (showId) 最后看的视频
	 */
	@Override
	public String getLastVideo(Context context, String showId) {
		// Returns the vid of the row for this showId with the greatest date.
		return query(context, DataBaseHelper.RECORD_TABLE_FIELD_VID, DataBaseHelper.RECORD_TABLE_FIELD_SHOWID, showId);
	}

	/**
	 * 是否是最后看的视频
	 */
	@Override
	public boolean isLastMarked(Context context, String vid) {
		// Compares against the vid of the newest row in the whole table. The result is false for a
		// null vid or an empty table.
		return vid != null && vid.equals(query(context, DataBaseHelper.RECORD_TABLE_FIELD_VID, null, null));
	}

	@Override
	public List<RecordProgressInfo> getProgresses(Context context, String showId) {
		List<RecordProgressInfo> list = new ArrayList<RecordProgressInfo>();
		SQLiteDatabase db = open(context);
		if (db == null) {
			return list;
		}
		// There is no ORDER BY, so the list's order is whatever SQLite returns.
		Cursor cursor = db.query(DataBaseHelper.RECORD_TABLE_NAME, null,
				DataBaseHelper.RECORD_TABLE_FIELD_SHOWID + "=?", new String[] { showId }, null, null, null);
		while (cursor.moveToNext()) {
			RecordProgressInfo info = new RecordProgressInfo();
			info.setVid(cursor.getString(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_VID)));
			info.setProgress(cursor.getInt(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_PROGRESS)));
			info.setDuration(cursor.getInt(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_DURATION)));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 全部观看记录, 最新的在前: 今天的在 todayList, 其余在 otherList, state 为距今天的天数
	 */
	@Override
	public RecordInfo getRecord(Context context) {
		RecordInfo info = new RecordInfo();
		SQLiteDatabase db = open(context);
		if (db == null) {
			return info;
		}
		// Truncated to local midnight, so any date at or after this instant belongs to today.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Newest first, so both today's list and the other list keep that order.
		Cursor cursor = db.query(DataBaseHelper.RECORD_TABLE_NAME, null, null, null, null, null,
				"CAST(" + DataBaseHelper.RECORD_TABLE_FIELD_DATE + " AS INTEGER) desc");
		while (cursor.moveToNext()) {
			MyVideoInfo video = new MyVideoInfo();
			video.setVideoid(cursor.getString(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_VID)));
			video.setImg_hd(cursor.getString(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_URL)));
			video.setTitle(cursor.getString(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_TITLE)));
			video.setTags(cursor.getString(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_TAGS)));
			video.setMarkDate(cursor.getString(cursor.getColumnIndex(DataBaseHelper.RECORD_TABLE_FIELD_DATE)));
			// The date column holds the digits written by values(), so parseLong reads them back
			// as milliseconds.
			long date = Long.parseLong(video.getMarkDate());
			// Counts whole days back from midnight, rounding up. With T as today's midnight, a
			// date of T-1 gives (0/DAY)+1 = 1 and a date of T-DAY also gives 1, so both count as
			// yesterday. A date of T-DAY-1 gives 2.
			int days = date >= today.getTimeInMillis() ? 0
					: (int) ((today.getTimeInMillis() - date - 1) / DAY) + 1;
			// Today's videos go in bare. Older ones are wrapped in a Record that carries the day
			// count as its state.
			if (days == 0) {
				info.getTodayList().add(video);
			} else {
				Record record = new Record();
				record.setState(days);
				record.setVideoinfo(video);
				info.getOtherList().add(record);
			}
		}
		cursor.close();
		db.close();
		return info;
	}
}
