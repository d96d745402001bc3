/*
 * Groups the AES algorithm name, a key string and the AES/CTR/NoPadding cipher transformation as
 * shared constants.
 */
package com.syvinor.kidsongslcv.constant;

import androidx.annotation.Keep;

@Keep
public class EncryptKey {

    public static final String AES_ALGORITHM = "AES";
    public static final String AES_PASSWORD = "AES_KEY_16_BYTES";
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";

}
