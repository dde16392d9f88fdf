/*
 * Drives BandAppNewActivity's account login under Robolectric against a StandInAccountService
 * loaded from a JSON fixture. login opens the dialog, fills it and submits without waiting for the
 * answer. The tests then poll with await while the login thread replies, checking the device rows,
 * what DeviceListStorage kept and the dialog's own state. setUp clears the screen's static
 * preferences so each test starts with nothing remembered.
 */
package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalor.xiaomi.DeviceListStorage;
import com.quadalor.xiaomi.MiLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInAccountService;

@RunWith(RobolectricTestRunner.class)
public class BandAppNewActivityTest {
    private StandInAccountService accounts;
    private ActivityController<BandAppNewActivity> controller;
    private BandAppNewActivity activity;

    @Before
    public void setUp() throws Exception {
        // The account fixture is read from a path relative to the directory the tests run in.
        accounts = new StandInAccountService(new File("stubs/standin/accounts.json"));
        // Login requests go to the address returned by the started service.
        MiLoginManager.baseUrl = accounts.start(0);
        BandAppNewActivity.sharedPrefs = null;
        controller = Robolectric.buildActivity(BandAppNewActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        accounts.stop();
    }

    /** Runs the main looper until the condition holds (the login runs on its own thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idle plus a 50 ms sleep, about 10 s, then one more idle so anything
        // just posted is applied before the final assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private Dialog login(String user, String password, boolean remember) throws InterruptedException {
        activity.findViewById(R.id.btn_login_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MiAccountLoginDialog && dialog.isShowing());
        // The fields are filled only after the dialog has its prefs set; await fails the test if
        // that never happens.
        await(() -> ((MiAccountLoginDialog) dialog).prefs != null);
        ((EditText) dialog.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) dialog.findViewById(R.id.cb_remember)).setChecked(remember);
        // Submits and returns at once; the answer comes back later on the login thread, so callers
        // poll.
        dialog.findViewById(R.id.btn_login).performClick();
        return dialog;
    }

    @Test
    public void loginListsAndKeepsTheAccountsDevices() throws Exception {
        Dialog dialog = login("13800000000", "band-pass-1", true);
        await(() -> !dialog.isShowing());
        RecyclerView list = activity.findViewById(R.id.rv_bt_devices);
        // The fixture account holds two devices; the first row shows its name, address and the
        // connect label.
        await(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("小米手环10", ((TextView) first.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("3C:AF:B7:00:00:01", ((TextView) first.findViewById(R.id.tv_device_address)).getText().toString());
        assertEquals("连接", ((TextView) first.findViewById(R.id.btn_action)).getText().toString());
        // Both devices are also stored, each with its token.
        assertEquals(2, DeviceListStorage.loadDeviceList(activity).size());
        assertEquals("0123456789abcdef0123456789abcdef",
                DeviceListStorage.loadDeviceList(activity).get(0).getDeviceDetail().getToken());
        // Remembered: the next login dialog comes filled in (fallback preferences under Robolectric).
        activity.findViewById(R.id.btn_login_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("band-pass-1", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsKept() throws Exception {
        Dialog dialog = login("13800000000", "wrong", true);
        View status = dialog.findViewById(R.id.login_status_container);
        // A refused login makes the status container visible with the error text and leaves the
        // dialog open.
        await(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("账号或密码错误", ((TextView) dialog.findViewById(R.id.tv_login_status)).getText().toString());
        assertTrue(dialog.isShowing());
        // Nothing is stored for a refused login.
        assertTrue(DeviceListStorage.loadDeviceList(activity).isEmpty());
    }

    @Test
    public void backButtonClosesTheScreen() {
        assertFalse(activity.isFinishing());
        // The back arrow finishes the activity.
        activity.findViewById(R.id.iv_backward).performClick();
        assertTrue(activity.isFinishing());
    }
}
