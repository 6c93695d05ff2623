package com.talrivio.utils;

import android.util.Base64;

import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reads back the registration password, which is stored encrypted: Base64 of a 12-byte IV followed
 * by the AES/GCM cipher text, under a key that the Android key store keeps for this app.
 */
public class Encryption {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "registration_password";
    private static final int IV_LENGTH = 12;

    /**
     * Returns the plain text of a stored value; a missing value (null) stays null. Throws when the
     * key is missing or the value was not made with it.
     */
    public static String decrypt(String encrypted) throws Exception {
        if (encrypted == null)
            return null;
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(data, IV_LENGTH, data.length));
        return new String(plain, "UTF-8");
    }
}
