/*
 * Mutable builder whose public fields are filled in before build() packs them into a CryptoKey
 * with no HMAC part.
 */
package aead;

import app.draw.TaggedDelegate;

import core.CryptoKey;

public final class AesGcmSivKeyBuilder {
    public AesGcmSivParams parameters;
    public TaggedDelegate keyBytes;
    public Integer idRequirement;

    public CryptoKey build() {
        return new CryptoKey(parameters, keyBytes, null, idRequirement);
    }
}
