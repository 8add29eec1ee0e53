package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.util.Base64;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account data the SDK keeps in its local database: AES-CBC with a key derived from
 * the app's package, a random IV in front of each ciphertext, Base64 text.
 */
public class AesCbcUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key() throws Exception {
        Context context = ModuleManager.INSTANCE.getAppContext();
        String seed = "gsdk_local_db:" + (context != null ? context.getPackageName() : "");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return plain;
        }
    }

    /** Text that is not such a ciphertext (e.g. kept before encryption) comes back unchanged. */
    public static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            if (data.length <= 16) {
                return encoded;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            byte[] plain = cipher.doFinal(data, 16, data.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encoded;
        }
    }
}
