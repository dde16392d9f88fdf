package com.quadalor.mikun;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.band.BandDeviceManager;

import com.quadalor.common.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInBand;

/** Quick connect: auth keys from the band app's exported log, scan, connect, back to the landing tab. */
@RunWith(RobolectricTestRunner.class)
public class QuickConnectActivityTest {
    private static final String KEY1 = "0123456789abcdef0123456789abcdef";
    private static final String KEY2 = "fedcba9876543210fedcba9876543210";

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String NAME = "Xiaomi Smart Band 9 1A2B";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInBand band;
    private ActivityController<QuickConnectActivity> screen;

    /** Shared storage as on a device (Environment.isExternalStorageManager reads it), all-files access not granted. */
    @Before
    public void sharedStorage() {
        BandDeviceManager.instance = null;
        ShadowEnvironment.addExternalDir("emulated/0");
        allFilesAccess(AppOpsManager.MODE_ERRORED);
    }

    private void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @After
    public void dropManager() {
        screen.destroy();
        if (band != null) {
            BandDeviceManager.getInstance(app).disconnect();
            band.stop();
            idle();
        }
        BandDeviceManager.instance = null;
    }

    /** The stand-in band, paired and advertising, with the Bluetooth permissions granted. */
    private void startBand() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        band = new StandInBand(MAC, NAME, "miband9", KEY1);
        band.start();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    private static String status(QuickConnectActivity a) {
        return (String) a.viewModel.connectionStatus.getValue();
    }

