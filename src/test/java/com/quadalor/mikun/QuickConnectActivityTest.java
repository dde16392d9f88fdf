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
import android.content.DialogInterface;
import android.content.Intent;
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

    /** Shared storage as on a device (Environment.isExternalStorageManager reads it), all-files access not granted. */
    @Before
    public void sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated/0");
        allFilesAccess(AppOpsManager.MODE_ERRORED);
    }

    private void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @After
    public void dropManager() {
        if (band != null) {
            BandDeviceManager.getInstance(app).disconnect();
            band.stop();
            idle();
        }
        BandDeviceManager.instance = null;
    }

    /** The stand-in band, paired and advertising, with the Bluetooth permissions granted. */
    private void startBand() {
        BandDeviceManager.instance = null;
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
        return Robolectric.buildActivity(QuickConnectActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the background auth-key task has posted its result. */
    private static void awaitKeyTask(QuickConnectActivity a) throws InterruptedException {
        for (int i = 0; i < 250 && a.getStorageCheckRunning(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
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
        awaitKeyTask(a);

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
        awaitKeyTask(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_auth_key).getVisibility());
        assertEquals("未获取", text(a, R.id.tv_auth_key_status));
        assertNull(PreferenceManager.getLastAuthKeys(a));

        writeLog("authKey " + KEY1);
        a.findViewById(R.id.btn_get_auth_key).performClick();
        awaitKeyTask(a);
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
        assertEquals("连接中...", status(a));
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
}
