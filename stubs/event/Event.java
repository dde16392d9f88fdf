package event;

/**
 * Stands in for the type that app.strings.EventSink names as a parameter; nothing calls its
 * members.
 */
public class Event {
}
