package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OtherPermissionsActivityTest {

    private void setWriteSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private void assertRow(OtherPermissionsActivity activity, String status, int colour, String button) {
        LinearLayout rows = activity.findViewById(R.id.containerPermissions);
        assertEquals(1, rows.getChildCount());
        assertEquals("修改系统设置（用于调整屏幕亮度）", ((TextView) rows.findViewById(R.id.tvPermissionName)).getText().toString());
        TextView state = rows.findViewById(R.id.tvPermissionStatus);
        assertEquals(status, state.getText().toString());
        assertEquals(colour, state.getCurrentTextColor());
        assertEquals(button, ((Button) rows.findViewById(R.id.btnToggle)).getText().toString());
    }

    @Test
    public void writeSettingsRowShowsItsStateAndOpensTheSettingsPage() {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<OtherPermissionsActivity> controller = Robolectric.buildActivity(OtherPermissionsActivity.class).setup();
        OtherPermissionsActivity activity = controller.get();
        assertRow(activity, "未开启", 0xFFF44336, "去开启");

        activity.findViewById(R.id.btnToggle).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals("package:com.quadalor.mikun", settings.getDataString());

        // Granted in the settings page: the row is read again on return.
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        controller.pause().resume();
        assertRow(activity, "已开启", 0xFF4CAF50, "去关闭");

        activity.findViewById(R.id.iv_backward).performClick();
        assertTrue(activity.isFinishing());
    }
}
