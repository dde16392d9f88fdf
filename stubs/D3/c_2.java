package D3;

import org.slf4j.LoggerFactory;

/**
 * Stands in for SLF4J's {@code org.slf4j.LoggerFactory} under its obfuscated name; hands on to
 * slf4j-api.
 */
public final class c_2 {
    private c_2() {
    }

    /** {@code LoggerFactory.getLogger(Class)}. */
    public static b_2 b(Class<?> clazz) {
        return new b_2(LoggerFactory.getLogger(clazz));
    }
}
