/*
 * Notified when a StateChange is attached and again when it is detached.
 */
package app.strings;

import fragment.StateChange;

public interface StateListener {
    void onStateAttached(StateChange state);

    void onStateDetached(StateChange state);
}
