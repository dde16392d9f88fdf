package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.band.ApiClient;
import app.band.BandDeviceManager;
import app.band.receiver.BandAppAuthTask;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The legacy band-app manager's jobs that need no band, through AppManagementFragment. */
@RunWith(RobolectricTestRunner.class)
public class BandAppLegacyActivityTest {
    private static final String KEY1 = "0123456789abcdef0123456789abcdef";
    private static final String KEY2 = "fedcba9876543210fedcba9876543210";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private File local;

    @Before
    public void start() throws Exception {
        BandDeviceManager.instance = null;
        rpk(new File(data.getRoot(), "apps/miband9/a2.rpk"), "com.a", "表盘甲", "2", "**介绍甲**");
        rpk(new File(data.getRoot(), "apps/miband9/b1.rpk"), "com.b", "表盘乙", "1", null);
        server = new StandInServer(data.getRoot());
        ApiClient.baseUrl = server.start(0);
        local = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        local.mkdirs();
        for (String name : new String[] {"com.a:miband9:1.rpk", "com.b:miband9:1.rpk", "com.c:miband10:3.rpk"}) {
            rpk(new File(local, name), "x", "x", "1", null);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void rpk(File file, String pkg, String name, String version, String intro) throws Exception {
        file.getParentFile().mkdirs();
        String manifest = "{\"package\":\"" + pkg + "\",\"name\":\"" + name + "\",\"versionName\":\"" + version
                + "\",\"description\":\"d\"" + (intro == null ? "" : ",\"intro\":\"" + intro + "\"") + "}";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static BandAppLegacyActivity open() {
        BandAppLegacyActivity activity = Robolectric.buildActivity(BandAppLegacyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void allFilesAccess(boolean allowed) {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                context.getApplicationInfo().uid, context.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void rememberBand() {
        PreferenceManager.saveLastConnectedDevice(context, "miband9", "AA:BB:CC:DD:EE:FF", "Xiaomi Smart Band 9");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void authKeysComeFromTheExportedLogAfterAllFilesAccessAndOneIsChosen() throws Exception {
        File logs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        logs.mkdirs();
        Files.write(new File(logs, "health.log").toPath(),
                ("x authKey: " + KEY1 + "\ny auth_key=" + KEY2 + "\n").getBytes(StandardCharsets.UTF_8));
        allFilesAccess(false);
        BandAppLegacyActivity activity = open();
        activity.findViewById(R.id.tv_auth_key_guide).performClick();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("授权码获取步骤", shadowOf(guide).getTitle().toString());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        allFilesAccess(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        RecyclerView keys = activity.findViewById(R.id.rv_auth_keys);
        await(() -> !activity.installing && keys.getAdapter().getItemCount() == 2);
        keys.measure(0, 0);
        keys.layout(0, 0, 1000, 1000);
        assertEquals("已获取", text(activity, R.id.tv_auth_key_status));
        assertEquals(KEY1, PreferenceManager.getLastAuthKeys(context));
        assertEquals("0123****hidden FOR SECURITY****cdef", ((TextView) keys.getChildAt(0).findViewById(R.id.tv_auth_key)).getText().toString());

        keys.getChildAt(1).findViewById(R.id.rb_auth_key).performClick();
        assertEquals(KEY2, PreferenceManager.getLastAuthKeys(context));
    }

    @Test
    public void deniedAccessLeavesTheKeysEmptyWithAHint() {
        allFilesAccess(false);
        BandAppLegacyActivity activity = open();
        activity.findViewById(R.id.btn_get_auth_key).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取授权码需要存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals("未获取", text(activity, R.id.tv_auth_key_status));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_obtaining_auth_key).getVisibility());
    }

    @Test
    public void theRememberedBandsLocalAppsAreListedWithServerNamesAndIntros() throws Exception {
        rememberBand();
        BandAppLegacyActivity activity = open();
        ViewGroup apps = activity.findViewById(R.id.ll_apps_of_device);
        await(() -> apps.getChildCount() == 2
                && "表盘甲".equals(((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString()));
        View a = apps.getChildAt(0);
        View b = apps.getChildAt(1);
        assertEquals("表盘乙", ((TextView) b.findViewById(R.id.tv_app_name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_app_info)).getText().toString().contains("介绍甲"));
        assertEquals(View.GONE, b.findViewById(R.id.tv_app_info).getVisibility());
        assertEquals(R.drawable.outline_get_app_24,
                shadowOf(((android.widget.ImageView) b.findViewById(R.id.iv_app_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("1", ((Spinner) a.findViewById(R.id.spinner_app_version)).getSelectedItem());
        // The remembered band counts as the chosen device, and it leaves "get auth key" usable.
        assertEquals("Xiaomi Smart Band 9", ((app.management.BtDeviceInfo)
                activity.appManagementViewModel.connectedDevice.getValue()).name);
        assertEquals("已选择", text(activity, R.id.tv_devices_status));
        allFilesAccess(false);
        activity.findViewById(R.id.btn_get_auth_key).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void downloadLatestFetchesOnlyNewerAppsFromTheServerAndListsThem() throws Exception {
        rememberBand();
        BandAppLegacyActivity activity = open();
        activity.findViewById(R.id.tv_download_latest_app).performClick();
        ViewGroup apps = activity.findViewById(R.id.ll_apps_of_device);
        File fetched = new File(local, "com.a:miband9:2.rpk");
        await(() -> fetched.isFile() && apps.getChildCount() == 2
                && ((Spinner) apps.getChildAt(0).findViewById(R.id.spinner_app_version)).getCount() == 2);
        assertEquals("2", ((Spinner) apps.getChildAt(0).findViewById(R.id.spinner_app_version)).getSelectedItem());

        activity.findViewById(R.id.tv_download_latest_app).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadLatestWithoutAnyKnownBandAsksForOne() {
        BandAppLegacyActivity activity = open();
        activity.findViewById(R.id.tv_download_latest_app).performClick();
        assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKeyFetchThatEndsAfterTheScreenIsDestroyedIsDropped() throws Exception {
        ActivityController<BandAppLegacyActivity> controller = Robolectric.buildActivity(BandAppLegacyActivity.class).setup();
        BandAppLegacyActivity activity = controller.get();
        controller.pause().stop().destroy();
        // The auth worker thread reports its keys, and a toast, after onDestroy.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(new BandAppAuthTask(activity, 0)).get();
        worker.submit(() -> activity.showToast("x")).get();
        worker.shutdown();
    }

    @Test
    public void backFinishesTheScreen() {
        BandAppLegacyActivity activity = open();
        activity.findViewById(R.id.iv_backward).performClick();
        assertTrue(activity.isFinishing());
    }
}
