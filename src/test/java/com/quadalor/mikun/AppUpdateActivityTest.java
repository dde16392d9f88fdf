package com.quadalor.mikun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import app.band.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StandInServer server;
    private AppUpdateActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        data.newFolder("apk");
        // FileProvider keeps the roots it read first; each test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new StandInServer(data.getRoot());
        ApiClient.baseUrl = server.start(0);
        activity = Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File serverApk(String version, int size) throws Exception {
        File apk = new File(data.getRoot(), "apk/mikun-" + version + ".apk");
        byte[] bytes = new byte[size];
        bytes[size - 1] = (byte) size;
        Files.write(apk.toPath(), bytes);
        return apk;
    }

    private File localApk(String version) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mikun-" + version + ".apk");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    private void checkUntilToast(String toast) throws InterruptedException {
        ShadowToast.reset();
        activity.checkUpdateButton.performClick();
        assertFalse(activity.checkUpdateButton.isEnabled());
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && activity.checkUpdateButton.isEnabled());
    }

    private void assertInstallOf(Intent install, String version) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.quadalor.mikun.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/mikun-" + version + ".apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void newerVersionIsDownloadedWithProgressThenInstalledAndNotDownloadedAgain() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = serverApk("1.2", 200_000);
        assertEquals("Version:1.0", ((android.widget.TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());

        activity.checkUpdateButton.performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始下载最新版本: V1.2", ShadowToast.getTextOfLatestToast());
        assertInstallOf(shadow.getNextStartedActivity(), "1.2");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(localApk("1.2").toPath()));
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(activity.checkUpdateButton.isEnabled());
        assertFalse(activity.downloading);

        // The server's build changes, but the one already downloaded is installed as it is.
        serverApk("1.2", 1000);
        activity.checkUpdateButton.performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null && activity.checkUpdateButton.isEnabled());
        assertInstallOf(shadow.getNextStartedActivity(), "1.2");
        assertEquals(200_000, localApk("1.2").length());
    }

    @Test
    public void sameVersionWithMissingPartsIsCurrent() throws Exception {
        serverApk("1.0.0", 10);
        serverApk("0.9", 10);
        checkUntilToast("当前已是最新版本");
        assertNull(shadow.getNextStartedActivity());
        assertFalse(localApk("1.0.0").exists());
    }

    @Test
    public void checkAndDownloadErrorsAreShownAndTheCheckCanBeRetried() throws Exception {
        checkUntilToast("获取版本信息失败: 服务器错误（HTTP 404）");

        // The server lists 1.2 but has no file for it.
        assertTrue(new File(data.getRoot(), "apk/mikun-1.2.apk").mkdir());
        checkUntilToast("下载失败: 下载失败（HTTP 404）");
        assertFalse(activity.downloading);
        assertFalse(localApk("1.2").exists());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void withoutInstallPermissionTheGuideLeadsToTheSettingsAndInstallsOnReturn() throws Exception {
        // Robolectric keeps this flag between the tests of a class.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        serverApk("1.2", 10);
        activity.checkUpdateButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && localApk("1.2").exists());
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("安装权限申请", shadowOf(guide).getTitle().toString());
        assertNull(shadow.getNextStartedActivity());

        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
        assertEquals("package:com.quadalor.mikun", settings.intent.getDataString());
        assertEquals(102, settings.requestCode);
        shadow.clearNextStartedActivities();

        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("未获得权限，无法安装应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertInstallOf(shadow.getNextStartedActivity(), "1.2");
    }

    @Test
    public void leavingDuringADownloadAsksFirst() {
        activity.downloading = true;
        activity.findViewById(R.id.iv_backward).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在下载应用更新，退出当前页面会终止下载。请确认是否退出？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
