package fragment;

/**
 * Stands in for the type that app.strings.EventSink and app.strings.StateListener name as a
 * parameter; nothing calls its members.
 */
public class StateChange {
}
