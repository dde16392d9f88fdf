/*
 * Wraps a byte array so it can be compared, hashed and printed by content: equality and hash go
 * through Arrays over the held array, and toString shows it as hex.
 */
package app.bytes;

import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

public final class ByteData {
    public final byte[] data;

    /**
     * Copies the first offset bytes of data into a new array of exactly that length; a negative
     * offset throws NegativeArraySizeException and one above data.length makes arraycopy throw.
     */
    public ByteData(byte[] data, int offset) {
        byte[] buffer = new byte[offset];
        this.data = buffer;
        System.arraycopy(data, 0, buffer, 0, offset);
    }

    public static ByteData copyOf(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new ByteData(data, data.length);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ByteData)) {
            return false;
        }
        ByteData that = (ByteData) other;
        return Arrays.equals(that.data, this.data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.data);
    }

    @Override
    public final String toString() {
        return "Bytes(" + Hex.encode(this.data) + ")";
    }
}
