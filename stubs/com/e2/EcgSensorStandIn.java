package com.e2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the BLE ECG sensor (a device, not rebuilt here), run under Robolectric, whose BLE
 * shadows play the phone's radio. It answers the app's LE scan, accepts the GATT connection,
 * offers service ffe0 with the notify characteristic ffe1 and, once the app has subscribed, streams
 * the samples it was given as text, one decimal sample per line, in 20-byte notifications.
 */
public class EcgSensorStandIn {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK = 20;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic characteristic;
    private final BluetoothGattDescriptor clientConfig;
    private final int[] samples;
    private BluetoothGatt gatt;

    public EcgSensorStandIn(String address, String name, int[] samples) {
        this.samples = samples;
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        clientConfig = new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        characteristic.addDescriptor(clientConfig);
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(final BluetoothGatt newGatt) {
                gatt = newGatt;
                shadowOf(newGatt).addDiscoverableService(service);
                shadowOf(newGatt).allowCharacteristicNotification(characteristic);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        shadowOf(newGatt).notifyConnection(device.getAddress());
                    }
                });
            }
        });
    }

    /** Answers a running LE scan as the sensor's advertisement would. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    public boolean subscribed() {
        return gatt != null && Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, clientConfig.getValue());
    }

    /** Sends every sample, as the framework delivers notifications. */
    public void stream() {
        if (!subscribed()) {
            throw new IllegalStateException("the app has not subscribed to the ECG notifications");
        }
        StringBuilder text = new StringBuilder();
        for (int sample : samples) {
            text.append(sample).append("\r\n");
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.US_ASCII);
        for (int from = 0; from < bytes.length; from += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + CHUNK));
            characteristic.setValue(chunk);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, chunk);
        }
    }

    /** Drops the link, as a sensor out of range or switched off would. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }
}
