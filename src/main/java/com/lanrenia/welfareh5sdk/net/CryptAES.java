/*
 * Encrypts and decrypts strings with a shared text key. Both directions build the key through
 * keySpec, so the same key string gives the same AES key each way. Errors are logged and return ""
 * instead of throwing, so callers must treat "" as a failure.
 */
package com.lanrenia.welfareh5sdk.net;

import android.util.Base64;

import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/ECB/PKCS5Padding），密钥取 key 的前16字节（不足补0），密文为单行 Base64
 */
public class CryptAES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String AES_Encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            // The plain text is encoded as UTF-8, and the NO_WRAP Base64 output has no line
            // breaks, so it can travel as a single form value.
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("AES_Encrypt: " + e.getMessage());
            return "";
        }
    }

    public static String AES_Decrypt(String key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // Input must be in the same NO_WRAP form. Bad Base64, a wrong key or bad padding all
            // end in the catch and give "".
            byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("AES_Decrypt: " + e.getMessage());
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) {
        // The length counts UTF-8 bytes, not characters: a Chinese character takes 3 bytes, so 6
        // of them already fill 18 bytes and the last 2 are cut off.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }
}
