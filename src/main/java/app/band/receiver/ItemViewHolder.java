/*
 * RecyclerView row holder with five public view slots that the constructor leaves null; they stay
 * null until whoever uses the holder assigns them.
 */
package app.band.receiver;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView detailText;
    public TextView statusText;
    public Button actionButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
