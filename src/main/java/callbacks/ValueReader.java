package callbacks;

/**
 * Reads a value.
 */
public interface ValueReader<V> {
    V get();
}
