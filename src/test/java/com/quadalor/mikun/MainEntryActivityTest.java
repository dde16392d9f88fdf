/*
 * Checks MainEntryActivity under Robolectric: bottom navigation and landing tab, the first-launch
 * guide, the sponsor unlock gate with its attempt limit, the settings list, the order re-check on
 * resume and the notice below Android 11. A StandInServer on a temporary folder is started per
 * test and set as the API base. The activity's state lives in SharedPreferences, which the tests
 * read and write directly; launchGate marks the guide as shown so the gate is the first dialog.
 * Asynchronous answers are polled with waitFor, which never fails by itself; the assertions after
 * it do.
 */
package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quadalor.common.PreferenceManager;
import com.quadalor.ui.landing.BandAppLandingFragment;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.band.ApiClient;
import app.band.receiver.FirstLaunchGuideDialog;
import app.band.receiver.SponsorUnlockDialog;
import standin.StandInServer;

/**
 * The main screen: start, bottom navigation, settings tab, first-launch guide, sponsor gate and
 * order re-check, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainEntryActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, rooted in that test's temporary folder.
        server = new StandInServer(data.getRoot());
        ApiClient.baseUrl = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsLandingTabBarAndGuide() {
        MainEntryActivity activity = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        // Idling lets navigation settle and the guide dialog get shown.
        idle();

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Exactly two tabs, the landing one selected, with BandAppLandingFragment as the primary
        // fragment in the host.
        assertEquals(2, nav.getMenu().size());
        assertEquals("首页", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("设置", nav.getMenu().getItem(1).getTitle().toString());
        assertEquals(R.id.navigation_landing, nav.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_entry)
                .getChildFragmentManager().getPrimaryNavigationFragment() instanceof BandAppLandingFragment);

        // With no guide flag stored yet, the guide is the dialog shown.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof FirstLaunchGuideDialog);
        assertTrue(guide.isShowing());
        assertEquals("欢迎使用米坤", ((TextView) guide.findViewById(R.id.tv_page_title)).getText().toString());
    }

    @Test
    public void guideLeadsToGateAndLaterLaunchesGoStraightThere() {
        Robolectric.buildActivity(MainEntryActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Next closes the guide, stores guide_shown and opens the gate, which cannot be cancelled.
        guide.findViewById(R.id.btn_next).performClick();
        idle();

        assertFalse(guide.isShowing());
        assertTrue(context.getSharedPreferences("first_launch_prefs", Context.MODE_PRIVATE).getBoolean("guide_shown", false));
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof SponsorUnlockDialog);
        assertTrue(gate.isShowing());
        assertFalse(shadowOf(gate).isCancelable());

        // The dialog record is cleared so the count covers only the second launch, where the
        // stored flag skips the guide and the gate alone appears.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainEntryActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SponsorUnlockDialog);
    }

    @Test
    public void sponsorCodeIsRefusedAndCountedAndEleventhTryIsStoppedBeforeRequest() throws Exception {
        SponsorUnlockDialog gate = launchGate().gate;
        gate.codeInput.setText("ABCD-1234");
        // The button is disabled right after the click, while the request is out, and re-enabled
        // once the answer arrives.
        gate.submitButton.performClick();
        assertFalse(gate.submitButton.isEnabled());
        waitFor(() -> gate.submitButton.isEnabled());

        assertEquals("激活码无效", gate.statusText.getText().toString());
        assertTrue(gate.isShowing());
        // The refused code records one attempt timestamp.
        assertEquals(1, attempts().length());

        // Ten stamps 0 to 9 hours old are all inside 24 hours, so the limit is reached; the next
        // click must stop before any request, leaving the count at ten.
        JSONArray ten = new JSONArray();
        for (int i = 0; i < 10; i++) {
            ten.put(System.currentTimeMillis() - i * 3600_000L);
        }
        rateLimit().edit().putString("attempt_timestamps", ten.toString()).commit();
        gate.submitButton.performClick();

        assertEquals("尝试次数已达上限，请24小时后再试", gate.statusText.getText().toString());
        // The button is disabled only while a request is out.
        assertTrue(gate.submitButton.isEnabled());
        assertEquals(10, attempts().length());
        assertTrue(gate.isShowing());
    }

    @Test
    public void gateRulesEmptyCodeStaleTriesNetworkFailureAndPurchaseLink() throws Exception {
        Launch launch = launchGate();
        SponsorUnlockDialog gate = launch.gate;
        // A code of only spaces counts as empty: the prompt shows and no attempt is recorded.
        gate.codeInput.setText("   ");
        gate.submitButton.performClick();
        assertEquals("请输入激活码", gate.statusText.getText().toString());
        assertEquals(0, attempts().length());

        // Ten tries older than 24 hours no longer count and are dropped when this one is recorded.
        JSONArray stale = new JSONArray();
        // Each stamp is 25 hours old, so after this try is recorded the list holds just one entry.
        for (int i = 0; i < 10; i++) {
            stale.put(System.currentTimeMillis() - 25 * 3600_000L);
        }
        rateLimit().edit().putString("attempt_timestamps", stale.toString()).commit();
        // Loopback port 1 makes the request fail, which must show the network error text.
        ApiClient.baseUrl = "http://127.0.0.1:1/";
        gate.codeInput.setText("ABCD-1234");
        gate.submitButton.performClick();
        assertEquals(1, attempts().length());
        waitFor(() -> gate.submitButton.isEnabled());
        assertEquals("网络错误，请检查网络后重试", gate.statusText.getText().toString());

        // The tip holds a clickable span over the link word; clicking it must start an ACTION_VIEW
        // intent with an https address.
        Spanned tip = (Spanned) gate.tipText.getText();
        ClickableSpan[] links = tip.getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals("链接", tip.subSequence(tip.getSpanStart(links[0]), tip.getSpanEnd(links[0])).toString());
        links[0].onClick(gate.tipText);
        Intent purchase = shadowOf(launch.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, purchase.getAction());
        assertTrue(purchase.getDataString().startsWith("https://"));
    }

    @Test
    public void exitClosesTheApp() {
        Launch launch = launchGate();
        // Exit closes the gate and finishes the activity.
        launch.gate.exitButton.performClick();
        assertFalse(launch.gate.isShowing());
        assertTrue(launch.activity.isFinishing());
    }

    @Test
    public void eachSettingsEntryOpensItsScreenOrDialog() {
        MainEntryActivity activity = launchGate().activity;
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Switching to the settings tab makes it the navigation controller's current destination.
        nav.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertEquals(R.id.navigation_settings, activity.navController.getCurrentDestination().getId());
        assertEquals("设置", ((TextView) activity.findViewById(R.id.tv_settings_title)).getText().toString());

        ListView list = activity.findViewById(R.id.settings_list_view);
        // Array index matches list position; entry 0 opens a dialog rather than a screen, so it is
        // null and the loop starts at 1.
        Class<?>[] screens = {null, AppUpdateActivity.class, FaqActivity.class, PrivacyPolicyActivity.class,
                OtherPermissionsActivity.class, BandAppNewActivity.class, BandAppLegacyActivity.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 1; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Entry 0 shows the usage dialog and starts no activity.
        shadowOf(list).performItemClick(0);
        AlertDialog usage = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(usage.isShowing());
        assertEquals("万能遥控 - 安装和使用视频", shadowOf(usage).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderRecheckResetsARefusedStatus() throws Exception {
        // The guide flag and a stored verify status of 1 are in place before launch.
        markGuideShown();
        PreferenceManager.saveVerifyStatus(context, 1);
        ActivityController<MainEntryActivity> controller = Robolectric.buildActivity(MainEntryActivity.class).setup();
        // 600 ms of looper time lets delayed start work run; first_verify_time must be written by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SharedPreferences settings = context.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        assertFalse(settings.getString("first_verify_time", "").isEmpty());

        // Within a day of the first time nothing is asked.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Within a day of that time, resuming sends no request and the status stays 1.
        assertNull(controller.get().pendingCall);
        assertEquals(1, PreferenceManager.getVerifyStatus(context));

        // A first time two days back plus an order number make the next resume re-check the order,
        // and the server's answer sets the status to 0.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 2 * 86400_000L));
        settings.edit().putString("order_number", "20240101").putString("first_verify_time", twoDaysAgo).commit();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> PreferenceManager.getVerifyStatus(context) == 0);
        // waitFor does not assert, so this line is the actual check.
        assertEquals(0, PreferenceManager.getVerifyStatus(context));
    }

    @Test
    public void belowAndroid11OnlyTheNoticeShowsAndItsButtonCloses() {
        // Sets SDK_INT to 29 so the activity takes its below-Android-11 branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            MainEntryActivity activity = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("系统不兼容", shadowOf(notice).getTitle().toString());
            assertFalse(shadowOf(notice).isCancelable());
            // In this branch navigation is never set up.
            assertNull(activity.navController);
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
        } finally {
            // Sets SDK_INT back to 35 so later tests do not run at 29.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /**
     * Holds the launched activity and its gate dialog together for the tests.
     */
    private static final class Launch {
        MainEntryActivity activity;
        SponsorUnlockDialog gate;
    }

    /**
     * Marks the guide shown first, so the latest dialog after setup is the sponsor gate.
     */
    private Launch launchGate() {
        markGuideShown();
        Launch launch = new Launch();
        launch.activity = Robolectric.buildActivity(MainEntryActivity.class).setup().get();
        idle();
        launch.gate = (SponsorUnlockDialog) ShadowDialog.getLatestDialog();
        return launch;
    }

    private void markGuideShown() {
        context.getSharedPreferences("first_launch_prefs", Context.MODE_PRIVATE).edit().putBoolean("guide_shown", true).commit();
    }

    private SharedPreferences rateLimit() {
        return context.getSharedPreferences("sponsor_rate_limit", Context.MODE_PRIVATE);
    }

    private JSONArray attempts() throws Exception {
        // With nothing stored, the default empty array gives a count of zero.
        return new JSONArray(rateLimit().getString("attempt_timestamps", "[]"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come back on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 25 ms sleep followed by an idle, about 5 s; returns whether or not
        // the condition ever held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }
}
