package app.screen;

import android.os.Parcelable;

/**
 * Stands in for androidx.fragment's Fragment internals (not public there) as DispatchRunnable
 * kind 15 uses them: the child fragment manager's state restore and the saved state it restores.
 */
public class ScreenFragment {
    public final ChildManager childManager = new ChildManager();
    public Parcelable savedState;

    /** The child fragment manager, as far as kind 15 reaches it. */
    public static class ChildManager {
        public final StateRestorer stateRestorer = new StateRestorer();
    }

    /** Keeps the state handed to it for the child fragments. */
    public static class StateRestorer {
        public Parcelable restoredState;

        public void restore(Parcelable state) {
            restoredState = state;
        }
    }
}
