/*
 * Lists extra permissions with their state and a button labelled to turn each on or off; the one
 * row shown is for modifying system settings. refreshPermissions rebuilds the list from scratch.
 * It runs in onCreate and again in onResume, so a change made in the system settings screen shows
 * when the user comes back.
 */
package com.quadalor.mikun;

import app.band.receiver.LayoutIds;
import app.band.receiver.OtherPermissionsClickListener;
import app.band.receiver.ViewIds;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OtherPermissionsActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0x0;

    public LinearLayout permissionContainer;

    public final void refreshPermissions() {
        // Clearing first keeps repeated calls from onResume from stacking duplicate rows.
        permissionContainer.removeAllViews();

        // Settings.System.canWrite reports whether this app may modify system settings; the label,
        // colour and button text below all follow it.
        boolean canWriteSettings = Settings.System.canWrite(this);
        // With attachToRoot set to true the row is added to the container, so the new row is then
        // fetched as its last child.
        getLayoutInflater().inflate(LayoutIds.item_permission, permissionContainer, true);
        LinearLayout container = (LinearLayout) permissionContainer.getChildAt(permissionContainer.getChildCount() - 1);
        TextView tvName = container.findViewById(ViewIds.tvPermissionName);
        TextView tvStatus = container.findViewById(ViewIds.tvPermissionStatus);
        Button  btnToggle = container.findViewById(ViewIds.btnToggle);

        final String permissionName = "修改系统设置（用于调整屏幕亮度）";
        tvName.setText(permissionName);
        tvStatus.setText(canWriteSettings ? "已开启" : "未开启");
        // Opaque green when the permission is granted, opaque red otherwise, given as ARGB values.
        tvStatus.setTextColor(canWriteSettings ? 0xFF4CAF50 : 0xFFF44336);

        btnToggle.setText(canWriteSettings ? "去关闭" : "去开启");
        btnToggle.setOnClickListener(
            new OtherPermissionsClickListener(this, 1)
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_other_permissions);

        ImageView imageView = findViewById(ViewIds.iv_backward);
        // The back arrow and the toggle button share OtherPermissionsClickListener, told apart by
        // codes 0 and 1.
        imageView.setOnClickListener(new OtherPermissionsClickListener(this, 0));

        permissionContainer = findViewById(ViewIds.containerPermissions);
        refreshPermissions();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPermissions();
    }
}
