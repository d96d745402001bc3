/*
 * Wraps a stream, counts the bytes that pass through, and throws when end of stream arrives before
 * the expected length has been read. Every read path funnels its result through trackRead, which
 * adds non-negative counts and checks for a shortfall only on -1.
 */
package streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {
    private int bytesRead;
    private final long expectedLength;

    private LengthCheckingInputStream(InputStream inputStream, long j) {
        super(inputStream);
        expectedLength = j;
    }

    /**
     * For example, with 100 expected and 60 read, a -1 leaves 100 - 60 = 40 > 0 and throws; once
     * 100 have been read, -1 is returned normally.
     */
    private int trackRead(int i) throws IOException {
        if (i >= 0) {
            bytesRead += i;
        } else if (expectedLength - ((long) bytesRead) > 0) {
            throw new IOException("Failed to read all expected data, expected: " + expectedLength + ", but read: " + bytesRead);
        }
        return i;
    }

    public static InputStream wrap(InputStream inputStream, long j) {
        return new LengthCheckingInputStream(inputStream, j);
    }

    public synchronized int available() throws IOException {
        // Reports at least the bytes still expected: 100 expected, 30 read and 5 available
        // underneath gives 70.
        return (int) Math.max(expectedLength - ((long) bytesRead), (long) super.available());
    }

    public synchronized int read() throws IOException {
        int read = super.read();
        // The single-byte read returns a byte value rather than a count, so it is turned into 1 or
        // -1 before tracking.
        trackRead(read >= 0 ? 1 : -1);
        return read;
    }

    public int read(byte[] bArr) throws IOException {
        // Delegates to the three-argument read so that bytes are counted exactly once.
        return read(bArr, 0, bArr.length);
    }

    public synchronized int read(byte[] bArr, int i, int i2) throws IOException {
        return trackRead(super.read(bArr, i, i2));
    }
}
