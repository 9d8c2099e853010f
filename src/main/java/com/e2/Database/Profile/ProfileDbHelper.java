/*
 * Keeps profiles in a SQLite database of their own and maps rows to Profile objects and back. The
 * sex flag is written as 1 or 0 and read back with 1 meaning male. Deleting a profile also removes
 * its results through a short-lived HrvResultDtHelper. Search loads the full list and filters it
 * in memory rather than in SQL.
 */
package com.e2.Database.Profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.e2.Database.HrvResult.HrvResultDtHelper;
import com.e2.Entity.Profile;

import java.util.ArrayList;

public class ProfileDbHelper extends SQLiteOpenHelper{
    public ProfileDbHelper(Context context){
        super(context, ProfileTableContract.TABLE_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(ProfileTableContract.SQL_CREATE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public ArrayList<Profile> getProfiles(){
        ArrayList<Profile> items= new ArrayList<>();
        // No selection and no order, so every row comes back in SQLite's own order, and an empty
        // table gives an empty list.
        Cursor cursor=getReadableDatabase().query(true, ProfileTableContract.TABLE_NAME, null, null,
                null, null, null, null, null);
        Profile profile;
        while (cursor.moveToNext()){
            profile = new Profile();
            profile.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ProfileTableContract._ID)));
            profile.setDob(cursor.getLong(cursor.getColumnIndexOrThrow(ProfileTableContract.COLUMN_NAME_DOB)));
            profile.setName(cursor.getString(cursor.getColumnIndexOrThrow(ProfileTableContract.COLUMN_NAME_NAME)));
            profile.setCreateDate(cursor.getLong(cursor.getColumnIndexOrThrow(ProfileTableContract.COLUMN_NAME_DATE_CREATE)));
            // Any stored value other than 1 gives false.
            int isMale=cursor.getInt(cursor.getColumnIndexOrThrow(ProfileTableContract.COLUMN_NAME_IS_MALE));
            if (isMale==1) {profile.setMale(true);}
            else profile.setMale(false);
            items.add(profile);
        }
        cursor.close();
        return items;
    }
    /**
     * The id is not written, so SQLite picks a new row id, and the passed object's own id is left
     * as it was. insertOrThrow throws if the insert fails.
     */
    public void addProfile(Profile profile){
        ContentValues contentValues= new ContentValues();
        contentValues.put(ProfileTableContract.COLUMN_NAME_NAME,profile.getName());
        contentValues.put(ProfileTableContract.COLUMN_NAME_DOB, profile.getDob());
        contentValues.put(ProfileTableContract.COLUMN_NAME_DATE_CREATE, profile.getCreateDate());
        contentValues.put(ProfileTableContract.COLUMN_NAME_IS_MALE, profile.isMale()?1:0);

        // getReadableDatabase normally hands back the same writable connection, which is why the
        // insert goes through it.
        getReadableDatabase().insertOrThrow(ProfileTableContract.TABLE_NAME,
                null, contentValues);


    }
    /**
     * Rewrites all four fields of the row whose _ID equals profile.getId(). If that id is not
     * stored, no row changes.
     */
    public void updateProfile(Profile profile){
        ContentValues contentValues= new ContentValues();
        contentValues.put(ProfileTableContract.COLUMN_NAME_NAME,profile.getName());
        contentValues.put(ProfileTableContract.COLUMN_NAME_DOB, profile.getDob());
        contentValues.put(ProfileTableContract.COLUMN_NAME_DATE_CREATE, profile.getCreateDate());
        contentValues.put(ProfileTableContract.COLUMN_NAME_IS_MALE, profile.isMale()?1:0);

        getReadableDatabase().update(ProfileTableContract.TABLE_NAME, contentValues,
                ProfileTableContract._ID+"='" + profile.getId() +"'", null);
    }
    /**
     * The profile row goes first, then its results. The context is needed to open the results
     * database.
     */
    public void deleteProfile(Context context, int profileID){
        getReadableDatabase().delete(ProfileTableContract.TABLE_NAME,
                ProfileTableContract._ID + "='" + profileID + "'",
                null);

        HrvResultDtHelper hrvResultDtHelper=new HrvResultDtHelper(context);
        hrvResultDtHelper.deleteProfileResults(profileID);
        // Releases the second database connection, which was opened only for this delete.
        hrvResultDtHelper.close();
    }

    /**
     * Matching is a case-sensitive substring check on the name, and an empty query matches every
     * profile.
     */
    public ArrayList<Profile> search(String query){
        ArrayList<Profile> profiles=getProfiles();
        ArrayList<Profile> result= new ArrayList<>();
        for (Profile p:profiles) {
            if (p.getName().contains(query)) result.add(p);
        }
        return result;
    }
}
