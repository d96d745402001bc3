/*
 * Produces a blob of a 16-byte IV followed by the ciphertext, and decodeFile reads back exactly
 * that layout. Each call derives the key afresh from the string and builds its own Cipher, so the
 * class keeps no state between calls. Any GeneralSecurityException is rethrown as an
 * IllegalStateException. For example, 20 bytes of data pad to a 32-byte ciphertext, giving a
 * 48-byte result.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the app's own stored files: AES/CBC/PKCS5Padding with the SHA-256 digest
 * of the key string as key and a random IV written in front of the data.
 */
public class FileCipher {
    /**
     * One AES block, which is the IV length CBC requires.
     */
    private static final int IV_LENGTH = 16;

    public byte[] encodeFile(String key, byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV per call makes the same data and key encrypt differently each time.
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // copyOf grows the array with the IV already at its front; arraycopy then fills in the
            // rest.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] decodeFile(String key, byte[] data) {
        try {
            byte[] iv = Arrays.copyOf(data, IV_LENGTH);
            // Decrypts only the bytes after the IV.
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // SHA-256 yields 32 bytes, an AES-256 key, from a key string of any length.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
