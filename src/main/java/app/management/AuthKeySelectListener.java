/*
 * Moves the radio selection in AuthKeyAdapter to a fixed row and stores that row's key through
 * PreferenceManager.
 */
package app.management;

import android.view.View;

import com.quadalor.common.PreferenceManager;

public final class AuthKeySelectListener implements View.OnClickListener {
    public final AuthKeyAdapter owner;
    public final int position;

    public AuthKeySelectListener(AuthKeyAdapter authKeyAdapter, int position) {
        this.owner = authKeyAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AuthKeyAdapter authKeyAdapter = this.owner;
        int previous = authKeyAdapter.selectedIndex;
        // The previous row is cleared first, so tapping the row already selected clears and then
        // sets the same flag, and it stays selected.
        if (previous != -1) {
            ((AuthKeyItem) authKeyAdapter.authKeys.get(previous)).selected = false;
            authKeyAdapter.notifyItemChanged(authKeyAdapter.selectedIndex);
        }
        int position = this.position;
        ((AuthKeyItem) authKeyAdapter.authKeys.get(position)).selected = true;
        authKeyAdapter.selectedIndex = position;
        authKeyAdapter.notifyItemChanged(position);
        // The key is saved with the tapped view's context, after the adapter state has changed.
        PreferenceManager.saveLastAuthKeys(view.getContext(), ((AuthKeyItem) authKeyAdapter.authKeys.get(position)).keyValue);
    }
}
