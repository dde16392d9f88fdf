package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for androidx.recyclerview's GapWorker.Task, which is not public: one prefetch job, as
 * ViewOrderComparator orders them.
 */
public class PrefetchTask {
    /**
     * The RecyclerView to prefetch in; null once the task is cleared.
     */
    public RecyclerView view;

    /**
     * True if the prefetch must be done before the next frame.
     */
    public boolean immediate;

    public int score;

    public int viewVelocity;
}
