package app.window;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for a library's value converters, under the names SwitchFunction's kinds 3, 5, 13,
 * 14, 15, 18 and 19 use. The library's own conversions behind these names are not known: each body
 * does what its name says where it says one, and otherwise hands the value back.
 */
public final class Converters {

    /**
     * Returns value; a null throws NullPointerException.
     */
    public static Object requireNonNullElseGet(Object value) {
        return Objects.requireNonNull(value);
    }

    /**
     * The timeout written in value, as an Integer; text that is not a number throws
     * NumberFormatException.
     */
    public static Object getProxyTimeout(String value) {
        return Integer.valueOf(value);
    }

    public static Object convertString(String value) {
        return value;
    }

    /**
     * Reads the gzip stream value (an InputStream) uncompressed.
     */
    public static Object getCompressedStream(Object value) {
        try {
            return new GZIPInputStream((InputStream) value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Object setProxyProperties(String value) {
        return value;
    }

    public static Object setProxyEnabled(Object value) {
        return value;
    }

    public static Object setProxyDisabled(Object value) {
        return value;
    }

    private Converters() {
    }
}
