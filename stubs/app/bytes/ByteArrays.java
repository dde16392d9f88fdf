package app.bytes;

/**
 * Stands in for a library's byte-array helper under an invented name: lexicographic comparison of
 * unsigned bytes, a shorter array before a longer one with the same start.
 */
public final class ByteArrays {
    private ByteArrays() {
    }

    public static int compare(byte[] a, byte[] b) {
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return a.length - b.length;
    }
}
