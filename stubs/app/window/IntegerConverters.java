package app.window;

/**
 * Stands in for a library's Integer converters, under the names SwitchFunction's kinds 25 to 28
 * use. The library's own conversions behind these names are not known: each hands the value back.
 */
public final class IntegerConverters {

    public static Object convertInteger(Integer value) {
        return value;
    }

    public static Object wrapInteger(Integer value) {
        return value;
    }

    public static Object boxInteger(Integer value) {
        return value;
    }

    public static Object mapInteger(Integer value) {
        return value;
    }

    private IntegerConverters() {
    }
}
