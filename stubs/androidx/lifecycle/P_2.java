package androidx.lifecycle;

import androidx.arch.core.util.Function;

/**
 * Stands in for Transformations under its obfuscated name: f(source, function) is map.
 */
public final class P_2 {
    private P_2() {
    }

    public static <X, Y> z_2<Y> f(LiveData<X> source, Function<X, Y> mapFunction) {
        z_2<Y> result = new z_2<>();
        result.addSource(source, value -> result.setValue(mapFunction.apply(value)));
        return result;
    }
}
