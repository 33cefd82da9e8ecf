/*
 * Encrypts byte arrays with an AES key that lasts across restarts: the key is wrapped by a
 * KeyCipher, Base64-encoded and kept in shared preferences. encrypt and decrypt both use
 * getCipher, getIvSize and getParameterSpec, so a subclass changing one must keep the others
 * consistent; output is the IV followed by the ciphertext. The second constructor makes an
 * instance that only builds CryptoKey objects from the public fields.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.draw.TaggedDelegate;

import core.CryptoKey;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Either encrypts with an AES key kept in the app's shared preferences, wrapped by a KeyCipher, or,
 * made with a kind, builds a parsed AES key from the public fields.
 */
public class StorageCipher {
    private static final String PREFERENCES_NAME = "storage_cipher";

    private Key secretKey;

    public TaggedDelegate keyBytes;
    public Integer idRequirement;
    public Object parameters;

    /**
     * Loads the key saved under storageKeyName(), or makes, wraps and saves one on first use.
     */
    public StorageCipher(Context context, KeyCipher keyCipher) throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // storageKeyName() is overridable and runs from the constructor, so an override must not
        // read subclass fields.
        String wrappedKey = preferences.getString(storageKeyName(), null);
        if (wrappedKey != null) {
            // A stored value that cannot be decoded or unwrapped throws, and the constructor
            // fails.
            secretKey = keyCipher.unwrap(Base64.decode(wrappedKey, Base64.DEFAULT), "AES");
        } else {
            // 16 random bytes make an AES-128 key.
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            secretKey = new SecretKeySpec(key, "AES");
            // apply() writes in the background; the key in memory is usable at once.
            preferences.edit().putString(storageKeyName(), Base64.encodeToString(keyCipher.wrap(secretKey), Base64.DEFAULT)).apply();
        }
    }

    /**
     * A key builder: kind 28 builds AES-EAX keys with buildEaxKey, 29 AES-GCM keys with buildGcmKey.
     */
    public StorageCipher(int kind, boolean unused) {
    }

    public CryptoKey buildEaxKey() {
        return new CryptoKey(parameters, keyBytes, null, idRequirement);
    }

    public CryptoKey buildGcmKey() {
        // Same as buildEaxKey; the parameters field decides which kind of key it is.
        return new CryptoKey(parameters, keyBytes, null, idRequirement);
    }

    /**
     * Puts a fresh IV of getIvSize() bytes before the ciphertext.
     */
    public byte[] encrypt(byte[] input) throws GeneralSecurityException {
        // A new random IV on every call means equal inputs encrypt to different outputs.
        byte[] iv = new byte[getIvSize()];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = getCipher();
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, getParameterSpec(iv));
        byte[] ciphertext = cipher.doFinal(input);
        // With a 16-byte IV and 20 bytes of input, CBC with PKCS7 gives 32 bytes of ciphertext and
        // 48 bytes out.
        byte[] output = Arrays.copyOf(iv, iv.length + ciphertext.length);
        System.arraycopy(ciphertext, 0, output, iv.length, ciphertext.length);
        return output;
    }

    public byte[] decrypt(byte[] input) throws GeneralSecurityException {
        // Takes the first getIvSize() bytes, the IV that encrypt put in front.
        byte[] iv = Arrays.copyOf(input, getIvSize());
        Cipher cipher = getCipher();
        cipher.init(Cipher.DECRYPT_MODE, secretKey, getParameterSpec(iv));
        // Decrypts only the bytes after the IV.
        return cipher.doFinal(input, iv.length, input.length - iv.length);
    }

    public String storageKeyName() {
        return "storage_cipher_aes_key";
    }

    public Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    public int getIvSize() {
        return 16;
    }

    public AlgorithmParameterSpec getParameterSpec(byte[] iv) {
        return new IvParameterSpec(iv);
    }
}
