/*
 * Connects to the chosen sensor over GATT, turns on notifications and rebuilds the notified bytes
 * into text lines that addSample turns into samples. Each sample goes to the R-peak detector, to a
 * two-second ring buffer that the plot reads through EcgDatasource, and to counters that drive the
 * status text. After 15000 samples, finish averages the RR intervals and hands them on, or fails
 * when fewer than three were found. Bluetooth callbacks run off the UI thread, so view text
 * changes go through runOnUiThread, and closeGatt sets finished so that later callbacks stop
 * producing samples.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.FastLineAndPointRenderer;
import com.androidplot.xy.XYPlot;
import com.e2.CustomView.DialogPickDevice;
import com.e2.Entity.Profile;
import com.e2.FixedQueue;
import com.e2.Helper.Datasource;
import com.e2.Helper.DynamicSeries;
import com.e2.R;
import com.e2.RPeakDetector;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Records one minute of ECG from the BLE sensor picked in DialogPickDevice. The sensor streams one
 * decimal sample per line at 250 samples a second on the notify characteristic ffe1 of service
 * ffe0. RPeakDetector marks the R peaks; the RR intervals and the heart rate go on to FragmentHrv.
 */
public class FragmentMeasure extends BaseMainFragment {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
     * tells the sensor to start notifying.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SAMPLE_RATE = 250;
    /**
     * 4 ms at 250 Hz; the integer division is exact here, but a rate of 300 would give 3 instead
     * of 3.33.
     */
    private static final int MS_PER_SAMPLE = 1000 / SAMPLE_RATE;
    /**
     * 15000 samples, one minute at 250 Hz.
     */
    private static final int SAMPLES_TO_RECORD = 60 * SAMPLE_RATE;
    /**
     * 500 samples, the two seconds kept for the plot.
     */
    private static final int SAMPLES_SHOWN = 2 * SAMPLE_RATE;

    private TextView txtName;
    private TextView txtStatus;
    private Button btnConnect;
    private XYPlot plotEcg;

    private Profile profile;
    private DialogPickDevice dialogPickDevice;
    private BluetoothGatt gatt;

