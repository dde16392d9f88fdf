package nodes;

/**
 * Stands in for the type that app.channel.RecordOps names as a parameter; nothing calls its
 * members.
 */
public class Node {
}
