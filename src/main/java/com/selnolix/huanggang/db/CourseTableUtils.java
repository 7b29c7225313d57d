/*
 * Maps shows to week strings in the course table. A show can be added to several weeks, and the
 * same show and week pair can be stored more than once because the table has no unique constraint.
 * Each method gets the shared DataBaseHelper, opens the database, runs one query, insert or
 * delete, and closes the database before returning. When opening fails with SQLiteException, list
 * queries return null and boolean ones return false.
 */
package com.selnolix.huanggang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selnolix.huanggang.model.Book;

import iapp.eric.utils.base.Trace;

import java.util.ArrayList;
import java.util.List;

public class CourseTableUtils implements ICourseUtils {

	@Override
	public List<Book> getCourseListByWeek(Context context, String week) {
		Trace.Info("###week today"+week);
		// Stays empty, not null, when the week has no courses; null is returned only when the
		// database cannot be opened.
		List<Book> list = new ArrayList<Book>();
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		String selection = DataBaseHelper.COURSE_TABLE_FIELD_WEEK + "=?";
		String[] selectionArgs = { week };
		Cursor cursor = db.query(DataBaseHelper.COURSE_TABLE_NAME, null,
				selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// Only the thumbnail URL and show id are copied into each Book; other Book fields
				// are not set here.
				Book book = new Book();
				book.setShow_vthumburl_hd(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.COURSE_TABLE_FIELD_URL)));
				book.setShowid(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.COURSE_TABLE_FIELD_SHOWID)));
				list.add(book);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// Closed after the cursor, because the cursor reads through this connection.
		db.close();
		return list;
	}

	@Override
	public boolean insertCourse(Context context, String url, String showId,
			String week) {
		ContentValues values = new ContentValues();
		values.put(DataBaseHelper.COURSE_TABLE_FIELD_SHOWID, showId);
		values.put(DataBaseHelper.COURSE_TABLE_FIELD_URL, url);
		values.put(DataBaseHelper.COURSE_TABLE_FIELD_WEEK, week);
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		// insert returns the new row id, or -1 on failure. AUTOINCREMENT ids start at 1, so result
		// >= 1 means the row was written.
		long result = db.insert(DataBaseHelper.COURSE_TABLE_NAME, null, values);
		db.close();
		return result >= 1;
	}

	@Override
	public boolean cancelCourse(Context context, String showId, String week) {
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		String whereClause = DataBaseHelper.COURSE_TABLE_FIELD_SHOWID
				+ "= ? and " + DataBaseHelper.COURSE_TABLE_FIELD_WEEK + "= ?";
		// Removes every row matching the pair, so duplicates from repeated inserts all go at once.
		// Returns false when no row matched.
		int result = db.delete(DataBaseHelper.COURSE_TABLE_NAME, whereClause,
				new String[] { showId, week });
		db.close();
		return result >= 1;
	}

	@Override
	public List<String> getWeekAdded(Context context, String showId) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		String selection = DataBaseHelper.COURSE_TABLE_FIELD_SHOWID + "=?";
		Cursor cursor = db.query(DataBaseHelper.COURSE_TABLE_NAME, null,
				selection, new String[] { showId }, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.COURSE_TABLE_FIELD_WEEK)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		// Unlike getCourseListByWeek, an empty result becomes null, so callers get null both when
		// there are no rows and when the open fails.
		return list.size() > 0 ? list : null;
	}

	@Override
	public boolean isWeekAdded(Context context, String showId, String week) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		String selection = DataBaseHelper.COURSE_TABLE_FIELD_SHOWID
				+ "= ? and " + DataBaseHelper.COURSE_TABLE_FIELD_WEEK + "= ?";
		Cursor cursor = db.query(DataBaseHelper.COURSE_TABLE_NAME, null,
				selection, new String[] { showId, week }, null, null, null);
		// Any matching row makes the answer true; the collected week strings serve only to count
		// matches.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.COURSE_TABLE_FIELD_WEEK)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return list.size() > 0;
	}

	@Override
	public boolean deleteWeek(Context context, String week) {
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		String whereClause = DataBaseHelper.COURSE_TABLE_FIELD_WEEK + "= ?";
		// Clears all courses of one week, whatever the show. Returns true if at least one row was
		// deleted.
		int result = db.delete(DataBaseHelper.COURSE_TABLE_NAME, whereClause,
				new String[] { week });
		db.close();
		return result >= 1;
	}

}
