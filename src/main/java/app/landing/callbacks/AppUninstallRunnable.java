/*
 * Runs one of three follow-up steps for the landing fragment, chosen by mode. Mode 1 starts an
 * uninstall and, if that call does not throw, posts mode 2 for the same package 3600 ms (600 +
 * 3000) later. Mode 2 closes the uninstall dialog, judges the result by whether the package is
 * still in fragment.seenPackages, and shows a result dialog that closes itself 3600 ms after it is
 * shown. Mode 0 ends an app list refresh.
 */
package app.landing.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quadalor.ui.landing.BandAppLandingFragment;

/** Delayed actions of BandAppLandingFragment: refreshing the app list and uninstalling an app. */
public final class AppUninstallRunnable implements Runnable {
    private final int mode;
    private final com.quadalor.ui.landing.BandAppLandingFragment fragment;
    /**
     * Meaning depends on mode: a model string for mode 0, a package name for modes 1 and 2.
     */
    private final String text;

    public AppUninstallRunnable(com.quadalor.ui.landing.BandAppLandingFragment fragment, String text, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() { switch (mode) {

            case 0: {
                String model = text;
                // The refresh indicator and loading bar are stopped even when text is null, in
                // which case the list is left as it was.
                fragment._binding.srlAppList.finishRefresh();
                fragment._binding.pbLoadingApps.setVisibility(View.GONE);
                if (model != null) fragment.refreshAppList(model);
                break;
            }

            case 1: {
                String packageName = text;
                try {
                    // If uninstallApp throws, the catch closes the uninstall dialog and shows a
                    // toast with the exception message, and no result check is posted.
                    fragment.bandDeviceHelper.uninstallApp(packageName);

                    // Check uninstall result after a delay
                    fragment.mainHandler.postDelayed(new app.landing.callbacks.AppUninstallRunnable(fragment, packageName, 2), 600 + 3000);
                } catch (Exception e) {
                    fragment.dismissUninstallDialog();
                    android.widget.Toast.makeText(fragment.requireContext(), "卸载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 2: {
                fragment.dismissUninstallDialog();

                // Membership is read when this runs: an absent package means success, a present
                // one means failure.
                if (!fragment.seenPackages.contains(text)) {
                    // Uninstall successful - package no longer in list
                    if (fragment.isAdded()) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                        builder.setTitle("卸载成功");
                        builder.setMessage("应用已成功从手环卸载");
                        builder.setCancelable(true);
                        AlertDialog dialog = builder.setPositiveButton(
                            "我知道了",
                            null
                        ).create();

                        // Auto-dismiss after a delay
                        dialog.show();
                        BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                        // Mode 1 of DialogDismissRunnable is posted for success; the failure
                        // branch below posts mode 0.
                        fragment.mainHandler.postDelayed(new DialogDismissRunnable(dialog, 1), 3600);
                    }
                } else {
                    // Uninstall failed - package still in list after the delay
                    if (fragment.isAdded()) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                        builder.setTitle("卸载失败");
                        builder.setMessage("应用卸载失败，请重试");
                        builder.setCancelable(true);
                        AlertDialog dialog = builder.setPositiveButton(
                            "我知道了",
                            null
                        ).create();

                        // Auto-dismiss after a delay
                        dialog.show();
                        BandAppLandingFragment.applyRoundedDialogStyle(dialog);
                        fragment.mainHandler.postDelayed(new DialogDismissRunnable(dialog, 0), 3600);
                    }
                }
                break;
            }
    } }
}
