package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for androidx.recyclerview's RecyclerView.ViewHolder under the name the app's adapters
 * use: one row view, kept in itemView.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
