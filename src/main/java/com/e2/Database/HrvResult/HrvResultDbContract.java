/*
 * Table and column names for stored test results, plus the CREATE TABLE statement that runs when
 * the database is first made, with each row tied to a profile through profile_uid.
 */
package com.e2.Database.HrvResult;

import android.provider.BaseColumns;

public class HrvResultDbContract implements BaseColumns {
    public static final String TABLE_NAME = "hrv_result";
    public static final String COLUMN_NAME_RESULT = "result";
    public static final String COLUMN_NAME_DES = "des";
    public static final String COLUMN_NAME_DATE_TEST = "date_tested";
    public static final String COLUMN_NAME_PROFILE = "profile_uid";

    /**
     * Declaring _ID as INTEGER PRIMARY KEY makes it SQLite's rowid, so inserts that leave it out
     * get a new id.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY," + COLUMN_NAME_PROFILE + " INTEGER," +
            COLUMN_NAME_RESULT + " INTEGER," + COLUMN_NAME_DES + " TEXT," +
            COLUMN_NAME_DATE_TEST + " INTEGER)";
}
