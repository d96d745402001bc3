/*
 * An ArrayMap that caches its hash code, where each mutating override shown resets the cache to
 * zero before delegating, so the next hashCode call recomputes it.
 */
package streams;

public final class HashCodeCachingMap<K, V> extends androidx.collection.ArrayMap<K, V> {

    private int cachedHashCode;

    public void clear() {
        cachedHashCode = 0;
        super.clear();
    }

    /**
     * Zero doubles as "not yet computed", so a map whose real hash is zero recomputes on every
     * call.
     */
    public int hashCode() {
        if (cachedHashCode == 0) {
            cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }

    public void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> gVar) {
        cachedHashCode = 0;
        super.putAll(gVar);
    }

    public V removeAt(int i) {
        cachedHashCode = 0;
        return super.removeAt(i);
    }

    public V setValueAt(int i, V v) {
        cachedHashCode = 0;
        return super.setValueAt(i, v);
    }

    public V put(K k, V v) {
        cachedHashCode = 0;
        return super.put(k, v);
    }
}
