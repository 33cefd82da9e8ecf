/*
 * KeyCipher variant that wraps keys with RSA-OAEP instead of PKCS#1 v1.5 padding and keeps its RSA
 * pair under its own key-store alias, separate from the base class's pair.
 */
package crypto;

import storage.KeyCipher;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public final class RsaOaepKeyCipher extends KeyCipher {
    /**
     * KeyCipher's constructor calls keyAlias() through virtual dispatch, so this class's alias is
     * used; that works because the override returns a constant and reads no fields.
     */
    public RsaOaepKeyCipher(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        super(context);
    }

    @Override
    protected String keyAlias() {
        // A distinct alias makes KeyCipher generate or load a separate RSA pair for this class.
        return "storage_cipher_rsa_oaep_key";
    }

    @Override
    protected Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The transformation names SHA-256 as the OAEP digest; the parameter spec below settles
        // the MGF1 digest.
        return Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
    }

    @Override
    protected AlgorithmParameterSpec getParameterSpec() {
        // The Android key store takes SHA-1 as the MGF1 digest unless the key names another.
        return new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    }
}
