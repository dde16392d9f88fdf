package f;

/**
 * Stands in for appcompat's night-mode manager of AppCompatDelegateImpl under its obfuscated
 * name: the broadcast receiver it registers calls d() (onChange) when time or power state change.
 */
public abstract class w_2 {
    public abstract void d();
}
