/*
 * Converts a millisecond timestamp to formatted date text, and builds a timestamp from day, month
 * and year.
 */
package com.e2.Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeHelper {
    public static String convertToString (long msSince1970, String format){
        Date date= new Date(msSince1970);
        String out=null;
        try {
            // An invalid pattern throws inside the try, so the method returns null instead of
            // text.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            out = dateFormat.format(date);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return out;
    }

    public static long convertToLong(int day, int month, int year){
        Calendar calendar=Calendar.getInstance();
        // The month is zero-based as in Calendar, so 0 is January. The time of day is kept from
        // the current moment, not set to midnight.
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }
}
