package app.cache.key;

import androidx.core.util.e_2;

import i2.FactoryPools;
import i2.StateVerifier;
import k1.Key;
import streams.DefaultVideoIds;
import streams.LockedVideoFilter;
import streams.LruCache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A helper class to calculate and cache unique disk cache keys for different models.
 */
public class DiskCacheKeyFactory {

  /**
   * Pooling holders lets concurrent callers each hash with their own MessageDigest, since one
   * instance cannot be shared across threads; up to 10 are kept for reuse.
   */
  private final e_2<DigestHolder> digestPool =
      FactoryPools.simplePool(
          10,
          new FactoryPools.Factory<DigestHolder>() {
            @Override
            public DigestHolder create() {
              try {
                // SHA-256 is always present on Android, so the catch should not run in practice.
                return new DigestHolder(MessageDigest.getInstance("SHA-256"));
              } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
              }
            }
          });

  private final LruCache<Key, String> keyCache = new LruCache<>(1000L);

  private String computeDiskKey(Key key) {
    String safeKey;
    DigestHolder digestHolder = DefaultVideoIds.checkNotNull(digestPool.b());
    try {
      key.updateDiskCacheKey(digestHolder.digest);
      // digest() also resets the MessageDigest, so a reused holder carries no state from this key
      // into the next.
      safeKey = LockedVideoFilter.toHex(digestHolder.digest.digest());
    } finally {
      digestPool.a(digestHolder);
    }
    return safeKey;
  }

  /**
   * Returns the disk cache key for the given key, computing it if necessary, and stores it in the
   * cache.
   */
  public String getCacheKey(Key key) {
    String diskKey;
    // The lock is held only for the lookup and the store, not while hashing, so a slow digest
    // never blocks other callers.
    synchronized (keyCache) {
      diskKey = keyCache.get(key);
    }
    if (diskKey == null) {
      // Two threads may both miss and hash the same key; both get the same string, so the extra
      // put is harmless.
      diskKey = computeDiskKey(key);
    }
    synchronized (keyCache) {
      keyCache.put(key, diskKey);
    }
    return diskKey;
  }

  private static final class DigestHolder implements FactoryPools.Poolable {
    final MessageDigest digest;
    private final StateVerifier verifier = StateVerifier.newInstance();

    DigestHolder(MessageDigest messageDigest) {
      this.digest = messageDigest;
    }

    @Override
    public StateVerifier getVerifier() {
      return verifier;
    }
  }
}
