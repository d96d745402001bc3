/*
 * Combines the reader and source contracts behind one no-argument get method.
 */
package callbacks;

import providers.ValueSource;

public interface ValueProvider<V> extends ValueReader<V>, ValueSource<V> {
    V get();
}
