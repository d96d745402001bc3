package streams;

/**
 * Caches hashCode; each mutator shown resets the cache to zero before delegating.
 */
public final class HashCodeCachingMap<K, V> extends l.a_2<K, V> {

    private int cachedHashCode;

    public void clear() {
        cachedHashCode = 0;
        super.clear();
    }

    public int hashCode() {
        // Zero marks "not computed", so a map whose real hash is zero recomputes on every call.
        if (cachedHashCode == 0) {
            cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }

    public void k(l.g_2<? extends K, ? extends V> gVar) {
        cachedHashCode = 0;
        super.k(gVar);
    }

    public V l(int i) {
        cachedHashCode = 0;
        return super.l(i);
    }

    public V m(int i, V v) {
        cachedHashCode = 0;
        return super.m(i, v);
    }

    public V put(K k, V v) {
        cachedHashCode = 0;
        return super.put(k, v);
    }
}
