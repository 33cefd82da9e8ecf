/*
 * Mutable builder for two-part AES-CTR-HMAC keys: build() passes the AES and HMAC key bytes as
 * separate CryptoKey parts, with null for any field left unset.
 */
package aeadkeys;

import aead.AesCtrHmacAeadParams;

import app.draw.TaggedDelegate;

import core.CryptoKey;

public final class AesCtrHmacAeadKeyBuilder {
    public AesCtrHmacAeadParams parameters;
    public TaggedDelegate aesKeyBytes;
    public TaggedDelegate hmacKeyBytes;
    public Integer idRequirement;

    public CryptoKey build() {
        return new CryptoKey(parameters, aesKeyBytes, hmacKeyBytes, idRequirement);
    }
}
