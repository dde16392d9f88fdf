package values;

/**
 * Stands in for the fields of Glide's {@code Engine.EngineJobFactory} (package-private in the
 * library) under invented names: the four executors, the engine twice (job listener, resource
 * listener) and the pool.
 */
public class ValueGroup {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
    public Object seventh;
}
