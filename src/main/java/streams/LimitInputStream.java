/*
 * Caps reads, skips and available to the byte count given to the latest mark, until reset removes
 * the cap. clampToLimit trims each request to the remaining budget, and consumeLimit subtracts
 * what the underlying stream actually delivered.
 */
package streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitInputStream extends FilterInputStream {
    /**
     * Integer.MIN_VALUE means no mark is in force; otherwise this holds the bytes still allowed
     * since mark.
     */
    private int markLimit = Integer.MIN_VALUE;

    public LimitInputStream(InputStream inputStream) {
        super(inputStream);
    }

    /**
     * Returns -1 once the budget is spent, otherwise the request shrunk to the budget, e.g. budget
     * 10 and request 64 gives 10.
     */
    private long clampToLimit(long j) {
        int i = markLimit;
        if (i == 0) {
            return -1;
        }
        return (i == Integer.MIN_VALUE || j <= ((long) i)) ? j : (long) i;
    }

    private void consumeLimit(long j) {
        int i = markLimit;
        // A -1 result marks end of stream and is not subtracted from the budget.
        if (i != Integer.MIN_VALUE && j != -1) {
            markLimit = (int) (((long) i) - j);
        }
    }

    public int available() throws IOException {
        int i = markLimit;
        return i == Integer.MIN_VALUE ? super.available() : Math.min(i, super.available());
    }

    public synchronized void mark(int i) {
        super.mark(i);
        markLimit = i;
    }

    public int read() throws IOException {
        // An exhausted budget looks like end of stream to the caller.
        if (clampToLimit(1) == -1) {
            return -1;
        }
        int read = super.read();
        consumeLimit(1);
        return read;
    }

    public int read(byte[] bArr, int i, int i2) throws IOException {
        int clampToLimit = (int) clampToLimit((long) i2);
        if (clampToLimit == -1) {
            return -1;
        }
        int read = super.read(bArr, i, clampToLimit);
        // The amount actually read is subtracted, which may be less than requested.
        consumeLimit((long) read);
        return read;
    }

    public synchronized void reset() throws IOException {
        super.reset();
        // Dropping the cap lets bytes re-read after reset pass without limit.
        markLimit = Integer.MIN_VALUE;
    }

    public long skip(long j) throws IOException {
        long clampToLimit = clampToLimit(j);
        // With the budget spent, skip reports zero bytes skipped instead of -1.
        if (clampToLimit == -1) {
            return 0;
        }
        long skip = super.skip(clampToLimit);
        consumeLimit(skip);
        return skip;
    }
}
