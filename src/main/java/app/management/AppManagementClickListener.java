/*
 * Handles taps on the app-management screen, one listener class reused for several buttons, with
 * kind chosen at construction. Kind 0 opens the auth-key guide dialog, whose positive button gets
 * a ConfirmClickListener on the same fragment. Kinds 1 and 2 forward a request to the fragment's
 * host activity only when the matching view-model flag is a non-null false. Any other kind
 * forwards the download request whenever a host is set.
 */
package app.management;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import app.band.receiver.ConfirmClickListener;
import app.band.receiver.DrawableResources;
import app.band.receiver.FragmentEventListener;
import app.band.receiver.LayoutIds;

import com.quadalor.mikun.FragmentEventType;

public final class AppManagementClickListener implements View.OnClickListener {
    public final int kind;
    public final AppManagementFragment owner;

    public AppManagementClickListener(AppManagementFragment appManagementFragment, int kind) {
        this.kind = kind;
        this.owner = appManagementFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppManagementFragment appManagementFragment;
        // Kinds outside 0 to 2, negative ones included, fall to the default download branch.
        switch (this.kind) {
            case 0:
                appManagementFragment = this.owner;
                AlertDialog.Builder builder = new AlertDialog.Builder(appManagementFragment.requireContext());
                // The fragment creates its inflater once and caches it, so later taps reuse it.
                LayoutInflater layoutInflater = appManagementFragment.getLayoutInflater();
                builder.setView(layoutInflater.inflate(LayoutIds.dialog_auth_key_guide, null)).setTitle("\u6388\u6743\u7801\u83b7\u53d6\u6b65\u9aa4").setPositiveButton("\u83b7\u53d6", new ConfirmClickListener(appManagementFragment, 1)).setNegativeButton("\u9000\u51fa", null);
                AlertDialog create = builder.create();
                // The rounded background is applied after show; if the dialog has no window, the
                // default background stays and nothing throws.
                create.show();
                if (create.getWindow() != null) {
                    create.getWindow().setBackgroundDrawableResource(DrawableResources.dialog_bg_rounded);
                }
                com.bumptech.glide.d_2.N(create);
                break;
            case 1:
                appManagementFragment = this.owner;
                FragmentEventListener authKeyHost = appManagementFragment.hostActivity;
                // A null or true authKeyPending drops the tap, so taps while the flag is true or
                // unset send nothing.
                if (authKeyHost != null && appManagementFragment.viewModel.authKeyPending.getValue() != null && !((Boolean) appManagementFragment.viewModel.authKeyPending.getValue()).booleanValue()) {
                    appManagementFragment.hostActivity.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_GET_AUTH_KEY, null);
                    break;
                }
                break;
            case 2:
                appManagementFragment = this.owner;
                FragmentEventListener searchHost = appManagementFragment.hostActivity;
                // Same guard using searching: a tap is ignored while searching is true or null.
                if (searchHost != null && appManagementFragment.viewModel.searching.getValue() != null && !((Boolean) appManagementFragment.viewModel.searching.getValue()).booleanValue()) {
                    appManagementFragment.hostActivity.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_SEARCH_DEVICES, null);
                    break;
                }
                break;
            default:
                appManagementFragment = this.owner;
                FragmentEventListener downloadHost = appManagementFragment.hostActivity;
                // No view-model flag guards this branch, so every tap with a host attached sends a
                // new download event.
                if (downloadHost != null) {
                    downloadHost.onFragmentEvent(FragmentEventType.APP_MANAGEMENT_DOWNLOAD_LATEST_APP, null);
                    break;
                }
                break;
        }
    }
}
