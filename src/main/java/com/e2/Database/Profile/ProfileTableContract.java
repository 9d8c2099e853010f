/*
 * Names the profile table and its columns and builds the CREATE TABLE statement that
 * ProfileDbHelper runs. Sex is kept as an INTEGER flag, and the dates as INTEGER values that the
 * code treats as milliseconds.
 */
package com.e2.Database.Profile;

import android.provider.BaseColumns;

public class ProfileTableContract implements BaseColumns {
    public static final String TABLE_NAME = "profile";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DATE_CREATE = "date_create";
    public static final String COLUMN_NAME_IS_MALE = "is_male";
    public static final String COLUMN_NAME_DOB="dob";
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY," + COLUMN_NAME_NAME + " TEXT," +
            COLUMN_NAME_DATE_CREATE + " INTEGER," + COLUMN_NAME_IS_MALE + " INTEGER," +
            COLUMN_NAME_DOB + " INTEGER)";
}
