package kotlin.jvm.internal;

import kotlin.reflect.KClass;

/**
 * Stands in for kotlin.jvm.internal.Reflection under its obfuscated name: a(Class) is
 * getOrCreateKotlinClass.
 */
public final class g {
    private g() {
    }

    public static KClass<?> a(Class<?> jClass) {
        return Reflection.getOrCreateKotlinClass(jClass);
    }
}
