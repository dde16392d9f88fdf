/*
 * Android screen that lists Bluetooth devices, lets the user pick a file, and offers connect and
 * install buttons. onCreate loads the layout, builds the Bluetooth helper and key manager, looks
 * up the views, and attaches click listeners that each get this activity plus an action code. It
 * then asks for Bluetooth permissions and registers a bond-state receiver, and onDestroy
 * unregisters that receiver and stops scanning. The fields are public, so the listeners handed
 * this activity can read and change them, for example the file chosen through onActivityResult.
 */
package com.quadalor.BandManager;

import app.band.receiver.ViewIds;
import app.band.receiver.LayoutIds;
import app.band.receiver.BandEventReceiver;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import base.BandBaseActivity;

import java.util.ArrayList;

import app.band.AuthKeyManager;
import app.band.BandClickListener;
import app.band.BandManagerClickListener;
import app.band.DeviceItemClickListener;
import app.band.ActivityRef;
import app.band.BluetoothHelper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BandManagerActivity extends BandBaseActivity {
    /**
     * Action code 0 given to the listeners; the second button of each listener type gets 1, so one
     * listener class serves two buttons.
     */
    public static final int NONE = 0;
    public AuthKeyManager deviceManager;
    public ListView deviceList;
    public Button scanButton;
    public Button selectFileButton;
    /**
     * Null until a picker result for request 1024 arrives; each later valid result replaces it.
     */
    public Uri selectedFileUri;
    public Button connectButton;
    public Button installButton;
    public BluetoothHelper bluetoothHelper;
    public ArrayAdapter adapter;
    /**
     * Built when the activity is constructed, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    public final BandEventReceiver bondStateReceiver = new BandEventReceiver(this, 5);

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 1024 with RESULT_OK and a data URI replaces the selection; anything else
        // keeps the previous one.
        if (requestCode == 1024 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            this.selectedFileUri = intent.getData();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before the findViewById calls below, or they find no views.
        this.setContentView(LayoutIds.activity_band_manager);

        this.bluetoothHelper = new BluetoothHelper(this, null);
        this.deviceManager = new AuthKeyManager(this);
        this.deviceList = (ListView) this.findViewById(ViewIds.deviceList);
        this.scanButton = (Button) this.findViewById(ViewIds.btnScan);
        this.selectFileButton = (Button) this.findViewById(ViewIds.btnSelectFile);
        this.connectButton = (Button) this.findViewById(ViewIds.btnConnectDevice);
        this.installButton = (Button) this.findViewById(ViewIds.btnInstallRpk);
        // The adapter starts with an empty list; the ListView shows whatever is later added to it.
        this.adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList());
        this.deviceList.setAdapter(this.adapter);

        this.scanButton.setOnClickListener(new BandManagerClickListener(this, NONE));
        this.deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        this.connectButton.setOnClickListener(new BandClickListener(this, NONE));
        this.installButton.setOnClickListener(new BandClickListener(this, 1));
        this.selectFileButton.setOnClickListener(new BandManagerClickListener(this, 1));

        // Set only after the helper and the views above exist; scan callbacks post list updates
        // through it.
        this.bluetoothHelper.activityRef = new ActivityRef(this);

        // If either permission is not granted, both permissions are requested together
        // under code 100. The break stops a second request.
        final String[] list = {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
        for (int i = 0; i < 2; ++i) {
            if (ContextCompat.checkSelfPermission(this, list[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        list,
                        100
                );
                break;
            }
        }

        // Only ACTION_BOND_STATE_CHANGED broadcasts reach bondStateReceiver through this filter.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.registerReceiver(this.bondStateReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver and the scan started in this screen end with it.
        this.unregisterReceiver(this.bondStateReceiver);
        this.bluetoothHelper.stopScan();
    }
}
