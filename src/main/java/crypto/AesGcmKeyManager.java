/*
 * Specialises StorageCipher for AES in GCM mode without padding by supplying its cipher, IV
 * length, parameter spec and key name. The constructor hands the context and KeyCipher straight to
 * the base class.
 */
package crypto;

import storage.KeyCipher;
import storage.StorageCipher;

import android.content.Context;

import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmKeyManager extends StorageCipher {
    public AesGcmKeyManager(Context ctx, KeyCipher env) throws Exception {
        super(ctx, env);
    }

    @Override
    public final String storageKeyName() {
        return "VGhpcyBpcyB0aGUga2V5IGZvcihBIHNlY3XyZZBzdG9yYWdlIEFFUyBLZXkK";
    }

    @Override
    public final Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Cipher.getInstance returns a new object on each call, so separate callers don't share
        // cipher state.
        return Cipher.getInstance("AES/GCM/NoPadding");
    }

    @Override
    public final int getIvSize() {
        // This 12-byte length matches the IV that getParameterSpec receives.
        return 12;
    }

    @Override
    public final AlgorithmParameterSpec getParameterSpec(byte[] iv) {
        // 128 is the authentication tag length in bits, that is 16 bytes.
        return new GCMParameterSpec(128, iv);
    }
}
