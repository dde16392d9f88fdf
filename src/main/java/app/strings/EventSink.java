/*
 * Receives two kinds of input: Event objects and fragment StateChange objects.
 */
package app.strings;

import event.Event;

import fragment.StateChange;

public interface EventSink {
    void handleEvent(Event event);

    void handleStateChange(StateChange state);
}
