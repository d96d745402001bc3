package providers;

/**
 * Supplies a value.
 */
public interface ValueSource<V> {
    V get();
}
