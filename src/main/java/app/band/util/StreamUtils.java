package app.band.util;

import app.strings.StringUtils;

import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public abstract class StreamUtils {

    private static final int CHUNK_SIZE = 8192;

    /**
     * 134217728 is 128 MiB (2^27 bytes), the most this reads into memory.
     */
    private static final long MAX_SIZE = 134217728L;

    /**
     * App package names.
     */
    public static final List KNOWN_PACKAGES = Arrays.asList(new String[]{"com.quadalor.BandManager",
            "com.quadalor.BandManager.nightly", "com.quadalor.BandManager.nightly_nopebble",
            "com.espruino.gadgetbridge.banglejs", "com.espruino.gadgetbridge.banglejs.nightly"});

    /**
     * Rethrows IOException unchecked without declaring it.
     */
    @SneakyThrows
    public static byte[] readAll(final BufferedInputStream stream) {
        // available() is only an estimate, so it sizes the first buffer and never the limit.
        final var byteArrayOutputStream = new ByteArrayOutputStream( Math.max(CHUNK_SIZE, stream.available()) );

        final byte[] buf = new byte[CHUNK_SIZE];

        var offset = 0L;

        // stream is consumed here
        while (true) {

            // reading from stream
            final var nRead = stream.read(buf);

            // read returns -1 at end of stream; 0 is also treated as the end.
            if (nRead <= 0) {
                break;
            }

            // sum read
            offset += nRead;

            // Checked before writing, so the buffer never holds more than MAX_SIZE bytes.
            if (offset > MAX_SIZE) {

                throw new IOException(StringUtils.concatLong("Too much data to read into memory. Got already ", offset));
            }

            // write as is to buffer
            byteArrayOutputStream.write(buf, 0, nRead);

        }

        return byteArrayOutputStream.toByteArray();
    }

}
