/*
 * Shows the installed version, starts the update check from a button, and installs a downloaded
 * APK through the system package installer. installApk needs the permission to install unknown
 * apps. When that permission is missing, installApk queues a UI-thread runnable and returns.
 * onActivityResult for request code 102 retries the install once the permission is granted, using
 * apkFileName inside the app's external Downloads directory. While downloading is true, a back
 * press asks for confirmation, and leaveWithoutConfirm then performs the plain back action.
 */
package com.quadalor.mikun;

import app.band.receiver.ActionClickListener;
import app.band.receiver.AppUpdateClickListener;
import app.band.receiver.AppUpdateRunnable;
import app.band.receiver.LayoutIds;
import app.band.receiver.ViewClickHandler;
import app.band.receiver.ViewIds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class AppUpdateActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0x0;

    /**
     * Installed versionName, or an empty string if the package lookup fails.
     */
    public String appVersion;
    /**
     * File name inside the external Downloads directory. It must be set before request code 102
     * returns, since File(parent, null) throws NullPointerException.
     */
    public String apkFileName;
    /**
     * When true, a back press shows a confirmation dialog instead of leaving.
     */
    public boolean downloading;

    public Button checkUpdateButton;
    public ProgressBar progressBar;

    // Runs the default back handling without asking for confirmation again.
    public static void leaveWithoutConfirm(AppUpdateActivity activity) {
        activity.superOnBackPressed();
    }

    public final void installApk(File apkFile) throws Exception {
        PackageManager pm = getPackageManager();
        // Without the install-unknown-apps permission the install intent cannot proceed, so the
        // runnable is queued on the UI thread and nothing is thrown.
        boolean canInstall = pm.canRequestPackageInstalls();
        if (!canInstall) {
            this.runOnUiThread(
                new AppUpdateRunnable(this, 0)
            );
            return;
        }

        // A missing file is reported as an error carrying its absolute path rather than ignored.
        if (!apkFile.exists()) {
            throw new Exception("文件未找到: " + apkFile.getAbsolutePath());
        }

        Context appContext = this.getApplicationContext();
        // The authority must match a FileProvider declared as package name plus .fileprovider, and
        // the file must lie under its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(
            appContext,
            getPackageName() + ".fileprovider",
            apkFile
        );

        // The read-grant flag lets the installer open the content URI, and NEW_TASK starts the
        // installer in its own task.
        Intent installIntent = new Intent(Intent.ACTION_VIEW)
            .setDataAndType(apkUri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(installIntent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            PackageManager pm = getPackageManager();
            // The permission is checked again because the user may have returned from settings
            // without granting it.
            if (pm.canRequestPackageInstalls()) {
                File apkFile = new File(
                    getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    apkFileName
                );
                try {
                    installApk(apkFile);
                } catch (Exception e) {
                    // Any install failure, including a missing file, is rethrown unchecked from
                    // this callback.
                    throw new RuntimeException(e);
                }
            } else {
                Toast.makeText(this, "未获得权限，无法安装应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (!downloading) {
            super.onBackPressed();
            return;
        }

        AlertDialog confirmAlert = new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("正在下载应用更新，退出当前页面会终止下载。请确认是否退出？")
            .setPositiveButton("退出", new AppUpdateClickListener(this, 0))
            .setNegativeButton("取消", null)
            .create();
        confirmAlert.show();

        com.bumptech.glide.d_2.N(confirmAlert);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_app_update);

        ImageView homeButton = findViewById(ViewIds.iv_backward);
        homeButton.setOnClickListener(new ActionClickListener(this, 0));

        // Stays empty if the lookup fails, so the label then reads just Version: with nothing
        // after it.
        String currentAppVersion = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentAppVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        appVersion = currentAppVersion;

        TextView versionTextView = findViewById(ViewIds.tv_app_version);
        String appVersionText = "Version:" + appVersion;
        versionTextView.setText(appVersionText);

        progressBar = findViewById(ViewIds.pb_download_app);
        checkUpdateButton = findViewById(ViewIds.btn_check_update);
        checkUpdateButton.setOnClickListener(new ViewClickHandler(this, 0));
    }

    /**
     * Lets the static helper reach the superclass onBackPressed, which code outside the class
     * cannot call through super.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