    private QuickConnectActivity start(Intent extras) {
        Intent intent = new Intent(app, QuickConnectActivity.class).putExtras(extras);
        screen = Robolectric.buildActivity(QuickConnectActivity.class, intent).setup();
        return screen.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeLog(String text) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        Files.write(new File(dir, "mihealth_run.log").toPath(), text.getBytes(UTF_8));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void authKeysComeFromTheExportedLogAfterAllFilesAccessIsGranted() throws Exception {
        writeLog("10:01 connect authKey: " + KEY1 + "\n10:02 auth_key=" + KEY2.toUpperCase() + " ok\n");
        QuickConnectActivity a = start(new Intent());
        a.findViewById(R.id.tv_auth_key_guide).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        await(() -> !a.getStorageCheckRunning());

        RecyclerView keys = a.findViewById(R.id.rv_auth_keys);
        assertEquals(2, keys.getChildCount());
        assertEquals("0123****hidden FOR SECURITY****cdef", text(keys.getChildAt(0), R.id.tv_auth_key));
        assertEquals("已获取", text(a, R.id.tv_auth_key_status));
        assertEquals(View.GONE, a.findViewById(R.id.pb_obtaining_auth_key).getVisibility());
        assertEquals(Arrays.asList(KEY1, KEY2), PreferenceManager.getAuthKeys(a));
        assertEquals(KEY1, PreferenceManager.getLastAuthKeys(a));

        keys.getChildAt(1).findViewById(R.id.rb_auth_key).performClick();
        assertEquals(KEY2, PreferenceManager.getLastAuthKeys(a));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAccessTheFetchStopsWithAMessageAndCanBeAskedAgain() {
        QuickConnectActivity a = start(new Intent());
        a.findViewById(R.id.btn_get_auth_key).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("获取授权码需要存储权限", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_get_auth_key).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void noExportedLogLeavesTheNoKeyHintAndALaterFetchRunsAgain() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        QuickConnectActivity a = start(new Intent());
        a.findViewById(R.id.btn_get_auth_key).performClick();
        await(() -> !a.getStorageCheckRunning());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_auth_key).getVisibility());
        assertEquals("未获取", text(a, R.id.tv_auth_key_status));
        assertNull(PreferenceManager.getLastAuthKeys(a));

        writeLog("authKey " + KEY1);
        a.findViewById(R.id.btn_get_auth_key).performClick();
        await(() -> !a.getStorageCheckRunning());
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_auth_key).getVisibility());
        assertEquals(KEY1, PreferenceManager.getLastAuthKeys(a));
    }

    @Test
    public void searchListsTheBandAndConnectingWithTheChosenKeyOffersTheWayBack() throws Exception {
        startBand();
        PreferenceManager.saveLastAuthKeys(app, KEY1);
        QuickConnectActivity a = start(new Intent());
        View searching = a.findViewById(R.id.pb_bt_searching);
        a.findViewById(R.id.btn_search_devices).performClick();
        idle();
        assertEquals(View.VISIBLE, searching.getVisibility());
        RecyclerView devices = a.findViewById(R.id.rv_bt_devices);
        assertEquals(NAME, text(devices.getChildAt(0), R.id.tv_device_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, searching.getVisibility());
        a.findViewById(R.id.btn_search_devices).performClick();
        idle();
        assertEquals(View.VISIBLE, searching.getVisibility());

        devices.getChildAt(0).findViewById(R.id.btn_action).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Button connect = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(connect.isEnabled());
        confirm.findViewById(R.id.cb_action_commit).performClick();
        assertTrue(connect.isEnabled());
        confirm.findViewById(R.id.cb_do_not_show).performClick();
        connect.performClick();
        idle();
        assertEquals(View.GONE, searching.getVisibility());
        await(() -> "已连接".equals(status(a)));
        assertEquals("已连接", text(devices.getChildAt(0), R.id.tv_connection_status));
        assertEquals("断开", text(devices.getChildAt(0), R.id.btn_action));
        assertEquals("已获取", text(a, R.id.tv_auth_key_status));
        assertEquals("已选择", text(a, R.id.tv_devices_status));
        assertEquals(KEY1, BandDeviceManager.getInstance(app).getCachedAuthKey());
        assertFalse(PreferenceManager.getSettingsPreferences(app).getBoolean("show_pre_connect_dialog", true));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Button home = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("返回首页", home.getText().toString());
        home.performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchAsksForThePermissionsAndForBluetoothFirst() throws Exception {
        QuickConnectActivity a = start(new Intent());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        a.findViewById(R.id.btn_search_devices).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        a.onRequestPermissionsResult(101, asked.requestedPermissions, denied);
        Button toSettings = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("去设置", toSettings.getText().toString());

        startBand();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        a.onRequestPermissionsResult(101, asked.requestedPermissions, new int[2]);
        Intent enable = shadowOf(a).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(a).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals("请开启蓝牙后再搜索设备", ShadowToast.getTextOfLatestToast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null);
        idle();
        assertEquals(NAME, text(((RecyclerView) a.findViewById(R.id.rv_bt_devices)).getChildAt(0), R.id.tv_device_name));
    }

    @Test
    public void aWrongKeyShowsTheConnectErrorAndLeavesTheBandUnconnected() throws Exception {
        startBand();
        PreferenceManager.saveLastAuthKeys(app, KEY2);
        PreferenceManager.hidePreConnectDialog(app);
        QuickConnectActivity a = start(new Intent());
        a.findViewById(R.id.btn_search_devices).performClick();
        idle();
        Dialog before = ShadowDialog.getLatestDialog();
        ((RecyclerView) a.findViewById(R.id.rv_bt_devices)).getChildAt(0).findViewById(R.id.btn_action).performClick();
        idle();
        // "don't show again" was ticked before: the connection starts without the dialog.
        await(() -> ShadowDialog.getLatestDialog() != before && "未连接".equals(status(a)));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("请选择其他授权码"));
        assertEquals("未连接", status(a));
        assertNull(BandDeviceManager.getInstance(app).getCachedMac());
    }

    @Test
    public void withATargetItReconnectsTheCachedBandAndHandsTheTargetBackToTheLandingTab() throws Exception {
        startBand();
        // The band as cached by an earlier session (Robolectric's one RFCOMM socket per test can't link twice).
        app.getSharedPreferences("band_device_manager", 0).edit().putString("cached_mac", MAC)
                .putString("cached_auth_key", KEY1).putString("cached_device_name", NAME).apply();

        QuickConnectActivity a = start(new Intent().putExtra("TARGET_PKG", "com.example.clock")
                .putExtra("TARGET_VERSION", "1.2.0").putExtra("AUTO_INSTALL_AFTER_CONNECT", true));
        assertEquals("连接设备以安装应用", text(a, R.id.textViewAppHeader));
        assertEquals(NAME, text(((RecyclerView) a.findViewById(R.id.rv_bt_devices)).getChildAt(0), R.id.tv_device_name));
        await(() -> "已连接".equals(status(a)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("com.example.clock", result.getStringExtra("TARGET_PKG"));
        assertEquals("1.2.0", result.getStringExtra("TARGET_VERSION"));
        assertFalse(result.getBooleanExtra("AUTO_UNINSTALL_AFTER_CONNECT", true));
    }
}
