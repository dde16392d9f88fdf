package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.band.ApiClient;
import app.band.BandDeviceManager;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.common.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInBand;
import standin.StandInServer;

/** The legacy band-app manager's jobs with the stand-in band: search, connect, install, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class BandAppLegacyActivityBandTest {
    private static final String KEY = "00112233445566778899aabbccddeeff";
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private StandInBand band;
    private BandAppLegacyActivity activity;

    @Before
    public void start() throws Exception {
        BandDeviceManager.instance = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        server = new StandInServer(data.getRoot());
        ApiClient.baseUrl = server.start(0);
        File local = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        local.mkdirs();
        Files.write(new File(local, "com.a:miband9:1.rpk").toPath(), rpk("com.a"));
        Files.write(new File(local, "com.b:miband9:1.rpk").toPath(), rpk("com.b"));
        PreferenceManager.saveLastAuthKeys(context, KEY);
        band = new StandInBand(MAC, "Xiaomi Smart Band 9 1A2B", "miband9", KEY);
        band.start();
        activity = Robolectric.buildActivity(BandAppLegacyActivity.class).setup().get();
    }

    @After
    public void stop() {
        BandDeviceManager.getInstance(context).disconnect();
        band.stop();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static byte[] rpk(String pkg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"package\":\"" + pkg + "\",\"name\":\"" + pkg + "\",\"versionName\":\"1\"}").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Lets the link's threads and the main looper run, moving the clock by step each round. */
    private static void await(long stepMs, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        assertTrue(done.getAsBoolean());
    }

    private View deviceRow() {
        RecyclerView devices = activity.findViewById(R.id.rv_bt_devices);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        return devices.getChildAt(0);
    }

    private String status() {
        return (String) activity.appManagementViewModel.connectionStatus.getValue();
    }

    private void connect() throws InterruptedException {
        activity.findViewById(R.id.btn_search_devices).performClick();
        await(0, () -> ((RecyclerView) activity.findViewById(R.id.rv_bt_devices)).getAdapter().getItemCount() == 1);
        deviceRow().findViewById(R.id.btn_action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button go = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(go.isEnabled());
        dialog.findViewById(R.id.cb_action_commit).performClick();
        go.performClick();
        await(20, () -> "已连接".equals(status()));
    }

    private View appRow(int index) {
        return ((ViewGroup) activity.findViewById(R.id.ll_apps_of_device)).getChildAt(index);
    }

    @Test
    public void searchListsTheBandAndEndsAfterTenSeconds() throws Exception {
        activity.findViewById(R.id.btn_search_devices).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_bt_searching).getVisibility());
        await(0, () -> ((RecyclerView) activity.findViewById(R.id.rv_bt_devices)).getAdapter().getItemCount() == 1);
        assertEquals(MAC, ((TextView) deviceRow().findViewById(R.id.tv_device_address)).getText().toString());
        assertEquals("连接", ((TextView) deviceRow().findViewById(R.id.btn_action)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_bt_searching).getVisibility());
        // The finished search leaves the button usable again.
        activity.findViewById(R.id.btn_search_devices).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_bt_searching).getVisibility());
    }

    @Test
    public void connectThroughThePreConnectDialogThenDisconnect() throws Exception {
        connect();
        assertEquals("miband9|" + MAC + "|Xiaomi Smart Band 9 1A2B",
                context.getSharedPreferences("settings_preferences", 0).getString("last_connected_device", null));
        await(20, () -> "断开".equals(((TextView) deviceRow().findViewById(R.id.btn_action)).getText().toString()));
        deviceRow().findViewById(R.id.btn_action).performClick();
        await(20, () -> "未连接".equals(status())
                && activity.bandScanViewModel.connectionState.getValue() != ConnectionState.INITIALIZED);
    }

    @Test
    public void installAndUninstallOnTheConnectedBand() throws Exception {
        band.install("com.b", "表盘乙", rpk("com.b"));
        connect();
        await(20, () -> ((ViewGroup) activity.findViewById(R.id.ll_apps_of_device)).getChildCount() == 2);
        appRow(0).findViewById(R.id.btn_app_install).performClick();
        await(20, () -> band.apps().containsKey("com.a")
                && Boolean.FALSE.equals(activity.appManagementViewModel.downloading.getValue()));
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在安装手环应用，请勿退出", ((TextView) progress.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(progress.isShowing());

        appRow(1).findViewById(R.id.btn_app_uninstall).performClick();
        // The verdict comes from fixed delays, so the clock must not outrun the band's real replies.
        await(10, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("应用卸载"));
        assertEquals("应用卸载成功", ShadowToast.getTextOfLatestToast());
        assertFalse(band.apps().containsKey("com.b"));
    }
}
