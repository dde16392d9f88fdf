/*
 * Exercises BandManagerActivity through its views under Robolectric, with Bluetooth permissions
 * granted, a saved auth key and a StandInBand attached to the activity's own BluetoothHelper.
 * Tests click the scan, connect, select-file and install buttons, feed document-picker results and
 * bond-state broadcasts, and read the helper's gatt and device fields. await idles the main looper
 * in 10 ms steps up to 500 times. Teardown disposes any device support the test created and
 * destroys the activity unless the test already did.
 */
package com.quadalor.BandManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import app.band.BandDeviceManager;

import com.quadalor.common.PreferenceManager;
import com.quadalor.mikun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInBand;

/** The manual BLE tool screen, started by its intent: scan, tap, connect, pick an rpk, install, bond. */
@RunWith(RobolectricTestRunner.class)
public class BandManagerActivityTest {
    /** The address the connect button links (BandClickListener kind 0). */
    static final String MAC = "00:00:5E:00:53:01";
    static final String KEY = "00112233445566778899aabbccddeeff";
    static final String NAME = "Xiaomi Smart Band 9 13AB";

    final Application app = RuntimeEnvironment.getApplication();
    StandInBand band;
    ActivityController<BandManagerActivity> controller;
    BandManagerActivity activity;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The screen connects with the auth key the app last used.
        PreferenceManager.saveLastAuthKeys(app, KEY);
        // Cleared so no manager state carries over from an earlier test.
        BandDeviceManager.instance = null;
        band = new StandInBand(MAC, NAME, "miband9", KEY);
        band.start();
        // setup runs the activity through create, start and resume before any click.
        controller = Robolectric.buildActivity(BandManagerActivity.class).setup();
        activity = controller.get();
        band.watch(activity.bluetoothHelper);
    }

    @After
    public void tearDown() {
        // Only a connection creates device support, so it is disposed only when present.
        if (activity.bluetoothHelper.deviceSupport != null) {
            activity.bluetoothHelper.deviceSupport.dispose();
        }
        // The receiver test destroys the activity itself, and a second destroy is skipped.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        band.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click lets posted work run before the test asserts.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void scanAndTapTheBand() {
        click(R.id.btnScan);
        ListView list = activity.findViewById(R.id.deviceList);
        // Taps the first row; the view and id are not used by the assertions.
        list.performItemClick(null, 0, 0);
    }

    boolean connected() {
        // Linked means a device object exists and reports itself initialized.
        return activity.bluetoothHelper.device != null && activity.bluetoothHelper.device.isInitialized();
    }

    @Test
    public void scanListsTheBandOnceAsNameAndAddress() {
        click(R.id.btnScan);
        // A second scan must not add a duplicate row.
        click(R.id.btnScan);
        ListView list = activity.findViewById(R.id.deviceList);
        assertEquals(1, list.getCount());
        // Each row reads as the name, a newline, then the address.
        assertEquals(NAME + "\n" + MAC, list.getItemAtPosition(0));

        // With Bluetooth off the click does nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Emptied first, so an empty list proves the click with Bluetooth off added nothing.
        activity.adapter.clear();
        click(R.id.btnScan);
        assertEquals(0, list.getCount());
    }

    @Test
    public void tappingARowOpensGattToThatDeviceAndConnectLinksTheBand() throws Exception {
        scanAndTapTheBand();
        BluetoothGatt first = activity.bluetoothHelper.gatt;
        // The tap opens a GATT connection to the tapped row's address.
        assertEquals(MAC, first.getDevice().getAddress());
        // A second tap closes the first gatt before opening another.
        ((ListView) activity.findViewById(R.id.deviceList)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(first).isClosed());
        assertNotSame(first, activity.bluetoothHelper.gatt);
        // Linking is separate from the row tap and happens only on the connect button.
        click(R.id.btnConnectDevice);
        await(this::connected);
        assertTrue(connected());
        assertEquals(MAC, activity.bluetoothHelper.device.address);
    }

    @Test
    public void selectFileOpensTheDocumentPickerAndKeepsOnlyAnOkResultForRequest1024() {
        click(R.id.btnSelectFile);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        // 1024 is the request code the result handler accepts.
        assertEquals(1024, picker.requestCode);

        Uri rpk = Uri.parse("content://docs/watchface.rpk");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(rpk));
        // An OK result with data becomes the selected file.
        assertEquals(rpk, activity.selectedFileUri);

        // A cancelled pick, an OK without data, or another request's result keeps the selection.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED,
                new Intent().setData(Uri.parse("content://docs/other.rpk")));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        // A direct call with another request code, bypassing the shadow.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x")));
        assertEquals(rpk, activity.selectedFileUri);
    }

    @Test
    public void installSendsThePickedRpkToTheConnectedBand() throws Exception {
        Uri rpk = Uri.parse("content://docs/clock.rpk");
        // Registers a content stream so the picked URI resolves to a minimal rpk.
        shadowOf(app.getContentResolver()).registerInputStream(rpk, new ByteArrayInputStream(
                rpkFile("{\"package\":\"com.demo.clock\",\"name\":\"时钟\"}")));
        click(R.id.btnSelectFile);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The file is picked before connecting, so the selection must survive the connection
        // steps.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(rpk));
        scanAndTapTheBand();
        click(R.id.btnConnectDevice);
        await(this::connected);

        click(R.id.btnInstallRpk);
        await(() -> band.apps().containsKey("com.demo.clock"));
        assertEquals("时钟", band.apps().get("com.demo.clock").name);
    }

    @Test
    public void aBondedBroadcastConnectsTheBondedDeviceOnly() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        Intent bonding = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING);
        app.sendBroadcast(bonding);
        shadowOf(Looper.getMainLooper()).idle();
        // A bonding-in-progress broadcast must not link anything.
        assertNull(activity.bluetoothHelper.device);

        // The same intent with BOND_BONDED is what starts the link.
        app.sendBroadcast(new Intent(bonding).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        await(this::connected);
        assertEquals(MAC, activity.bluetoothHelper.device.address);
        assertTrue(connected());
    }

    @Test
    public void leavingTheScreenUnregistersItsBondReceiver() {
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // After destroy, no registered receiver may be the activity's bond-state receiver.
            assertNotSame(activity.bondStateReceiver, wrapper.getBroadcastReceiver());
        }
    }

    /**
     * A zip holding only manifest.json; the install test checks only the package and name.
     */
    static byte[] rpkFile(String manifest) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
