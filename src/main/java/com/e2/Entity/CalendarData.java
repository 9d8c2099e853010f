package com.e2.Entity;

/**
 * One cell of the calendar grid: the day as text ("05"), the zero-based month and the year.
 */
public class CalendarData {
    private String date;
    private int month;
    private int year;
    private boolean today;

    /**
     * Callers pass two further flags after isToday; none of them is read back.
     */
    public CalendarData(String date, int month, int year, boolean isToday, boolean flag2, boolean flag3) {
        this.date = date;
        this.month = month;
        this.year = year;
        this.today = isToday;
    }

    public String getDate() {
        return date;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isToday() {
        return today;
    }
}
