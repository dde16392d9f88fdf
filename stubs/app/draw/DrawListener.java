package app.draw;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for Glide's first-frame waiter as app.tasks.TaskRunnable uses it: a draw listener on
 * view, with its state (whether the first frame came, and what waits for it).
 */
public abstract class DrawListener implements ViewTreeObserver.OnDrawListener {
    public View view;
    public final State state = new State();

    /**
     * Whether the first frame was drawn, and the objects still waiting for it.
     */
    public static final class State {
        public boolean done;
        public final Set<Object> pending = new HashSet<>();
    }
}