    /**
     * Holds the bytes of a line that no newline has ended yet; a line can be split across
     * notifications, so it carries over between onCharacteristicChanged calls.
     */
    private final StringBuilder pendingLine = new StringBuilder();
    /**
     * The Bluetooth callback writes this buffer while EcgDatasource reads it for drawing, so every
     * access locks on the buffer itself.
     */
    private final FixedQueue<Integer> shownSamples = new FixedQueue<>(SAMPLES_SHOWN);
    private RPeakDetector rPeakDetector;
    private ArrayList<Double> rrIntervals;
    private int sampleCount;
    private int samplesSincePeak;
    /**
     * False until the first R peak, so the partial stretch before that peak is never recorded as
     * an interval.
     */
    private boolean peakSeen;
    /**
     * Set by closeGatt and cleared by connect; while true, notified lines are discarded and a
     * disconnect is not reported as lost.
     */
    private boolean finished;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_measure;
    }

    @Override
    public void getData() {
        // Expects a Profile under "profile" in the arguments; with no arguments set,
        // getArguments() returns null and this throws.
        profile = getArguments().getParcelable("profile");
    }

    @Override
    public void bindView() {
        txtName = (TextView) findView(R.id.txt_name);
        txtStatus = (TextView) findView(R.id.txt_status);
        btnConnect = (Button) findView(R.id.btn_connect);
        plotEcg = (XYPlot) findView(R.id.plot_ecg);
    }

    @Override
    public void configViews() {
        // The x axis is fixed at 0 to 500, matching the buffer positions that EcgDatasource
        // returns as x values.
        plotEcg.setDomainBoundaries(0, SAMPLES_SHOWN, BoundaryMode.FIXED);
        plotEcg.addSeries(new DynamicSeries(new EcgDatasource(), ""),
                new FastLineAndPointRenderer.Formatter(getResources().getColor(R.color.green), Color.TRANSPARENT, null));
    }

    @Override
    public void addListeners() {
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused on later taps.
                if (dialogPickDevice == null) {
                    dialogPickDevice = new DialogPickDevice(mainActivity);
                    dialogPickDevice.setOnDeviceClickListener(new DialogPickDevice.OnDeviceClickListener() {
                        @Override
                        public void onDeviceClicked(BluetoothDevice device) {
                            // Picking a device closes the dialog and starts a fresh connection.
                            dialogPickDevice.dismis();
                            connect(device);
                        }
                    });
                }
                dialogPickDevice.show();
            }
        });
    }

    @Override
    public void bindDataToView() {
        txtName.setText(profile.getName());
    }

    @Override
    public void onDestroyView() {
        // Releases the GATT link when the view goes, and the finished flag it sets stops later
        // callbacks from adding samples.
        closeGatt();
        super.onDestroyView();
    }

    private void connect(BluetoothDevice device) {
        // Any earlier connection is closed and all recording state is reset, so a second
        // measurement starts from zero; finished is cleared only after closeGatt has set it.
        closeGatt();
        rPeakDetector = new RPeakDetector();
        rrIntervals = new ArrayList<>();
        pendingLine.setLength(0);
        sampleCount = 0;
        samplesSincePeak = 0;
        peakSeen = false;
        finished = false;
        // Stays disabled until fail turns it back on.
        btnConnect.setEnabled(false);
        txtStatus.setText(R.string.connecting);
        // autoConnect is false, so this tries to connect directly; progress arrives through
        // gattCallback.
        gatt = device.connectGatt(mainActivity, false, gattCallback);
    }

    /**
     * Synchronized because both the UI thread and the Bluetooth callbacks call it; gatt is set to
     * null, so a second call only sets finished again.
     */
    private synchronized void closeGatt() {
        finished = true;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void fail(final int messageId) {
        // closeGatt sets finished first, so the disconnect it causes is not reported again as
        // connection_lost.
        closeGatt();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnConnect.setEnabled(true);
                txtStatus.setText("");
                // A null listener means OK only closes the error dialog.
                mainActivity.showErrorDialog(getString(messageId), null);
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Services are discovered after every connect, and notifications are set up once
            // discovery reports back.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !finished) {
                fail(R.string.connection_lost);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // A missing service and a missing characteristic both end in the same no_service
            // error.
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            if (characteristic == null) {
                fail(R.string.no_service);
                return;
            }
            // setCharacteristicNotification only enables delivery on this side; the descriptor
            // write asks the sensor to send, and without the descriptor no request is written.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Splits the byte stream at newlines and drops carriage returns, so the bytes of
            // "512\r\n", even when split over two packets, become the one sample 512; each byte is
            // cast straight to a char.
            for (byte b : characteristic.getValue()) {
                if (b == '\n') {
                    // Empty lines are skipped, and once finished is set, the rest of a packet adds
                    // no samples.
                    if (pendingLine.length() > 0 && !finished) {
                        addSample(Integer.parseInt(pendingLine.toString().trim()));
                    }
                    pendingLine.setLength(0);
                } else if (b != '\r') {
                    pendingLine.append((char) b);
                }
            }
        }
    };

    /**
     * The samples from one R peak to the next, times 4 ms, make one RR interval; the first peak
     * only starts the count.
     */
    private void addSample(int sample) {
        // Worked example: with peaks at samples 100 and 300, samplesSincePeak has counted 101 to
        // 300 when the second peak is detected, so 200 * 4 = 800 ms is added.
        sampleCount++;
        samplesSincePeak++;
        if (rPeakDetector.detect(sample) == 1) {
            if (peakSeen) {
                rrIntervals.add((double) samplesSincePeak * MS_PER_SAMPLE);
            }
            peakSeen = true;
            samplesSincePeak = 0;
        }
        synchronized (shownSamples) {
            shownSamples.add(sample);
        }
        // Runs every 25 samples, so the plot redraws ten times a second.
        if (sampleCount % (SAMPLE_RATE / 10) == 0) {
            plotEcg.redraw();
        }
        // Every 250 samples the status shows the elapsed whole seconds, 1 to 60.
        if (sampleCount % SAMPLE_RATE == 0) {
            final int seconds = sampleCount / SAMPLE_RATE;
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtStatus.setText(getString(R.string.measuring, seconds));
                }
            });
        }
        // The test is for equality, so finish runs once; after that, finished is set through
        // closeGatt or fail and later lines are dropped.
        if (sampleCount == SAMPLES_TO_RECORD) {
            finish();
        }
    }

    private void finish() {
        // Fewer than three intervals count as no heartbeat found.
        if (rrIntervals.size() < 3) {
            fail(R.string.no_heartbeat);
            return;
        }
        closeGatt();
        double sum = 0;
        for (double rr : rrIntervals) {
            sum += rr;
        }
        // Converts the mean RR in ms to beats per minute: intervals of 800, 820 and 780 average
        // 800 ms, and 60000 / 800 gives 75.
        final int heartRate = (int) Math.round(60000 / (sum / rrIntervals.size()));
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list object itself is handed on; connect makes a new list for the next
                // recording rather than clearing this one.
                mainActivity.goToHrvResultFragment(profile, rrIntervals, heartRate);
            }
        });
    }

    /**
     * Feeds the plot from the ring buffer: x is the buffer position 0 to 499 and y is the sample,
     * oldest first, so the trace scrolls left as new samples arrive.
     */
    private class EcgDatasource implements Datasource {
        @Override
        public Number getX(int index) {
            return index;
        }

        @Override
        public Number getY(int index) {
            // size and get lock separately, but the buffer only grows up to 500 and never shrinks,
            // so an index below a size read earlier stays valid.
            synchronized (shownSamples) {
                return shownSamples.get(index);
            }
        }

        @Override
        public int getItemCount() {
            synchronized (shownSamples) {
                return shownSamples.size();
            }
        }
    }
}
