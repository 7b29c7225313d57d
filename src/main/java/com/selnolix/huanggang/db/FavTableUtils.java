/*
 * Stores favourite shows as pairs of thumbnail URL and show id in the fav table, opening and
 * closing the database through the shared DataBaseHelper on each call. insertFav does not check
 * for an existing favourite, so isFav has to be called first where duplicates matter. cancelFav
 * removes every row with the given id.
 */
package com.selnolix.huanggang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selnolix.huanggang.model.Book;

import java.util.ArrayList;
import java.util.List;

public class FavTableUtils implements IFavUtils {

	@Override
	public List<Book> getFavBookList(Context context) {
		List<Book> list = new ArrayList<Book>();
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			// null signals a failed open; an empty table yields an empty list instead.
			return null;
		}
		// Newest favourites come first, because AUTOINCREMENT ids only grow with each insert.
		String orderby = DataBaseHelper.FAV_TABLE_FIELD_ID + " desc";
		Cursor cursor = db.query(DataBaseHelper.FAV_TABLE_NAME, null, null,
				null, null, null, orderby);
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				Book book = new Book();
				book.setShow_vthumburl_hd(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.FAV_TABLE_FIELD_URL)));
				book.setShowid(cursor.getString(cursor
						.getColumnIndex(DataBaseHelper.FAV_TABLE_FIELD_SHOWID)));
				list.add(book);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return list;
	}

	@Override
	public boolean insertFav(Context context, String url, String showId) {
		ContentValues values = new ContentValues();
		values.put(DataBaseHelper.FAV_TABLE_FIELD_SHOWID, showId);
		values.put(DataBaseHelper.FAV_TABLE_FIELD_URL, url);
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		long result = db.insert(DataBaseHelper.FAV_TABLE_NAME, null, values);
		db.close();
		// insert gives -1 on failure and a row id of at least 1 on success.
		return result >= 1;
	}

	@Override
	public boolean cancelFav(Context context, String showId) {
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		String whereClause = DataBaseHelper.FAV_TABLE_FIELD_SHOWID + "= ?";
		// Deletes all rows with this show id, so one call removes a favourite that was inserted
		// twice.
		int result = db.delete(DataBaseHelper.FAV_TABLE_NAME, whereClause,
				new String[] { showId });
		db.close();
		return result >= 1;
	}

	@Override
	public boolean isFav(Context context, String showId) {
		SQLiteDatabase db = null;
		try {
			db = DataBaseHelper.getInstance(context).getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		String selection = DataBaseHelper.FAV_TABLE_FIELD_SHOWID + "=?";
		Cursor cursor = db.query(DataBaseHelper.FAV_TABLE_NAME, null,
				selection, new String[] { showId }, null, null, null);
		// One matching row is enough. The cursor and the database are closed on both branches
		// before returning.
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
			cursor.close();
			db.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return false;
		}
	}

}
