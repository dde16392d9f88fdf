/*
 * The constructor only hands the row view to the superclass; the five view fields stay null until
 * assigned.
 */
package app.management;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public Button actionButton;
    public TextView addressText;
    public TextView nameText;
    public TextView rssiText;
    public TextView statusText;

    public DeviceViewHolder(View view) {
        super(view);
    }
}
