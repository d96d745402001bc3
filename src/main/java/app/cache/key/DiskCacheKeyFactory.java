/*
 * Turns a Glide Key into a hex SHA-256 string used as a disk cache name, and remembers recent
 * results in a bounded LRU map. getCacheKey looks the key up under the map's lock, computes it on
 * a miss, then stores it. computeDiskKey borrows a MessageDigest from a thread-safe pool of up to
 * ten holders and lets the key write its bytes into it.
 */
package app.cache.key;

import androidx.core.util.Pools;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A helper class to calculate and cache unique disk cache keys for different models.
 */
public class DiskCacheKeyFactory {

  private final Pools.Pool<DigestHolder> digestPool =
      FactoryPools.threadSafe(
          10,
          new FactoryPools.Factory<DigestHolder>() {
            @Override
            public DigestHolder create() {
              try {
                return new DigestHolder(MessageDigest.getInstance("SHA-256"));
              } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide SHA-256, so this path only guards the checked
                // exception.
                throw new RuntimeException(e);
              }
            }
          });

  /**
   * Holds up to 1000 key-to-string entries; the oldest-used entry is evicted first.
   */
  private final LruCache<Key, String> keyCache = new LruCache<>(1000L);

  private String computeDiskKey(Key key) {
    String safeKey;
    DigestHolder digestHolder = Preconditions.checkNotNull(digestPool.acquire());
    try {
      key.updateDiskCacheKey(digestHolder.digest);
      // digest() returns the hash and also resets the digest, so the pooled instance starts empty
      // for its next borrower.
      safeKey = Util.sha256BytesToHex(digestHolder.digest.digest());
    } finally {
      // Releasing in finally returns the holder to the pool even when the key's updateDiskCacheKey
      // throws.
      digestPool.release(digestHolder);
    }
    return safeKey;
  }

  /**
   * Returns the disk cache key for the given key, computing it if necessary, and stores it in the
   * cache.
   */
  public String getCacheKey(Key key) {
    String diskKey;
    synchronized (keyCache) {
      diskKey = keyCache.get(key);
    }
    // The lock is not held while hashing, so two threads missing the same key may each compute it.
    if (diskKey == null) {
      diskKey = computeDiskKey(key);
    }
    synchronized (keyCache) {
      keyCache.put(key, diskKey);
    }
    return diskKey;
  }

  /**
   * Wraps a digest so it can be pooled; FactoryPools uses the verifier to track acquire and
   * release state.
   */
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
