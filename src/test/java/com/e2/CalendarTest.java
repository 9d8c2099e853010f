/*
 * Robolectric tests of DialogDateChooser's month grid. Every month fills 42 cells, six weeks
 * starting on Sunday, padded with days from the neighbouring months. The arrows step one month at
 * a time across year ends. Only the current month shows a today marker, on the column of today's
 * weekday. A clicked cell turns green, and the year picker changes the year while keeping the
 * month.
 */
package com.e2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.e2.CustomView.DialogDateChooser;
import com.e2.Entity.CalendarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Today markers for the seven weekday columns with Sunday first, so Calendar.DAY_OF_WEEK minus
     * one gives the index.
     */
    private static final int[] MARKERS = {R.id.today_sun, R.id.today_mon, R.id.today_tue, R.id.today_wed,
            R.id.today_thu, R.id.today_fri, R.id.today_sat};

    /**
     * Renders cells from to to inclusive as day/month with the month made one-based, for example
     * "31/1 01/2".
     */
    private static String cells(GridView grid, int from, int to) {
        StringBuilder days = new StringBuilder();
        for (int i = from; i <= to; i++) {
            CalendarData data = (CalendarData) grid.getItemAtPosition(i);
            days.append(data.getDate()).append('/').append(data.getMonth() + 1).append(' ');
        }
        return days.toString().trim();
    }

    /**
     * Returns the column of the one visible marker, -1 when none is visible and 99 when more than
     * one is, so a test can tell no marker from several.
     */
    private static int visibleMarker(AlertDialog dialog) {
        int visible = -1;
        for (int i = 0; i < MARKERS.length; i++) {
            if (dialog.findViewById(MARKERS[i]).getVisibility() == View.VISIBLE) {
                visible = visible < 0 ? i : 99;
            }
        }
        return visible;
    }

    @Test
    public void monthsFillSixWeeksFromSundayWithNeighbourDays() {
        AppDriver app = new AppDriver();
        DialogDateChooser chooser = new DialogDateChooser(app.activity);
        chooser.show();
        AlertDialog dialog = AppDriver.dialog();
        GridView grid = dialog.findViewById(R.id.grid_calendar);

        // February 2021 starts on a Monday: one day of January leads, March fills the rest.
        chooser.setChoosenDate(new CalendarData("15", 1, 2021, false, false, false));
        assertEquals(42, grid.getCount());
        // Cell 0 is Sunday 31 January, so 1 February lands in cell 1 and 28 February in cell 28,
        // and cells 29 to 41 hold 1 to 13 March.
        assertEquals("31/1 01/2", cells(grid, 0, 1));
        assertEquals("28/2 01/3", cells(grid, 28, 29));
        assertEquals("13/3", cells(grid, 41, 41));
        // No marker shows because the month shown is not the current month.
        assertEquals(-1, visibleMarker(dialog));

        // August 2021 starts on a Sunday: a whole week of July leads.
        for (int i = 0; i < 6; i++) {
            // Six steps forward from February reach August.
            dialog.findViewById(R.id.calendar_right_button).performClick();
        }
        assertEquals(42, grid.getCount());
        // Because 1 August is a Sunday, cells 0 to 6 hold 25 to 31 July, cell 7 holds 1 August and
        // cell 41 holds 4 September.
        assertEquals("25/7 31/7 01/8", cells(grid, 0, 0) + " " + cells(grid, 6, 7));
        assertEquals("04/9", cells(grid, 41, 41));

        // Stepping back over the new year changes the year shown.
        for (int i = 0; i < 8; i++) {
            // Eight steps back from August 2021 reach December 2020.
            dialog.findViewById(R.id.calendar_left_button).performClick();
        }
        assertEquals("2020", ((TextView) dialog.findViewById(R.id.txt_year)).getText().toString());
        // 1 December 2020 is a Tuesday, so cells 0 and 1 hold 29 and 30 November and cell 2 holds
        // 1 December.
        assertEquals("29/11 01/12", cells(grid, 0, 0) + " " + cells(grid, 2, 2));
    }

    @Test
    public void todayIsMarkedAndChosenDayHighlighted() {
        AppDriver app = new AppDriver();
        DialogDateChooser chooser = new DialogDateChooser(app.activity);
        chooser.show();
        AlertDialog dialog = AppDriver.dialog();
        GridView grid = dialog.findViewById(R.id.grid_calendar);
        Calendar today = Calendar.getInstance();
        // Opened with no chosen date, the grid shows the current month with today's weekday
        // marked; on a Monday the marked column is 1.
        assertEquals(today.get(Calendar.DAY_OF_WEEK) - 1, visibleMarker(dialog));

        dialog.findViewById(R.id.calendar_right_button).performClick();
        // The next month has no marker, since today is not in it.
        assertEquals(-1, visibleMarker(dialog));

        // Clicking cell 10 chooses it; populateItems then builds the child views so their
        // backgrounds can be read.
        grid.performItemClick(null, 10, 0);
        shadowOf(grid).populateItems();
        TextView chosen = grid.getChildAt(10).findViewById(R.id.calendar_date);
        TextView other = grid.getChildAt(11).findViewById(R.id.calendar_date);
        int green = app.activity.getResources().getColor(R.color.green);
        assertEquals(green, ((ColorDrawable) chosen.getBackground()).getColor());
        assertEquals(app.activity.getResources().getColor(R.color.calendarDayBackground), ((ColorDrawable) other.getBackground()).getColor());

        // The year picker changes only the year of the month shown.
        dialog.findViewById(R.id.txt_year).performClick();
        AlertDialog yearDialog = AppDriver.dialog();
        // The year dialog is now the latest dialog, and its custom view holds the NumberPicker as
        // its first child.
        NumberPicker picker = (NumberPicker) ((android.view.ViewGroup) yearDialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        picker.setValue(today.get(Calendar.YEAR) - 30);
        AppDriver.pressOk();
        assertEquals("" + (today.get(Calendar.YEAR) - 30), ((TextView) dialog.findViewById(R.id.txt_year)).getText().toString());
        Calendar next = Calendar.getInstance();
        // Setting day 1 before adding a month keeps the target right: from 31 January, adding one
        // month alone would not reliably give February.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // Cell 20 always lies inside the month shown, because a month's first day falls in cells 0
        // to 6, which puts cell 20 on day 15 to 21.
        assertEquals(next.get(Calendar.MONTH), ((CalendarData) grid.getItemAtPosition(20)).getMonth());
    }
}
