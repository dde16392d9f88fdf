/*
 * Drives the BandDeviceManager singleton under Robolectric against a StandInBand with a fixed MAC,
 * name, model key and auth key. Setup resets the singleton and records each connectionState value
 * and each local app-changed broadcast. Teardown disconnects and stops the band. Results arrive
 * asynchronously while LiveData and handler delays run on Robolectric's paused main looper, so
 * await alternates idling that looper with short sleeps. The tests cover connecting, auth failure,
 * timeouts, scanning, app listing, install, uninstall and disconnection.
 */
package app.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.management.BtDeviceInfo;

import band.viewmodel.BandScanViewModel;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.common.PreferenceManager;

import deviceinfo.DeviceInfoHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class BandDeviceManagerTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    static final String KEY = "00112233445566778899aabbccddeeff";
    /**
     * The name the band advertises; it is expected back in deviceLiveData and in the cached
     * last-device string.
     */
    static final String NAME = "Xiaomi Smart Band 9 1A2B";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each app-changed broadcast in arrival order; lastAppEvent searches it from the end.
     */
    final List<Intent> appEvents = Collections.synchronizedList(new ArrayList<>());
    final List<ConnectionState> states = new ArrayList<>();
    StandInBand band;
    BandDeviceManager manager;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Clearing the static instance makes getInstance build a new manager for each test.
        BandDeviceManager.instance = null;
        band = new StandInBand(MAC, NAME, "miband9", KEY);
        band.start();
        manager = BandDeviceManager.getInstance(app);
        // observeForever delivers the current value at once, which is why the recorded sequence
        // starts with DISCONNECTED.
        manager.connectionState.observeForever(states::add);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                appEvents.add(intent);
            }
        }, new IntentFilter("com.quadalor.BandManager.gbdevice.action.device_app_changed"));
    }

    @After
    public void tearDown() {
        manager.disconnect();
        band.stop();
        // Runs callbacks still posted by the disconnect before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of about 10 ms, roughly 5 seconds. A timeout does not fail here; the
        // caller's assertions do.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle delivers anything posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void connect(String key) throws InterruptedException {
        manager.connect(MAC, key);
        // Ends on success, or on a return to DISCONNECTED after more than three states. For
        // example, DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTED makes four, while the initial
        // value alone cannot satisfy it.
        await(() -> manager.connectionState.getValue() == ConnectionState.INITIALIZED
                || states.size() > 3 && manager.connectionState.getValue() == ConnectionState.DISCONNECTED);
    }

    @Test
    public void connectAuthenticatesWithTheKeyAndCachesTheDevice() throws Exception {
        connect(KEY);
        assertEquals(Arrays.asList(ConnectionState.DISCONNECTED, ConnectionState.CONNECTING,
                ConnectionState.CONNECTED, ConnectionState.INITIALIZED), states);
        assertEquals(NAME, manager.deviceLiveData.getValue().name);
        assertEquals(MAC, manager.getCachedMac());
        assertEquals(KEY, manager.getCachedAuthKey());
        assertEquals("miband9", manager.getCachedDeviceModel());
        SharedPreferences settings = PreferenceManager.getSettingsPreferences(app);
        // The last device is stored as model|MAC|name in the settings preferences.
        assertEquals("miband9|" + MAC + "|" + NAME, settings.getString("last_connected_device", null));
        manager.disconnect();
        BandScanViewModel viewModel = new BandScanViewModel(app);
        // The view model's connect takes no address or key, yet reaches INITIALIZED after the
        // disconnect, using what the first connect cached.
        assertTrue(viewModel.connect());
        await(() -> manager.connectionState.getValue() == ConnectionState.INITIALIZED);
        assertEquals(ConnectionState.INITIALIZED, manager.connectionState.getValue());
    }

    @Test
    public void aWrongKeyEndsInTheAuthFailureBroadcastAndNotConnected() throws Exception {
        // A key other than the band's.
        connect("ffeeddccbbaa99887766554433221100");
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.getValue());
        assertFalse(states.contains(ConnectionState.INITIALIZED));
        Intent auth = appEvents.get(appEvents.size() - 1);
        // The last broadcast is the auth result: action type 3 with auth_code 1, and no MAC is
        // cached.
        assertEquals(3, auth.getIntExtra("device_app_action_type", -1));
        assertEquals(1, auth.getIntExtra("auth_code", -1));
        assertNull(manager.getCachedMac());
    }

    @Test
    public void anAttemptWithNoAnswerEndsAfter20Seconds() throws Exception {
        manager.connect("AA:BB:CC:DD:EE:99", KEY);
        await(() -> manager.connectionState.getValue() == ConnectionState.CONNECTED);
        // At 19 seconds the attempt is still pending; one more second ends it and clears the
        // active device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(ConnectionState.CONNECTED, manager.connectionState.getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.getValue());
        assertNull(manager.connection.getActiveDevice());
    }

    @Test
    public void scanFindsTheBandOnceAndStopsAfter10Seconds() throws Exception {
        BandScanViewModel viewModel = new BandScanViewModel(app);
        viewModel.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.SCANNING, manager.connectionState.getValue());
        // The single row shows the band is listed once.
        List<BtDeviceInfo> rows = viewModel.getScanResults().getValue();
        assertEquals(1, rows.size());
        assertEquals(NAME, rows.get(0).name);
        assertEquals(MAC, rows.get(0).address);
        // After 10 seconds the scan ends and the state falls back to DISCONNECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.getValue());
        assertFalse(manager.connection.scanning);
    }

    /**
     * Newest event of the given action type, or null if none. In these tests, 0 is the app list, 1
     * is install status and 3 is auth.
     */
    Intent lastAppEvent(int type) {
        for (int i = appEvents.size() - 1; i >= 0; i--) {
            if (appEvents.get(i).getIntExtra("device_app_action_type", -1) == type) {
                return appEvents.get(i);
            }
        }
        return null;
    }

    @Test
    public void appListNamesTheBandsAppsAndKeepsTheirShas() throws Exception {
        band.install("com.demo.clock", "时钟", new byte[] {1, 2, 3});
        connect(KEY);
        manager.requestAppList();
        await(() -> lastAppEvent(0) != null);
        Intent list = lastAppEvent(0);
        assertEquals(1, list.getIntExtra("app_count", -1));
        assertEquals("com.demo.clock", list.getStringExtra("app_id0"));
        assertEquals("时钟", list.getStringExtra("app_name0"));
        // The list handling keeps each package's sha exactly as the band reported it.
        assertTrue(Arrays.equals(band.apps().get("com.demo.clock").sha, DeviceInfoHandler.rpkShas.get("com.demo.clock")));
    }

    /**
     * A zip with an optional manifest.json and a 10000-byte main.js. Random(1) makes the body the
     * same on every run; a null manifest gives a package the band refuses.
     */
    File rpk(String manifest) throws Exception {
        File file = new File(app.getFilesDir(), "app.rpk");
        byte[] body = new byte[10000];
        new Random(1).nextBytes(body);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            if (manifest != null) {
                zip.putNextEntry(new ZipEntry("manifest.json"));
                zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry("main.js"));
            zip.write(body);
        }
        return file;
    }

    @Test
    public void installUploadsTheRpkWithProgressTo100() throws Exception {
        List<Integer> progress = new ArrayList<>();
        // Records every progress value so the test can check for intermediate steps.
        manager.progressLiveData.observeForever(progress::add);
        connect(KEY);
        File file = rpk("{\"package\":\"com.demo.timer\",\"name\":\"计时器\"}");
        manager.connection.installApp(Uri.fromFile(file));
        await(() -> manager.progressLiveData.getValue() == 100);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100));
        StandInBand.App installed = band.apps().get("com.demo.timer");
        assertEquals("计时器", installed.name);
        // The band's stored sha must equal the SHA-256 of the whole rpk file.
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
        assertTrue(Arrays.equals(sha, installed.sha));
        // Install status 1 marks success.
        assertEquals(1, lastAppEvent(1).getIntExtra("app_status", -1));
    }

    @Test
    public void installFailsWhenNotConnectedOrWhenTheBandRefusesTheRpk() throws Exception {
        File file = rpk(null);
        manager.connection.installApp(Uri.fromFile(file));
        shadowOf(Looper.getMainLooper()).idle();
        // With no band linked, status 4 is broadcast as soon as the looper runs.
        assertEquals(4, lastAppEvent(1).getIntExtra("app_status", -1));
        connect(KEY);
        // Cleared so that lastAppEvent sees only the second attempt.
        appEvents.clear();
        manager.connection.installApp(Uri.fromFile(file));
        await(() -> lastAppEvent(1) != null && lastAppEvent(1).getIntExtra("app_status", -1) == 3);
        // The refusal arrives as status 3 with the band's message, nothing is installed and
        // progress never reaches 100.
        assertEquals("安装包无效", lastAppEvent(1).getStringExtra("app_msg"));
        assertTrue(band.apps().isEmpty());
        assertFalse(manager.progressLiveData.getValue() == 100);
    }

    @Test
    public void uninstallRemovesTheAppFromTheBand() throws Exception {
        band.install("com.demo.clock", "时钟", new byte[] {1, 2, 3});
        connect(KEY);
        manager.requestAppList();
        await(() -> lastAppEvent(0) != null);
        // Cleared so the await waits for the list that follows the uninstall, not the earlier one.
        appEvents.clear();
        manager.uninstallApp("com.demo.clock");
        await(() -> lastAppEvent(0) != null);
        assertTrue(band.apps().isEmpty());
        assertEquals(0, lastAppEvent(0).getIntExtra("app_count", -1));
    }

    @Test
    public void disconnectEndsTheLinkAndABandGoingAwayIsNotConnected() throws Exception {
        connect(KEY);
        manager.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // An explicit disconnect clears the state, the device LiveData and the helper's active
        // device.
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.getValue());
        assertNull(manager.deviceLiveData.getValue());
        assertNull(manager.connection.getActiveDevice());
        connect(KEY);
        assertEquals(ConnectionState.INITIALIZED, manager.connectionState.getValue());
        // Stopping the band without calling disconnect must still end in DISCONNECTED.
        band.stop();
        await(() -> manager.connectionState.getValue() == ConnectionState.DISCONNECTED);
        assertEquals(ConnectionState.DISCONNECTED, manager.connectionState.getValue());
    }
}
