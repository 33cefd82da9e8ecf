/*
 * Wraps and unwraps symmetric keys with an RSA pair held in the Android key store. The constructor
 * loads the store, creates the pair under keyAlias() if it is absent, and keeps both halves for
 * later calls. wrap encrypts with the public key and unwrap decrypts with the private key, each
 * building a fresh Cipher from getCipher() and getParameterSpec(), which subclasses override to
 * change the padding.
 */
package storage;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Wraps keys with an RSA key pair kept in the Android key store under keyAlias(). The pair is made
 * on first use and loaded after that.
 */
public class KeyCipher {
    private static final String KEY_STORE = "AndroidKeyStore";

    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    public KeyCipher(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The Android key store takes no input stream, and it must be loaded before any alias
        // lookup.
        keyStore.load(null);
        // keyAlias() runs from this constructor, so an override must not depend on subclass
        // fields, which are not set yet.
        if (!keyStore.containsAlias(keyAlias())) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
            // Both PKCS#1 and OAEP padding are allowed, with SHA-256, so the cipher of this class
            // or a subclass can use the pair.
            generator.initialize(new KeyGenParameterSpec.Builder(keyAlias(), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1, KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .build());
            // The new pair is stored under the alias; the returned pair is not kept because both
            // halves are read back from the store below.
            generator.generateKeyPair();
        }
        // The Android key store takes a null password for its entries.
        privateKey = (PrivateKey) keyStore.getKey(keyAlias(), null);
        // The public half is read from the certificate the key store keeps with the pair.
        publicKey = keyStore.getCertificate(keyAlias()).getPublicKey();
    }

    public byte[] wrap(Key key) throws GeneralSecurityException {
        Cipher cipher = getCipher();
        // A null spec from getParameterSpec() leaves the cipher's default parameters.
        cipher.init(Cipher.WRAP_MODE, publicKey, getParameterSpec());
        return cipher.wrap(key);
    }

    public Key unwrap(byte[] wrappedKey, String algorithm) throws GeneralSecurityException {
        Cipher cipher = getCipher();
        cipher.init(Cipher.UNWRAP_MODE, privateKey, getParameterSpec());
        // SECRET_KEY makes unwrap return a secret key for the named algorithm, such as AES.
        return cipher.unwrap(wrappedKey, algorithm, Cipher.SECRET_KEY);
    }

    protected String keyAlias() {
        return "storage_cipher_rsa_key";
    }

    protected Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("RSA/ECB/PKCS1Padding");
    }

    protected AlgorithmParameterSpec getParameterSpec() {
        // PKCS#1 padding needs no extra parameters, so null is passed to init.
        return null;
    }
}
