package androidx.lifecycle;

/**
 * Stands in for Observer under its obfuscated name: a(Object) is onChanged. It is an Observer, so
 * an implementation can be passed wherever an androidx Observer is expected.
 */
public interface B_2 extends Observer<Object> {
    void a(Object value);

    @Override
    default void onChanged(Object value) {
        a(value);
    }
}
