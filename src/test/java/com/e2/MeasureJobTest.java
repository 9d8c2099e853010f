/*
 * Walks the measuring path under Robolectric. A tap on a profile row opens the measure screen,
 * Connect starts a device scan, and EcgSensorStandIn answers the scan, accepts the GATT link and
 * streams a synthetic ECG as notifications. The tests check that a regular rhythm reaches the HRV
 * screen as RR intervals plus a heart rate, that a flat signal or a dropped link shows an error
 * dialog, and that Connect with Bluetooth off asks to enable it.
 */
package com.e2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.e2.Activity.MainActivity.Fragments.FragmentHrv;
import com.e2.Activity.MainActivity.Fragments.FragmentMeasure;
import com.e2.Database.Profile.ProfileDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MeasureJobTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    /**
     * Beat spacings in samples at 250 Hz. They repeat in a cycle, so the mean gap is 207 samples,
     * or 828 ms.
     */
    private static final int[] RR_SAMPLES = {200, 215, 190, 225, 205};

    private AppDriver app;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ProfileDbHelper dbHelper = new ProfileDbHelper(RuntimeEnvironment.getApplication());
        dbHelper.addProfile(TestProfiles.profile("Anna", false, 1990, 4, 9));
        dbHelper.close();
    }

    /** One minute at 250 samples a second: a flat line with one-sample R waves, the first at 1.2 s. */
    static int[] ecg(int[] rrSamples) {
        int[] samples = new int[15000];
        // Beats start at sample 300 and advance by the next spacing, wrapping round the array. The
        // length check keeps an empty array out of the loop, where the modulo would divide by
        // zero, so an empty array leaves a flat line.
        for (int at = 300, beat = 0; rrSamples.length > 0 && at < samples.length; at += rrSamples[beat++ % rrSamples.length]) {
            samples[at] = 1000;
        }
        return samples;
    }

    private EcgSensorStandIn openMeasureAndPick(int[] samples) {
        EcgSensorStandIn sensor = new EcgSensorStandIn(ADDRESS, "ECG sensor", samples);
        app = new AppDriver();
        View row = app.row(R.id.list_profile, 0);
        // A down and an up 100 ms apart at the same spot count as a tap on the row itself, which
        // opens the measure screen rather than a row button's screen.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.idle();
        assertTrue(app.screen() instanceof FragmentMeasure);
        assertEquals("Anna", app.text(R.id.txt_name));

        app.tap(R.id.btn_connect);
        // The picker has to be open first, because advertise only reaches scan callbacks already
        // registered and the scan begins with Connect.
        AlertDialog picker = AppDriver.dialog();
        sensor.advertise();
        ListView devices = picker.findViewById(R.id.list_device);
        View deviceRow = devices.getAdapter().getView(0, null, devices);
        assertEquals("ECG sensor", ((TextView) deviceRow.findViewById(R.id.txt_device_name)).getText().toString());
        assertEquals(ADDRESS, ((TextView) deviceRow.findViewById(R.id.txt_device_address)).getText().toString());
        // Choosing the device connects. After idling, the app must have written the
        // notification-enable value to the client config descriptor.
        devices.performItemClick(deviceRow, 0, 0);
        AppDriver.idle();
        assertTrue(sensor.subscribed());
        return sensor;
    }

    @Test
    public void measuresFromRowTapToHrvResult() {
        EcgSensorStandIn sensor = openMeasureAndPick(ecg(RR_SAMPLES));
        sensor.stream();
        AppDriver.idle();

        assertTrue(app.screen() instanceof FragmentHrv);
        Bundle arguments = app.screen().getArguments();
        double[] rr = arguments.getDoubleArray(FragmentHrv.RR_INTERVALS);
        assertTrue(rr.length > 60);
        double sum = 0;
        for (int i = 0; i < rr.length; i++) {
            // Each sample lasts 4 ms, so 200 samples give 800 ms; the 4 ms tolerance allows one
            // sample of detection jitter.
            assertEquals(RR_SAMPLES[i % RR_SAMPLES.length] * 4.0, rr[i], 4.0);
            sum += RR_SAMPLES[i % RR_SAMPLES.length] * 4.0;
        }
        // The expected rate is 60000 over the mean interval, about 60000 / 828 = 72 beats a
        // minute, give or take one.
        assertEquals(Math.round(60000 / (sum / rr.length)), arguments.getInt(FragmentHrv.HEART_RATE), 1);
    }

    @Test
    public void flatSignalAndLostLinkShowTheErrorDialog() {
        // An empty spacing list produces a signal with no R waves at all.
        EcgSensorStandIn sensor = openMeasureAndPick(ecg(new int[0]));
        sensor.stream();
        AppDriver.idle();
        assertEquals("No heartbeat found", AppDriver.dialogMessage());
        assertTrue(app.screen() instanceof FragmentMeasure);
        AppDriver.pressOk();

        // A second Connect starts a new scan, so the device has to be advertised again before it
        // can be picked.
        app.tap(R.id.btn_connect);
        ListView devices = AppDriver.dialog().findViewById(R.id.list_device);
        sensor.advertise();
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        AppDriver.idle();
        sensor.dropLink();
        AppDriver.idle();
        assertEquals("The connection to the sensor was lost", AppDriver.dialogMessage());
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        new EcgSensorStandIn(ADDRESS, "ECG sensor", new int[0]);
        // Bluetooth is switched off only after the sensor object exists, because its constructor
        // enables the adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app = new AppDriver();
        app.activity.goToMeasureFragment(new ProfileDbHelper(app.activity).getProfiles().get(0));
        AppDriver.idle();
        app.tap(R.id.btn_connect);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app.activity).getNextStartedActivity().getAction());
    }
}
