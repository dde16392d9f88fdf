package imageheader;

import java.io.IOException;

/**
 * Stands in for Glide's {@code DefaultImageHeaderParser.Reader} (private in the library): reads
 * an image header byte by byte.
 */
public interface HeaderReader {
    long skipBytes(long count) throws IOException;

    int readFully(byte[] buffer, int byteCount) throws IOException;

    short readByte() throws IOException;

    int readUnsignedShort() throws IOException;

    /** Thrown when the stream ends before the bytes asked for. */
    final class EndOfFileException extends IOException {
        private static final long serialVersionUID = 1L;

        public EndOfFileException() {
            super("Unexpectedly reached end of a file");
        }
    }
}
