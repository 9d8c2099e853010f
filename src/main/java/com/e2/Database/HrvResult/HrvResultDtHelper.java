/*
 * Stores, reads and deletes test results in a SQLite database of their own, opened through
 * SQLiteOpenHelper at version 1. Each read opens a cursor, maps every matching row into a
 * HrvResult through the contract's column names, and closes the cursor before returning. Rows are
 * grouped by profile id, so a caller can list or remove all results of one profile.
 * ProfileDbHelper uses that grouping to clear a profile's results when the profile is deleted.
 */
package com.e2.Database.HrvResult;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.e2.Entity.HrvResult;

import java.util.ArrayList;

public class HrvResultDtHelper extends SQLiteOpenHelper{
    public HrvResultDtHelper(Context context) {
        // The database file is named after the table, so this helper and ProfileDbHelper open
        // separate files.
        super(context, HrvResultDbContract.TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        sqLiteDatabase.execSQL(HrvResultDbContract.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {

    }
    /**
     * A null result is ignored. The id is not written, so SQLite assigns it. insertOrThrow raises
     * SQLException on failure instead of returning -1.
     */
    public void insertResult(HrvResult result){
        if (result == null) return;
        ContentValues contentValues= new ContentValues();
        contentValues.put(HrvResultDbContract.COLUMN_NAME_PROFILE, result.getProfileId());
        contentValues.put(HrvResultDbContract.COLUMN_NAME_DATE_TEST, result.getTestDate());
        contentValues.put(HrvResultDbContract.COLUMN_NAME_DES, result.getDes());
        contentValues.put(HrvResultDbContract.COLUMN_NAME_RESULT, result.getResult());

        getWritableDatabase().insertOrThrow(HrvResultDbContract.TABLE_NAME, null, contentValues);
    }
    public ArrayList<HrvResult> getResults(int profileId){
        ArrayList<HrvResult> results= new ArrayList<>();
        // The id is compared as quoted text, and the column's integer affinity turns '5' back into
        // 5 for the match. If no row matches, the result is an empty list.
        Cursor cursor=getReadableDatabase().query(true, HrvResultDbContract.TABLE_NAME, null, HrvResultDbContract.COLUMN_NAME_PROFILE+"='" + profileId +"'",
                null, null, null, null, null);
        HrvResult hrvResult;
        while (cursor.moveToNext()){
            hrvResult=new HrvResult();
            // The profile id comes from the argument, because every matched row holds that same
            // value.
            hrvResult.setProfileId(profileId);
            hrvResult.setId(cursor.getInt(cursor.getColumnIndexOrThrow(HrvResultDbContract._ID)));
            hrvResult.setTestDate(cursor.getLong(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_DATE_TEST)));
            hrvResult.setDes(cursor.getString(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_DES)));
            hrvResult.setResult(cursor.getDouble(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_RESULT)));
            results.add(hrvResult);
        }
        cursor.close();
        return results;
    }
    /**
     * Returns null when no row has this id. Only the first row is read, since _ID is the primary
     * key.
     */
    public HrvResult getResult(int id){
        HrvResult hrvResult=null;
        Cursor cursor=getReadableDatabase().query(true, HrvResultDbContract.TABLE_NAME, null, HrvResultDbContract._ID+"='" + id +"'",
                null, null, null, null, null);
        if(cursor.moveToFirst()) {

            hrvResult=new HrvResult();
            hrvResult.setProfileId(cursor.getInt(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_PROFILE)));
            hrvResult.setId(cursor.getInt(cursor.getColumnIndexOrThrow(HrvResultDbContract._ID)));
            hrvResult.setTestDate(cursor.getLong(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_DATE_TEST)));
            hrvResult.setDes(cursor.getString(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_DES)));
            hrvResult.setResult(cursor.getDouble(cursor.getColumnIndexOrThrow(HrvResultDbContract.COLUMN_NAME_RESULT)));
        }
        cursor.close();
        return hrvResult;
    }
    /**
     * Only the entity's id is used, and its other fields are ignored. A null argument throws
     * NullPointerException.
     */
    public void deleteResult(HrvResult hrvResult){
        getWritableDatabase().delete(HrvResultDbContract.TABLE_NAME,
                HrvResultDbContract._ID + "='" + hrvResult.getId() + "'",
                null);
    }
    /**
     * Removes every result of the profile. Finding no matching rows is not an error.
     */
    public void deleteProfileResults(int profileId){
        getWritableDatabase().delete(HrvResultDbContract.TABLE_NAME,
                HrvResultDbContract.COLUMN_NAME_PROFILE + "='" + profileId + "'",
                null);
    }
}
