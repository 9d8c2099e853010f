/*
 * Drives the HRV result and history screens under Robolectric for a stored profile named Bert,
 * then checks the database rows, which mood label is lit and the text files written to external
 * storage. AsyncTask work is held by a paused executor, so after an action each test calls
 * runTasks to let queued jobs run and their results reach the views. The first test feeds
 * synthetic RR series straight into the result screen, and the second seeds results in the
 * database and opens the history from the home list.
 */
package com.e2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.e2.Activity.MainActivity.Fragments.FragmentHistory;
import com.e2.Activity.MainActivity.Fragments.FragmentHome;
import com.e2.Activity.MainActivity.Fragments.FragmentHrv;
import com.e2.Database.HrvResult.HrvResultDtHelper;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.BoundsForState;
import com.e2.Entity.HrvResult;
import com.e2.Entity.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HrvHistoryJobTest {
    /**
     * Keeps every AsyncTask submitted after store installs it queued until runAll is called.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private Profile profile;

    @Before
    public void store() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ProfileDbHelper dbHelper = new ProfileDbHelper(RuntimeEnvironment.getApplication());
        dbHelper.addProfile(TestProfiles.profile("Bert", true, 1990, 0, 1));
        profile = dbHelper.getProfiles().get(0);
        dbHelper.close();
    }

    /**
     * Idles the main looper so pending posts start their tasks, runs the queued background work,
     * then idles again so the main-thread completion callbacks update the views.
     */
    private void runTasks() {
        AppDriver.idle();
        executor.runAll();
        AppDriver.idle();
    }

    /** One minute of RR intervals (ms) around 800 ms, swinging by 60 ms at the given frequency. */
    private static ArrayList<Double> rr(double hz) {
        ArrayList<Double> intervals = new ArrayList<>();
        // Time advances by each interval just added, so the series stops once its beats cover 60
        // s. With a mean of 800 ms that is about 75 intervals, and at 0.1 Hz it spans six full
        // swings.
        for (double t = 0; t < 60000; ) {
            double rr = 800 + 60 * Math.sin(2 * Math.PI * hz * t / 1000);
            intervals.add(rr);
            t += rr;
        }
        return intervals;
    }

    private static List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(Environment.getExternalStorageDirectory(), name).toPath());
    }

    private ArrayList<HrvResult> results() {
        HrvResultDtHelper dbHelper = new HrvResultDtHelper(RuntimeEnvironment.getApplication());
        ArrayList<HrvResult> results = dbHelper.getResults(profile.getId());
        dbHelper.close();
        return results;
    }

    /**
     * The given label must use the visible colour and the other two the faded one.
     */
    private static void assertLit(AppDriver app, int litText) {
        int visible = app.activity.getResources().getColor(R.color.txt_visible);
        int faded = app.activity.getResources().getColor(R.color.txt_faded);
        for (int text : new int[]{R.id.txt_stressed, R.id.txt_normal, R.id.txt_happy}) {
            assertEquals(text == litText ? visible : faded, ((TextView) app.activity.findViewById(text)).getCurrentTextColor());
        }
    }

    @Test
    public void hrvResultStoresRatioLightsOneFaceAndWritesFiles() throws Exception {
        AppDriver app = new AppDriver();
        ArrayList<Double> lowFrequency = rr(0.1);
        app.activity.goToHrvResultFragment(profile, lowFrequency, 75);
        runTasks();
        assertTrue(app.screen() instanceof FragmentHrv);
        assertEquals("Bert", app.text(R.id.txt_name));
        BoundsForState bounds = new BoundsForState(profile);
        assertEquals(1, results().size());
        // 0.1 Hz lies in the usual low-frequency HRV band, so the stored ratio lands above the
        // profile's upper bound and the happy label lights.
        assertTrue(results().get(0).getResult() > bounds.getUpperBound());
        assertLit(app, R.id.txt_happy);
        // Only the header of the FFT dump is checked, not its values.
        assertEquals("Number of values: 128", lines("fftOutput.txt").get(0));
        List<String> rrLines = lines("rrintervals.txt");
        assertEquals("Number of values: " + lowFrequency.size(), rrLines.get(0));
        // Index 0 holds the header, so index 2 holds the second interval, written by string
        // concatenation with a trailing space.
        assertEquals(lowFrequency.get(1) + " ", rrLines.get(2));

        app.tap(R.id.btn_done);
        assertTrue(app.screen() instanceof FragmentHome);

        // Breathing-rate swings fall in the HF band: the ratio drops below 1 and "normal" lights.
        app.activity.goToHrvResultFragment(profile, rr(0.3), 75);
        runTasks();
        double ratio = results().get(1).getResult();
        // The ratio must fall under 1 without dropping below the lower bound, which is the range
        // where normal lights.
        assertTrue(ratio < 1 && ratio >= bounds.getLowerBound());
        assertLit(app, R.id.txt_normal);

        // Trend opens the history from the result screen, and its list loads through the executor,
        // hence runTasks.
        app.tap(R.id.btn_trend);
        runTasks();
        assertTrue(app.screen() instanceof FragmentHistory);
        assertEquals(2, ((ListView) app.activity.findViewById(R.id.list_result)).getAdapter().getCount());
    }

    @Test
    public void historyListsResultsAndRemovesOne() throws Exception {
        HrvResultDtHelper dbHelper = new HrvResultDtHelper(RuntimeEnvironment.getApplication());
        for (double ratio : new double[]{1.5, 2.5}) {
            HrvResult result = new HrvResult();
            result.setProfileId(profile.getId());
            // A fixed timestamp lets the row's time text be compared with DateTimeHelper's own
            // formatting.
            result.setTestDate(1700000000000L);
            result.setResult(ratio);
            dbHelper.insertResult(result);
        }
        dbHelper.close();

        AppDriver app = new AppDriver();
        app.row(R.id.list_profile, 0).findViewById(R.id.btn_history).performClick();
        runTasks();
        assertTrue(app.screen() instanceof FragmentHistory);
        assertEquals("Bert", app.text(R.id.txt_name));
        assertEquals(2, ((ListView) app.activity.findViewById(R.id.list_result)).getAdapter().getCount());
        // Opening the history rewrites Ratio_History.txt with the listed ratios in order;
        // readAllLines drops the line endings but keeps each trailing space.
        assertEquals("[Number of values: 2, 1.5 , 2.5 ]", lines("Ratio_History.txt").toString());
        View row = app.row(R.id.list_result, 0);
        assertEquals(com.e2.Helper.DateTimeHelper.convertToString(1700000000000L, "yyyy.MM.dd hh:mm aa"),
                ((TextView) row.findViewById(R.id.txt_time)).getText().toString());

        // Removing the first row takes the 1.5 result out of the adapter, the database and the
        // file. The assertions pass after only a main-looper idle, without running the paused
        // executor.
        row.findViewById(R.id.btn_remove).performClick();
        AppDriver.idle();
        assertEquals(1, ((ListView) app.activity.findViewById(R.id.list_result)).getAdapter().getCount());
        assertEquals(1, results().size());
        assertEquals(2.5, results().get(0).getResult(), 0);
        assertEquals("[Number of values: 1, 2.5 ]", lines("Ratio_History.txt").toString());

        app.tap(R.id.btn_home);
        assertTrue(app.screen() instanceof FragmentHome);
    }
}
