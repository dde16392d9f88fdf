package util;

import com.google.crypto.tink.subtle.Hex;

/**
 * Stands in for Tink's hex encoder under the name app.bytes.ByteData uses; Tink's Hex does the work.
 */
public final class VersionComparator {
    public static String encode(byte[] bytes) {
        return Hex.encode(bytes);
    }
}
