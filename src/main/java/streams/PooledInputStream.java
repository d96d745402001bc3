/*
 * A reusable wrapper that turns IOExceptions from reads and skips into end-of-stream results and
 * keeps the exception for getException. Instances come from a shared queue through obtain and go
 * back through recycle, which clears the wrapped stream and the stored exception. Both methods
 * synchronize on the queue itself. Calls other than read and skip pass straight through and can
 * still throw.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

import com.bumptech.glide.util.Util;

public class PooledInputStream extends InputStream {
    /**
     * Shared by every instance and thread, so each access locks on the queue.
     */
    private static final Queue<PooledInputStream> POOL = Util.createQueue(0);

    private InputStream wrapped;
    /**
     * Holds the last exception caught by read or skip; a later successful read does not clear it.
     */
    private IOException ioException;

    PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream inputStream) {
        PooledInputStream poll;
        synchronized (POOL) {
            // Only the poll is locked, and a new instance is built outside the lock when the pool
            // is empty.
            poll = POOL.poll();
        }
        if (poll == null) {
            poll = new PooledInputStream();
        }
        poll.setWrapped(inputStream);
        return poll;
    }

    public int available() throws IOException {
        return wrapped.available();
    }

    public void close() throws IOException {
        wrapped.close();
    }

    public IOException getException() {
        return ioException;
    }

    public void recycle() {
        // After recycle the caller must stop using this instance, since wrapped is null and any
        // call would throw NullPointerException.
        ioException = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    void setWrapped(InputStream inputStream) {
        wrapped = inputStream;
    }

    public void mark(int i) {
        wrapped.mark(i);
    }

    public boolean markSupported() {
        return wrapped.markSupported();
    }

    public int read() {
        try {
            return wrapped.read();
        } catch (IOException e) {
            ioException = e;
            // Callers see a normal end of stream here and must check getException to tell a
            // failure from real end of data.
            return -1;
        }
    }

    public int read(byte[] bArr) {
        try {
            return wrapped.read(bArr);
        } catch (IOException e) {
            ioException = e;
            return -1;
        }
    }

    public int read(byte[] bArr, int i, int i2) {
        try {
            return wrapped.read(bArr, i, i2);
        } catch (IOException e) {
            ioException = e;
            return -1;
        }
    }

    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    public long skip(long j) {
        try {
            return wrapped.skip(j);
        } catch (IOException e) {
            ioException = e;
            // A failed skip reports zero bytes skipped and records the exception.
            return 0;
        }
    }
}
