package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for androidx.recyclerview's RecyclerView.Adapter as the app's adapters extend it: the
 * same adapter, with the view-type argument dropped from onCreateViewHolder (every list here has
 * one row type).
 */
public abstract class RecyclerAdapterBase<VH extends RecyclerViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract VH onCreateViewHolder(ViewGroup parent);

    @Override
    public abstract void onBindViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }
}
