/*
 * Mutable builder whose public fields, null until assigned, go unchanged to the
 * AesCtrHmacAeadParams constructor; build() can be called more than once.
 */
package builders;

import aead.AesCtrHmacAeadParams;
import aead.KeyVariant;

public final class AesCtrHmacAeadParamsBuilder {
    public Integer aesKeySize;
    public Integer hmacKeySize;
    public Integer tagSize;
    public AesCtrHmacAeadParams.HashType hashType;
    public KeyVariant variant;

    public AesCtrHmacAeadParams build() {
        return new AesCtrHmacAeadParams(aesKeySize, hmacKeySize, tagSize, hashType, variant);
    }
}
