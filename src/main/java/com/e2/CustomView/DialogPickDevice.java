/*
 * Lists nearby Bluetooth LE devices in an AlertDialog and hands the tapped device to an optional
 * OnDeviceClickListener. Each show call runs init, which binds the list and refresh listeners and
 * then calls initBluetooth. With no adapter, initBluetooth only shows a toast; with Bluetooth off,
 * it asks the system to turn it on without scanning; otherwise it starts a scan. Results arrive in
 * leScanCallback, where they are deduplicated into pairedDevices on the UI thread and shown again.
 * A scan ends after 10 s, on a tap, or when the dialog is dismissed.
 */
package com.e2.CustomView;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.e2.Activity.MainActivity.MainActivity1;
import com.e2.ListDeviceAdapter;
import com.e2.R;

import java.util.ArrayList;

public class DialogPickDevice {

	private AlertDialog dialog;
	private MainActivity1 mainActivity;
	private ListView listDevice;
	private ProgressBar progressBar;
	private TextView txtState;
	private Button btnRefresh;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * This Handler is created on the constructing thread's looper and is used only for the scan
	 * timeout.
	 */
	private Handler handler = new Handler();



	private OnDeviceClickListener onDeviceClickListener;

	public DialogPickDevice( MainActivity1 mainActivity ) {
		super();
		this.mainActivity = mainActivity;
		createDialog();
	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		LayoutInflater inflater = LayoutInflater.from( mainActivity );
		View view = inflater.inflate(R.layout.activity_main, null);
		listDevice = (ListView) view.findViewById( R.id.list_device );
		progressBar = (ProgressBar) view.findViewById( R.id.progress );
		txtState = (TextView) view.findViewById( R.id.txt_state );
		btnRefresh = (Button) view.findViewById( R.id.btn_refresh );
		builder.setView( view );
		dialog = builder.create();
		// Any running scan stops whenever the dialog closes, however it was closed.
		dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				stopLeScan();
			}
		} );
	}

	public void show() {
		// init runs on every show, so the listeners are bound again and a new Bluetooth check or
		// scan happens each time.
		init();
		dialog.show();
	}

	public void dismis() {
		dialog.dismiss();
	}

	/**
	 * Holds the devices seen so far. It is created by the first scan result and emptied by
	 * Refresh.
	 */
	ArrayList<BluetoothDevice> pairedDevices;

	protected void init() {
		listDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// the user picked a device from the list
				stopLeScan();
				// The scan is stopped before the listener runs, so no rows are added while it
				// acts; the dialog stays open.
				BluetoothDevice device = (BluetoothDevice) parent.getItemAtPosition(position);

				if ( onDeviceClickListener != null ) {
					onDeviceClickListener.onDeviceClicked( device );
				}
			}
		});

		btnRefresh.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is null until the first scan result arrives.
				if ( pairedDevices != null ) {
					pairedDevices.clear();
				}
				findDevice();
			}
		} );
		initBluetooth();
	}

	private void findDevice() {
		progressBar.setVisibility(View.VISIBLE);
		txtState.setText( "Scanning" );
		btnRefresh.setVisibility(View.GONE);
		mBluetoothAdapter.startLeScan(leScanCallback);
		// The scan ends by itself after 10000 ms (10 s). The Handler binds to the looper of the
		// thread that built the dialog. A stop still pending from an earlier scan is dropped, so it
		// cannot end this one early.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed( new Runnable() {

			@Override
			public void run() {
				stopLeScan();
			}
		}, 10000 );
	}

	private void stopLeScan() {
		// The progress, text and button are reset even when there is no adapter.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(leScanCallback);
		}
		progressBar.setVisibility(View.GONE);
		txtState.setText("");
		btnRefresh.setVisibility(View.VISIBLE);
	}

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
							 byte[] scanRecord) {
			// LE results may arrive off the UI thread, so list changes are posted to the UI
			// thread.
			mainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if ( pairedDevices == null ) {
						pairedDevices = new ArrayList<BluetoothDevice>();
					}

					// contains uses BluetoothDevice equality, so each device appears once however
					// often it advertises.
					if ( !pairedDevices.contains( device ) ) {
						pairedDevices.add( device );
					}

					// A new adapter is set on every result, which redraws the whole list.
					listDevice.setAdapter( new ListDeviceAdapter( mainActivity, R.layout.item_device, pairedDevices) );
				}
			});
		}
	};

	private void initBluetooth() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(mainActivity, "Your device does not support bluetooth", Toast.LENGTH_LONG).show();
			return;
		}

		// When Bluetooth is off, no scan starts in this call; a later show call checks again.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			mainActivity.startActivity(enableBtIntent);
		} else {
			findDevice();
		}
	}

	public interface OnDeviceClickListener {
		void onDeviceClicked( BluetoothDevice device );
	}

	public void setOnDeviceClickListener( OnDeviceClickListener listener ) {
		this.onDeviceClickListener = listener;
	}
}
