/*
 * Adapter that inflates its rows from the layout id passed in and fills two text views by id, so
 * that layout must contain txt_device_name and txt_device_address. The activity is kept as the
 * inflater's context.
 */
package com.e2;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e2.Activity.MainActivity.MainActivity1;

import java.util.List;

/**
 * Rows of found Bluetooth devices: the name (the address when it has none) and the address.
 */
public class ListDeviceAdapter extends ArrayAdapter<BluetoothDevice> {
    private MainActivity1 mainActivity;
    private int resource;

    public ListDeviceAdapter(@NonNull MainActivity1 context, @LayoutRes int resource, @NonNull List<BluetoothDevice> objects) {
        super(context, resource, objects);
        this.mainActivity = context;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused as they are; both texts are set on every call, so no earlier
        // device's text remains.
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = LayoutInflater.from(mainActivity).inflate(resource, parent, false);
        }
        BluetoothDevice device = getItem(position);
        // A null or empty name falls back to the address, so such a row shows the address twice.
        String name = device.getName();
        ((TextView) convertView.findViewById(R.id.txt_device_name)).setText(name == null || name.isEmpty() ? device.getAddress() : name);
        ((TextView) convertView.findViewById(R.id.txt_device_address)).setText(device.getAddress());
        return convertView;
    }
}
