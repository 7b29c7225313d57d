/*
 * Defines the SQLite schema of the local database: favourites, weekly courses and viewing records.
 * Each table has an autoincrement _id and text columns that include a show id. A single helper
 * instance is created on first use and shared by the table utility classes, which ask it for a
 * database on each call.
 */
package com.selnolix.huanggang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Changing this name opens a new, empty database file instead of the existing one.
	 */
	public static final String DB_NAME = "hg.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	public static final int DB_VERSION = 1;
	public static final String FAV_TABLE_NAME = "fav";
	public static final String COURSE_TABLE_NAME = "course";
	public static final String RECORD_TABLE_NAME = "record";
	public final static String FAV_TABLE_FIELD_ID = "_id";
	public final static String FAV_TABLE_FIELD_URL = "_url";
	public final static String FAV_TABLE_FIELD_SHOWID = "_showid";
	public final static String COURSE_TABLE_FIELD_ID = "_id";
	public final static String COURSE_TABLE_FIELD_URL = "_url";
	public final static String COURSE_TABLE_FIELD_SHOWID = "_showid";
	public final static String COURSE_TABLE_FIELD_WEEK = "_week";
	public final static String RECORD_TABLE_FIELD_ID = "_id";
	public final static String RECORD_TABLE_FIELD_URL = "_url";
	public final static String RECORD_TABLE_FIELD_VID = "_vid";
	public final static String RECORD_TABLE_FIELD_DATE = "_date";
	public final static String RECORD_TABLE_FIELD_TITLE = "_title";
	public final static String RECORD_TABLE_FIELD_TAGS = "_tags";
	public final static String RECORD_TABLE_FIELD_SHOWID = "_showid";
	public final static String RECORD_TABLE_FIELD_PROGRESS = "_progress";
	public final static String RECORD_TABLE_FIELD_DURATION = "_duration";
	public static final String CREATE_FAV_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ FAV_TABLE_NAME + "(" + FAV_TABLE_FIELD_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + FAV_TABLE_FIELD_URL
			+ " TEXT NOT NULL," + FAV_TABLE_FIELD_SHOWID + " TEXT NOT NULL"
			+ ");";
	public static final String CREATE_COURSE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ COURSE_TABLE_NAME
			+ "("
			+ COURSE_TABLE_FIELD_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COURSE_TABLE_FIELD_URL
			+ " TEXT NOT NULL,"
			+ COURSE_TABLE_FIELD_SHOWID
			+ " TEXT NOT NULL,"
			+ COURSE_TABLE_FIELD_WEEK
			+ " TEXT NOT NULL"
			+ ");";
	/**
	 * Every column except progress and duration is NOT NULL, so a record insert with a null text
	 * value fails.
	 */
	public static final String CREATE_RECORD_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ RECORD_TABLE_NAME
			+ "("
			+ RECORD_TABLE_FIELD_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ RECORD_TABLE_FIELD_URL
			+ " TEXT NOT NULL,"
			+ RECORD_TABLE_FIELD_VID
			+ " TEXT NOT NULL,"
			+ RECORD_TABLE_FIELD_DATE
			+ " TEXT NOT NULL,"
			+ RECORD_TABLE_FIELD_TITLE
			+ " TEXT NOT NULL,"
			+ RECORD_TABLE_FIELD_TAGS
			+ " TEXT NOT NULL,"
			+ RECORD_TABLE_FIELD_SHOWID
			+ " TEXT NOT NULL,"
			+ RECORD_TABLE_FIELD_PROGRESS
			+ " INTEGER,"
			+ RECORD_TABLE_FIELD_DURATION
			+ " INTEGER"
			+ ");";
	/**
	 * Holds the first helper built; later calls reuse it, whatever context they pass, and the
	 * first call's context is the one given to SQLiteOpenHelper.
	 */
	private static DataBaseHelper mDBHelper = null;

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static DataBaseHelper getInstance(Context context) {
		if (mDBHelper == null) {
			mDBHelper = new DataBaseHelper(context, DB_NAME, null, DB_VERSION);
		}
		return mDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist. IF NOT EXISTS makes each statement
		// do nothing if its table is already present.
		db.execSQL(CREATE_FAV_TABLE);
		db.execSQL(CREATE_COURSE_TABLE);
		db.execSQL(CREATE_RECORD_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
