/*
 * Exercises creating, searching, editing and removing profiles through the app's screens under
 * Robolectric. After each action it checks both the views and the rows read back through
 * ProfileDbHelper and HrvResultDtHelper. Each test seeds its rows before building its AppDriver.
 */
package com.e2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.e2.Activity.MainActivity.Fragments.FragmentCreateProfile;
import com.e2.Activity.MainActivity.Fragments.FragmentEditProfile;
import com.e2.Activity.MainActivity.Fragments.FragmentHome;
import com.e2.Activity.MainActivity.Fragments.FragmentMeasure;
import com.e2.Database.HrvResult.HrvResultDtHelper;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.CalendarData;
import com.e2.Entity.HrvResult;
import com.e2.Entity.Profile;
import com.e2.Helper.DateTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Opens a new helper on each call, so every check reads the rows the UI has just written.
     */
    private static ArrayList<Profile> stored() {
        ProfileDbHelper dbHelper = new ProfileDbHelper(RuntimeEnvironment.getApplication());
        ArrayList<Profile> profiles = dbHelper.getProfiles();
        dbHelper.close();
        return profiles;
    }

    private static void store(Profile... profiles) {
        ProfileDbHelper dbHelper = new ProfileDbHelper(RuntimeEnvironment.getApplication());
        for (Profile profile : profiles) {
            dbHelper.addProfile(profile);
        }
        dbHelper.close();
    }

    @Test
    public void createWithCalendarRefusesEmptyFormThenStoresAndLists() {
        AppDriver app = new AppDriver();
        app.tap(R.id.btn_add_profile);
        assertTrue(app.screen() instanceof FragmentCreateProfile);

        // Accept on an empty form shows a dialog and stores nothing.
        app.tap(R.id.btn_accept);
        assertEquals("Please fill in every field", AppDriver.dialogMessage());
        AppDriver.pressOk();
        assertEquals(0, stored().size());

        ((EditText) app.activity.findViewById(R.id.edit_name)).setText("Carla");
        app.tap(R.id.btn_choose_date);
        AlertDialog calendar = AppDriver.dialog();
        // The left arrow pages the calendar back one month; shown mirrors this as the first day of
        // the previous month.
        calendar.findViewById(R.id.calendar_left_button).performClick();
        Calendar shown = Calendar.getInstance();
        shown.set(Calendar.DAY_OF_MONTH, 1);
        shown.add(Calendar.MONTH, -1);
        GridView grid = calendar.findViewById(R.id.grid_calendar);
        int cell = -1;
        // The grid can also hold days of neighbouring months, so the cell must match both the day
        // text and the shown month. The loop stops at the first match.
        for (int i = 0; i < grid.getCount() && cell < 0; i++) {
            CalendarData data = (CalendarData) grid.getItemAtPosition(i);
            if (data.getDate().equals("15") && data.getMonth() == shown.get(Calendar.MONTH)) {
                cell = i;
            }
        }
        grid.performItemClick(null, cell, 0);
        assertEquals("15", app.text(R.id.txt_dob_day));
        // Months display one-based, so Calendar.MONTH 1, February, shows as 2.
        assertEquals("" + (shown.get(Calendar.MONTH) + 1), app.text(R.id.txt_dob_month));
        assertEquals("" + shown.get(Calendar.YEAR), app.text(R.id.txt_dob_year));
        calendar.dismiss();

        app.tap(R.id.linear_female);
        app.tap(R.id.btn_accept);
        // Tapping the female option before Accept is why the stored profile is not male.
        assertEquals("Profile is added", AppDriver.dialogMessage());
        AppDriver.pressOk();
        assertEquals(1, stored().size());
        Profile carla = stored().get(0);
        assertEquals("Carla", carla.getName());
        assertEquals(false, carla.isMale());
        // A second Accept corrects the stored profile instead of adding another.
        ((EditText) app.activity.findViewById(R.id.edit_name)).setText("Carla Diaz");
        app.tap(R.id.btn_accept);
        AppDriver.pressOk();
        assertEquals(1, stored().size());
        assertEquals("Carla Diaz", stored().get(0).getName());
        // Measure on the create screen opens the measure screen for the profile just stored, under
        // its corrected name.
        app.tap(R.id.btn_measure);
        assertTrue(app.screen() instanceof FragmentMeasure);
        assertEquals("Carla Diaz", app.text(R.id.txt_name));

        // Two back presses leave the measure screen and then the create form, landing on home.
        app.activity.onBackPressed();
        app.activity.onBackPressed();
        AppDriver.idle();
        assertTrue(app.screen() instanceof FragmentHome);
        View row = app.row(R.id.list_profile, 0);
        assertEquals("Carla Diaz", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        // The list shows the birth date as year.month.day with the month padded to two digits, for
        // example 02.
        assertEquals(String.format("%d.%02d.15", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1),
                ((TextView) row.findViewById(R.id.txt_date_of_birth)).getText().toString());
        assertEquals("Female", ((TextView) row.findViewById(R.id.txt_sex)).getText().toString());
    }

    @Test
    public void searchShowsOnlyNamesContainingText() {
        store(TestProfiles.profile("Anna", false, 1990, 4, 9), TestProfiles.profile("Bert", true, 1975, 0, 1),
                TestProfiles.profile("Joanna", false, 1985, 6, 3));
        AppDriver app = new AppDriver();
        ((EditText) app.activity.findViewById(R.id.edit_search)).setText("nna");
        app.tap(R.id.btn_search);
        ListView list = app.activity.findViewById(R.id.list_profile);
        // "nna" matches Anna and Joanna but not Bert. Joanna comes second, so the filter keeps the
        // stored order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Joanna", ((Profile) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void editPrefillsStoresAndGoesBack() {
        store(TestProfiles.profile("Anna", false, 1990, 4, 9));
        AppDriver app = new AppDriver();
        app.row(R.id.list_profile, 0).findViewById(R.id.btn_edit).performClick();
        AppDriver.idle();
        assertTrue(app.screen() instanceof FragmentEditProfile);
        assertEquals("Anna", app.text(R.id.edit_name));
        // The stored month 4 is zero-based May, shown as 5.
        assertEquals("9", app.text(R.id.txt_dob_day));
        assertEquals("5", app.text(R.id.txt_dob_month));
        assertEquals("1990", app.text(R.id.txt_dob_year));
        // The female label takes the femaleChose colour because the profile is female.
        assertEquals(app.activity.getResources().getColor(R.color.femaleChose),
                ((TextView) app.activity.findViewById(R.id.text_femal)).getCurrentTextColor());

        ((EditText) app.activity.findViewById(R.id.edit_name)).setText("Anna Berg");
        // Switching to male and renaming must leave the birth date unchanged.
        app.tap(R.id.linear_male);
        app.tap(R.id.btn_accept);
        assertEquals("Profile is updated", AppDriver.dialogMessage());
        Profile updated = stored().get(0);
        assertEquals("Anna Berg", updated.getName());
        assertTrue(updated.isMale());
        assertEquals("1990.05.09", DateTimeHelper.convertToString(updated.getDob(), "yyyy.MM.dd"));

        // Unlike on the create form, OK on the update dialog returns to home, where the row shows
        // the new name.
        AppDriver.pressOk();
        assertTrue(app.screen() instanceof FragmentHome);
        assertEquals("Anna Berg", ((TextView) app.row(R.id.list_profile, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void removeDeletesProfileWithItsResults() {
        store(TestProfiles.profile("Anna", false, 1990, 4, 9), TestProfiles.profile("Bert", true, 1975, 0, 1));
        // Anna is the first stored row, and her id ties the result to her.
        int annaId = stored().get(0).getId();
        HrvResultDtHelper results = new HrvResultDtHelper(RuntimeEnvironment.getApplication());
        HrvResult result = new HrvResult();
        result.setProfileId(annaId);
        result.setResult(1.5);
        // The results helper stays open through the UI action and is reused for the final check.
        results.insertResult(result);

        AppDriver app = new AppDriver();
        // Remove on Anna's row takes effect after a main-looper idle alone.
        app.row(R.id.list_profile, 0).findViewById(R.id.btn_remove).performClick();
        AppDriver.idle();
        assertEquals(1, ((ListView) app.activity.findViewById(R.id.list_profile)).getAdapter().getCount());
        assertEquals("Bert", stored().get(0).getName());
        assertEquals(1, stored().size());
        // Her results are deleted along with the profile.
        assertEquals(0, results.getResults(annaId).size());
        results.close();
    }
}
