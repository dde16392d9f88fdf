package com.quadalor.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.band.ApiClient;
import app.band.BandDeviceManager;
import app.landing.callbacks.AppEntry;
import app.landing.callbacks.AppViewHolder;
import app.landing.callbacks.LinkSpan;

import band.viewmodel.BandScanUiState;
import landingstate.LandingUiState;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.mikun.QuickConnectActivity;
import com.quadalor.mikun.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBand;
import standin.StandInServer;

/** The landing tab in a host activity, against the stand-in server (and band). */
@RunWith(RobolectricTestRunner.class)
public class BandAppLandingFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private static final String KEY = "00112233445566778899aabbccddeeff";
    private StandInServer server;
    private StandInBand band;
    private File data;
    private File downloads;
    private AppCompatActivity activity;
    private BandAppLandingFragment fragment;

    @Before
    public void setUp() throws Exception {
        BandDeviceManager.instance = null;
        data = tmp.newFolder("data");
        rpk("miband10", "com.quadalor.watch", "表盘助手", "1.1.0", "**计时**表盘");
        rpk("miband10", "org.demo.timer", "计时器", "2.0.0", null);
        server = new StandInServer(data);
        ApiClient.baseUrl = server.start(0);
        Context app = RuntimeEnvironment.getApplication();
        downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        new File(downloads, "com.quadalor.watch:miband10:1.0.0.rpk").createNewFile();
    }

    @After
    public void tearDown() {
        if (band != null) {
            BandDeviceManager.getInstance(activity).disconnect();
            band.stop();
            idle();
        }
        server.stop();
    }

    /** A band of that model next to the phone, connected as quick connect does it. */
    private void connect(String name, String model) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        band = new StandInBand("AA:BB:CC:DD:EE:01", name, model, KEY);
        band.start();
        BandDeviceManager.getInstance(activity).connect(band.mac, KEY);
        await(() -> fragment.bandViewModel.connectionState.getValue() == ConnectionState.INITIALIZED);
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private void rpk(String model, String pkg, String name, String version, String intro) throws Exception {
        File dir = new File(data, "apps/" + model);
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, pkg + "-" + version + ".rpk")))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            String manifest = "{\"package\":\"" + pkg + "\",\"name\":\"" + name + "\",\"versionName\":\"" + version
                    + "\",\"description\":\"d\",\"icon\":\"icon.png\"" + (intro == null ? "" : ",\"intro\":\"" + intro + "\"") + "}";
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("icon.png"));
            zip.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
    }

    private void open() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_Mikun);
        activity = controller.setup().get();
        fragment = new BandAppLandingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server's answers and downloads arrive, running what they post to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private AppViewHolder row(int position) {
        RecyclerView list = fragment._binding.rvAppList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return (AppViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void pickModel(String label) {
        fragment._binding.tvDeviceFilter.performClick();
        idle();
        ListView picker = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int index = fragment.deviceLabels.indexOf(label);
        picker.performItemClick(picker.getAdapter().getView(index, null, picker), index, index);
        idle();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void catalogueListsLocalAppsAndDownloadsNewerOnes() throws Exception {
        open();
        assertEquals("小米手环10", fragment._binding.tvDeviceFilter.getText().toString());
        await(() -> new File(downloads, "org.demo.timer:miband10:2.0.0.rpk").isFile()
                && new File(downloads, "com.quadalor.watch:miband10:1.1.0.rpk").isFile()
                && fragment.appListAdapter.getItemCount() == 2
                && fragment._binding.pbLoadingApps.getVisibility() == View.GONE);
        AppViewHolder first = row(0);
        assertEquals("表盘助手", first.nameView.getText().toString());
        assertEquals("1.1.0", first.versionSpinner.getSelectedItem());
        assertEquals(2, first.versionSpinner.getCount());
        assertTrue(first.infoView.getText().toString().contains("计时表盘"));
        assertTrue(((AppEntry) fragment.appListAdapter.items.get(0)).iconUrl
                .endsWith("/media/icons/miband10/com.quadalor.watch/1.1.0/"));
        AppViewHolder second = row(1);
        assertEquals("计时器", second.nameView.getText().toString());
        assertEquals(View.GONE, second.infoView.getVisibility());
    }

    @Test
    public void pullToRefreshFetchesANewVersionAndEndsEachTime() throws Exception {
        open();
        await(() -> new File(downloads, "org.demo.timer:miband10:2.0.0.rpk").isFile()
                && fragment._binding.pbLoadingApps.getVisibility() == View.GONE);
        SmartRefreshLayout layout = fragment._binding.srlAppList;
        // Each pull, started as the layout starts one, fetches the server's newer version and ends.
        for (String version : new String[] {"2.1.0", "2.2.0"}) {
            rpk("miband10", "org.demo.timer", "计时器", version, null);
            assertTrue(layout.autoRefresh());
            await(() -> new File(downloads, "org.demo.timer:miband10:" + version + ".rpk").isFile()
                    && layout.getState() == RefreshState.None);
        }
        await(() -> row(1) != null && row(1).versionSpinner.getCount() == 3);
        assertEquals("2.2.0", row(1).versionSpinner.getSelectedItem());
    }

    @Test
    public void modelPickerShowsThatModelsAppsAndSyncGoesBackToTheConnectedBand() throws Exception {
        rpk("miband9", "org.demo.steps", "步数", "1.0.0", null);
        open();
        pickModel("小米手环9");
        assertEquals("MIBAND9", activity.getSharedPreferences("settings_preferences", 0)
                .getString("last_selected_device_model", null));
        assertEquals("小米手环9", fragment._binding.tvDeviceFilter.getText().toString());
        await(() -> fragment.appListAdapter.getItemCount() == 1 && row(0) != null
                && "步数".contentEquals(row(0).nameView.getText()));
        assertEquals(View.GONE, fragment._binding.tvNoAppsHint.getVisibility());

        connect("Xiaomi Smart Band 10 1A2B", "miband10");
        assertEquals("小米手环10", fragment._binding.tvDeviceFilter.getText().toString());
        pickModel("小米手环9");
        assertEquals(View.VISIBLE, fragment._binding.llFilterWarning.getVisibility());
        assertEquals("当前显示 小米手环9 应用，连接设备为 小米手环10", fragment._binding.tvFilterWarning.getText().toString());
        fragment._binding.btnSyncFilter.performClick();
        idle();
        assertEquals("小米手环10", fragment._binding.tvDeviceFilter.getText().toString());
        assertEquals(View.GONE, fragment._binding.llFilterWarning.getVisibility());
    }

    @Test
    public void qqGroupLinkOpensTheGroupCardOrCopiesTheNumber() {
        open();
        TextView qq = fragment._binding.tvQqChatGroup;
        Spanned text = (Spanned) qq.getText();
        LinkSpan[] spans = text.getSpans(0, text.length(), LinkSpan.class);
        assertEquals(1, spans.length);
        assertEquals("1234567890", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(qq);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("mqqapi://card/show_pslcard?"));
        assertTrue(opened.getDataString().contains("&uin=1234567890&card_type=group"));

        // Without a QQ app to open the card, the number goes to the clipboard.
        shadowOf(activity.getApplication()).checkActivities(true);
        spans[0].onClick(qq);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ群号已复制到剪贴板: 1234567890", ShadowToast.getTextOfLatestToast());
    }

    private void awaitCatalogue() throws Exception {
        await(() -> new File(downloads, "com.quadalor.watch:miband10:1.1.0.rpk").isFile()
                && fragment.appListAdapter.getItemCount() == 2 && row(0) != null);
    }

    @Test
    public void installWithoutABandOffersQuickConnectAndItsResultAsksToInstall() throws Exception {
        open();
        awaitCatalogue();
        row(0).installButton.performClick();
        idle();
        assertEquals("需要先连接设备", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QuickConnectActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("com.quadalor.watch", request.getStringExtra("TARGET_PKG"));
        assertEquals("1.1.0", request.getStringExtra("TARGET_VERSION"));
        assertTrue(request.getBooleanExtra("AUTO_INSTALL_AFTER_CONNECT", false));
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent(request));
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认安装", text(confirm, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(confirm, android.R.id.message).contains("版本：1.1.0"));
    }

    @Test
    public void installOnTheConnectedBandShowsProgressThenSuccess() throws Exception {
        open();
        awaitCatalogue();
        connect("Xiaomi Smart Band 10 1A2B", "miband10");
        row(0).installButton.performClick();
        idle();
        assertTrue(text(ShadowDialog.getLatestDialog(), android.R.id.message).contains("目标设备：Xiaomi Smart Band 10 1A2B"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fragment.installDialog.isShowing());
        await(() -> band.apps().containsKey("com.quadalor.watch") && fragment.installDialog == null);
        assertEquals("安装成功", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        assertEquals("表盘助手", band.apps().get("com.quadalor.watch").name);
    }

    @Test
    public void installForAnotherModelThanTheBandsIsRefused() throws Exception {
        open();
        connect("Xiaomi Smart Band 9 1A2B", "miband9");
        assertEquals("小米手环9", fragment._binding.tvDeviceFilter.getText().toString());
        pickModel("小米手环10");
        awaitCatalogue();
        row(0).installButton.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("设备型号不匹配", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(dialog, android.R.id.message).startsWith("当前连接设备：小米手环9\n该应用适配设备：小米手环10"));
    }

    @Test
    public void uninstallRemovesTheAppAndALostLinkSaysItFailed() throws Exception {
        open();
        awaitCatalogue();
        connect("Xiaomi Smart Band 10 1A2B", "miband10");
        band.install("com.quadalor.watch", "表盘助手", new byte[] {1, 2, 3});
        band.install("org.demo.timer", "计时器", new byte[] {4, 5, 6});
        row(0).uninstallButton.performClick();
        idle();
        assertEquals("确认卸载", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> fragment.uninstallDialog == null);
        assertEquals("卸载成功", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        assertTrue(!band.apps().containsKey("com.quadalor.watch") && band.apps().containsKey("org.demo.timer"));

        row(1).uninstallButton.performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        band.stop();
        await(() -> fragment.uninstallDialog == null);
        assertEquals("卸载失败", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        assertTrue(band.apps().containsKey("org.demo.timer"));
    }

    @Test
    public void deviceCardDisconnectsReconnectsAndSwitches() throws Exception {
        open();
        connect("Xiaomi Smart Band 10 1A2B", "miband10");
        assertEquals("已连接", fragment._binding.tvStatusChip.getText().toString());
        assertEquals("Xiaomi Smart Band 10 1A2B", fragment._binding.tvDeviceName.getText().toString());
        assertEquals("断开", fragment._binding.tvDeviceAction.getText().toString());
        fragment._binding.tvDeviceAction.performClick();
        idle();
        assertEquals("未连接", fragment._binding.tvStatusChip.getText().toString());
        assertEquals("连接", fragment._binding.tvDeviceAction.getText().toString());
        fragment._binding.tvDeviceAction.performClick();
        await(() -> fragment.bandViewModel.connectionState.getValue() == ConnectionState.INITIALIZED);
        assertEquals("已连接", fragment._binding.tvStatusChip.getText().toString());

        fragment._binding.tvSwitchDevice.performClick();
        Intent quick = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickConnectActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals(null, quick.getStringExtra("TARGET_PKG"));
    }

    /** The chip's text stays readable (4.5:1 at least) on each state's background, and the states look apart. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void statusChipTextIsReadableOnEveryState() {
        Context app = RuntimeEnvironment.getApplication();
        Set<Integer> backgrounds = new HashSet<>();
        for (ConnectionState state : new ConnectionState[] {ConnectionState.INITIALIZED, ConnectionState.CONNECTING,
                ConnectionState.ERROR, ConnectionState.DISCONNECTED}) {
            LandingUiState ui = LandingUiState.from(app, new BandScanUiState(state, false, false, "", false, ""));
            int background = BitmapFactory.decodeResource(app.getResources(), ui.badgeBackground).getPixel(0, 0);
            backgrounds.add(background);
            assertTrue(ui.badgeText, ColorUtils.calculateContrast(ui.badgeTextColor, background) >= 4.5);
        }
        assertEquals(4, backgrounds.size());
    }

    @Test
    public void reconnectWithAWrongKeyOrNoBandSaysWhy() throws Exception {
        open();
        connect("Xiaomi Smart Band 10 1A2B", "miband10");
        fragment._binding.tvDeviceAction.performClick();
        idle();
        activity.getSharedPreferences("band_device_manager", 0).edit().putString("cached_auth_key", "ffeeddccbbaa99887766554433221100").commit();
        fragment._binding.tvDeviceAction.performClick();
        await(() -> !fragment.reconnecting);
        assertEquals("授权失败", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));

        band.stop();
        fragment._binding.tvDeviceAction.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        await(() -> !fragment.reconnecting);
        assertEquals("重连失败", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
        // Its retry fails twice more; the third failure gives the help text instead of a dialog.
        for (int i = 0; i < 2; i++) {
            press(DialogInterface.BUTTON_POSITIVE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            await(() -> !fragment.reconnecting);
        }
        assertEquals(View.VISIBLE, fragment._binding.llReconnectHint.getVisibility());
    }
}
