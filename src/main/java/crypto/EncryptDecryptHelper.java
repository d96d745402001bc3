package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the hex text the server sends (zip_info, thumbnail url): AES in ECB mode with PKCS5
 * padding, the AES-256 key being the SHA-256 digest of the UTF-8 secret key string.
 */
public class EncryptDecryptHelper {
    private String secretKey;

    public void SetSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public byte[] decrypt(String hex) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher.doFinal(data);
    }
}
