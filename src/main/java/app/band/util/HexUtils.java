package app.band.util;

public abstract class HexUtils {

    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Two chars per byte, high nibble first; e.g. "1F" gives 0x1F. An odd length makes charAt(i +
     * 1) throw.
     */
    public static byte[] hexToBytes(String hexString) {

        int len = hexString.length();

        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    public static String bytesToHex(byte[] bytes, int bytesLength) {
        // -1 means the whole array; any other value converts only the first bytesLength bytes.
        if (bytesLength == -1) {
            bytesLength = bytes.length;
        }
        char[] hexChars = new char[bytesLength * 2];
        for (int j = 0; j < bytesLength; j++) {
            // & 0xFF maps negative bytes into 0..255, so (byte) -1 becomes "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }
}
