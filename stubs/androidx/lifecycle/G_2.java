package androidx.lifecycle;

/**
 * Stands in for ProcessLifecycleOwner under its obfuscated name, with the counters and flags its
 * delayed pause step (DispatchRunnable kind 13) reads: a started count, b resumed count, c pause
 * sent, d stop sent, f its registry.
 */
public class G_2 implements LifecycleOwner {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public final LifecycleRegistry f = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return f;
    }
}
