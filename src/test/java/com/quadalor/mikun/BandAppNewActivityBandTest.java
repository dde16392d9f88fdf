/*
 * Drives BandAppNewActivity under Robolectric against a local StandInServer and a StandInBand. The
 * server serves two rpk packages, the band answers at the saved device's address, and one account
 * device is stored before the screen starts. Each connecting test goes through the row's action
 * button, the pre-connect dialog and a simulated bond broadcast. It then checks app rows, install,
 * uninstall and download, both on screen and in the band's own app map. Link work runs on other
 * threads, so checks poll through await, and setUp resets singletons and the API base so every
 * test starts alike.
 */
package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.band.ApiClient;
import app.band.BandDeviceManager;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.xiaomi.DeviceDetail;
import com.quadalor.xiaomi.DeviceInfo;
import com.quadalor.xiaomi.DeviceListStorage;

import install.BandAppInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInBand;
import standin.StandInServer;

/** The new band-app manager with a listed account device: connect, apps, install, uninstall, download. */
@RunWith(RobolectricTestRunner.class)
public class BandAppNewActivityBandTest {
    /**
     * The address must match both the StandInBand and the stored DeviceDetail, so the single list
     * row leads to the running band.
     */
    private static final String MAC = "3C:AF:B7:00:00:01";
    /**
     * The same token is handed to the band and to the stored device entry.
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    /**
     * A fresh temporary root per test; the server is built on it and serves the apps folder
     * written under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private StandInBand band;
    private ActivityController<BandAppNewActivity> controller;
    private BandAppNewActivity activity;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // The two packages written here are the ones the download test later expects to find
        // saved, under names built from package, model folder name and version.
        File apps = new File(folder.getRoot(), "apps/miband10");
        apps.mkdirs();
        Files.write(new File(apps, "a-timer.rpk").toPath(), rpk("com.example.timer", "喝水提醒", "1.0.2", "按时提醒喝水"));
        Files.write(new File(apps, "b-face.rpk").toPath(), rpk("com.example.face", "表盘助手", "2.1.0", "换表盘"));
        server = new StandInServer(folder.getRoot());
        // The address returned by the started server becomes the API base for every client call in
        // this test.
        ApiClient.baseUrl = server.start(0);
        // Clears singletons left by an earlier test; BandAppInstaller's field is private, so it is
        // nulled through reflection.
        BandDeviceManager.instance = null;
        Field installer = BandAppInstaller.class.getDeclaredField("instance");
        installer.setAccessible(true);
        installer.set(null, null);
        // Permissions are granted before the activity is built, so its setup already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        band = new StandInBand(MAC, "Xiaomi Smart Band 10 0001", "miband10", TOKEN);
        band.start();
        // The screen's app rows come from this folder: tests drop files named
        // package:model:version.rpk here, and only those show as rows.
        downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Stored before the activity is set up, so its list opens with exactly this entry and
        // deviceRow can take child 0.
        DeviceListStorage.saveDeviceList(app, Collections.singletonList(
                new DeviceInfo("小米手环10", "o66", new DeviceDetail(MAC, TOKEN))));
        controller = Robolectric.buildActivity(BandAppNewActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the band and server stop, so it never outlives the
        // endpoints it talks to.
        controller.pause().stop().destroy();
        band.stop();
        server.stop();
    }

    /**
     * Builds an in-memory zip holding only manifest.json, with an empty description; values are
     * concatenated into the JSON as they are, so they must contain no quotes, and UTF-8 keeps the
     * Chinese names intact.
     */
    private static byte[] rpk(String pkg, String name, String version, String intro) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"package\":\"" + pkg + "\",\"name\":\"" + name + "\",\"versionName\":\"" + version
                    + "\",\"description\":\"\",\"intro\":\"" + intro + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The try-with-resources block has closed the zip by here, which writes its central
        // directory; bytes taken inside the block would be an incomplete archive.
        return bytes.toByteArray();
    }

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds (the link runs on threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds: up to 7.5 s of looper time and about 4.5 s of real sleep, giving the
        // link threads time to post their results.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        // The final check turns a timeout into a failed test instead of a silent pass.
        assertTrue(condition.getAsBoolean());
    }

    private View deviceRow() {
        RecyclerView list = activity.findViewById(R.id.rv_bt_devices);
        // Idling first lets the RecyclerView bind and lay out its row before the child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }

    private String rowText(int id) {
        return ((TextView) deviceRow().findViewById(id)).getText().toString();
    }

    /** The row of the app named so in the device's app list, or null. */
    private View appRow(String name) {
        ViewGroup apps = activity.findViewById(R.id.ll_apps_of_device);
        // Linear scan by the displayed name; the first matching row is returned.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (name.equals(((TextView) apps.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString())) {
                return apps.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the row's connect button and confirms the pre-connect dialog; the band is to be bonded first. */
    private void connect() throws Exception {
        // Forcing BOND_NONE makes the screen take its bonding path, which the rest of this method
        // completes by hand.
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        assertEquals("连接", rowText(R.id.btn_action));
        deviceRow().findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled until the confirmation checkbox is ticked.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cb_action_commit)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Not yet bonded: the screen asks for bonding and connects once the system reports it.
        assertTrue(activity.pendingBond);
        BluetoothDevice bonding = activity.pendingBondDevice;
        // Marks the device bonded in the shadow, then sends the system's bond-state broadcast from
        // BONDING to BONDED, which is the event the screen waits for before connecting.
        shadowOf(bonding).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bonding)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Returns only once the row's status shows the connected text, so callers start from a
        // live link.
        await(() -> "已连接".equals(rowText(R.id.tv_connection_status)));
    }

    @Test
    public void connectBondsAndDisconnectDropsTheLink() throws Exception {
        connect();
        // Once connected, the same action button becomes the disconnect button; a second click
        // must bring the manager's state down to DISCONNECTED.
        assertEquals("断开", rowText(R.id.btn_action));
        assertEquals(ConnectionState.INITIALIZED, BandDeviceManager.instance.connectionState.getValue());
        deviceRow().findViewById(R.id.btn_action).performClick();
        await(() -> "未连接".equals(rowText(R.id.tv_connection_status)));
        assertEquals("连接", rowText(R.id.btn_action));
        assertEquals(ConnectionState.DISCONNECTED, BandDeviceManager.instance.connectionState.getValue());
    }

    @Test
    public void theDevicesAppsAreListedWithNamesAndIntros() throws Exception {
        // Only the timer package sits in the downloads folder, so exactly one app row appears even
        // though the server holds two.
        Files.write(new File(downloads, "com.example.timer:miband10:1.0.2.rpk").toPath(), rpk("com.example.timer", "喝水提醒", "1.0.2", "按时提醒喝水"));
        connect();
        await(() -> appRow("喝水提醒") != null);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_apps_of_device)).getChildCount());
        TextView intro = appRow("喝水提醒").findViewById(R.id.tv_app_info);
        assertEquals(View.VISIBLE, intro.getVisibility());
        // The visible intro line carries the manifest's intro field.
        assertTrue(intro.getText().toString().contains("按时提醒喝水"));
    }

    @Test
    public void installPutsTheChosenAppOnTheBandAndItCanBeUninstalledAgain() throws Exception {
        Files.write(new File(downloads, "com.example.face:miband10:2.1.0.rpk").toPath(), rpk("com.example.face", "表盘助手", "2.1.0", "换表盘"));
        connect();
        await(() -> appRow("表盘助手") != null);
        // Success of the install is judged by the band's own app map, not by the screen.
        appRow("表盘助手").findViewById(R.id.btn_app_install).performClick();
        await(() -> band.apps().containsKey("com.example.face"));
        // The band's list is asked again after the install, so the same visit can uninstall it.
        await(() -> activity.viewModel.appPackages.contains("com.example.face")
                && Boolean.FALSE.equals(activity.viewModel.installing.getValue()));
        // By now the progress dialog was either never created or has been closed.
        Dialog progress = activity.progressDialog;
        assertTrue(progress == null || !progress.isShowing());
        // Uninstalling in the same visit works because the package list was refreshed after the
        // install.
        appRow("表盘助手").findViewById(R.id.btn_app_uninstall).performClick();
        await(() -> !band.apps().containsKey("com.example.face"));
    }

    @Test
    public void uninstallRemovesTheAppAndFreesTheScreen() throws Exception {
        byte[] face = rpk("com.example.face", "表盘助手", "2.1.0", "换表盘");
        // The app is put on the band and into downloads before connecting, so the first listing
        // already treats it as installed.
        band.install("com.example.face", "表盘助手", face);
        Files.write(new File(downloads, "com.example.face:miband10:2.1.0.rpk").toPath(), face);
        connect();
        await(() -> appRow("表盘助手") != null && activity.viewModel.appPackages.contains("com.example.face"));
        appRow("表盘助手").findViewById(R.id.btn_app_uninstall).performClick();
        // The busy flag goes up at the click itself, before any band work, and must drop back to
        // false once the removal and success toast are done.
        assertTrue(activity.viewModel.downloading.getValue());
        await(() -> !band.apps().containsKey("com.example.face"));
        await(() -> Boolean.FALSE.equals(activity.viewModel.downloading.getValue()));
        assertEquals(activity.getString(R.string.app_manage_uninstall_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadLatestSavesTheModelsAppsAndCountsThem() throws Exception {
        // The pre-connect dialog is left through its negative button, so no connection is made;
        // the download below still goes ahead.
        deviceRow().findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.findViewById(R.id.tv_download_latest_app).performClick();
        TextView count = activity.findViewById(R.id.tv_download_num);
        // Two files, one per package the server holds, saved as package:model:version.rpk and
        // counted in the label.
        await(() -> "已下载文件：2".equals(count.getText().toString()));
        assertTrue(new File(downloads, "com.example.timer:miband10:1.0.2.rpk").isFile());
        assertTrue(new File(downloads, "com.example.face:miband10:2.1.0.rpk").isFile());
        // The freshly saved packages also appear as app rows.
        await(() -> appRow("表盘助手") != null && appRow("喝水提醒") != null);
    }

    @Test
    public void withoutAConnectionDownloadInstallAndUninstallOnlyAskToConnect() throws Exception {
        // Before any device step, the download click only shows the connect-first hint and writes
        // nothing to the folder.
        String hint = activity.getString(R.string.app_manage_connect_first_hint);
        activity.findViewById(R.id.tv_download_latest_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.list().length);
        Files.write(new File(downloads, "com.example.face:miband10:2.1.0.rpk").toPath(), rpk("com.example.face", "表盘助手", "2.1.0", "换表盘"));
        // Same negative-button step as in the download test, so the face row appears while the
        // band stays unconnected.
        deviceRow().findViewById(R.id.btn_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> appRow("表盘助手") != null);
        for (int button : new int[] {R.id.btn_app_install, R.id.btn_app_uninstall}) {
            // Toasts are reset so each assertion sees only the toast from this click.
            ShadowToast.reset();
            appRow("表盘助手").findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(hint, ShadowToast.getTextOfLatestToast());
        }
        // Neither button reached the band, and the busy flag never went up.
        assertTrue(band.apps().isEmpty());
        assertFalse(activity.viewModel.downloading.getValue());
    }
}
