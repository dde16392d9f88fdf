/*
 * Holds a row's key text and radio button; both stay null until AuthKeyAdapter.onCreateViewHolder
 * assigns them.
 */
package app.management;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AuthKeyViewHolder extends RecyclerView.ViewHolder {
    public TextView keyText;
    public RadioButton keyRadio;

    public AuthKeyViewHolder(View view) {
        super(view);
    }
}
