/*
 * Encrypts and decrypts strings with Blowfish, using a key kept Base64-encoded in the given
 * SharedPreferences. The first call on preferences that hold no key generates one and stores it.
 * Later calls rebuild the same key from there, so a value decrypts only with the preferences that
 * encrypted it. Ciphertext is carried as Base64 without line breaks, and any error returns the
 * input unchanged.
 */
package com.cisco.lighting.manager.database;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncriptionTool {

    private static final String ALGO = "Blowfish";

    private static final String PREFS_AES_KEY = "prefs_blowfish_key";

    public static String decrypt(SharedPreferences a_Preferences, String a_Value) {
        String result = a_Value;

        try {
            // Null or empty input decrypts to an empty string instead of reaching the cipher.
            if (TextUtils.isEmpty(a_Value)) {
                result = "";
            } else {
                Key key = generateKey(a_Preferences);
                Cipher cipher = Cipher.getInstance(ALGO);
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] decordedValue = Base64.decode(a_Value, Base64.NO_WRAP);
                byte[] decValue = cipher.doFinal(decordedValue);
                // new String and getBytes in encrypt both use the platform default charset, so the
                // round trip relies on it matching on both sides.
                result = new String(decValue);
            }
        } catch (Exception e) {
            // on failure the input value is returned unchanged
        }

        return result;
    }

    public static String encrypt(SharedPreferences a_Preferences, String a_Value) {
        String result = a_Value;

        try {
            Key key = generateKey(a_Preferences);
            Cipher cipher = Cipher.getInstance(ALGO);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = Base64.encodeToString(cipher.doFinal(a_Value.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            // on failure the input value is returned unchanged
        }

        return result;
    }

    private static Key generateKey(SharedPreferences a_Preferences) throws Exception {
        Key result = null;
        String encodedKey = a_Preferences.getString(PREFS_AES_KEY, null);

        if (TextUtils.isEmpty(encodedKey)) {
            // Blowfish accepts variable key sizes, so 256 bits is requested directly from the
            // generator.
            final int outputKeyLength = 256;
            SecureRandom secureRandom = new SecureRandom();
            // Do *not* seed secureRandom! Automatically seeded from system entropy.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("Blowfish");
            keyGenerator.init(outputKeyLength, secureRandom);
            result = keyGenerator.generateKey();
            // The stored key uses Base64.DEFAULT, and the read path decodes with the same flag, so
            // it comes back byte for byte.
            encodedKey = Base64.encodeToString(result.getEncoded(), Base64.DEFAULT);

            // commit writes synchronously, so the key is saved before any value encrypted with it
            // is returned.
            a_Preferences.edit().putString(PREFS_AES_KEY, encodedKey).commit();
        } else {
            byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
            result = new SecretKeySpec(decodedKey, ALGO);
        }

        return result;
    }
}
