/*
 * Immutable value holder for the parameters of an AES-CTR plus HMAC AEAD key: two key sizes, a tag
 * size, the HMAC digest and the output-prefix variant. The boxed Integer fields may hold null, and
 * the constructor stores every argument as given without checks.
 */
package aead;

/**
 * Sizes are in bytes.
 */
public final class AesCtrHmacAeadParams {
    public enum HashType { SHA1, SHA224, SHA256, SHA384, SHA512 }

    public final Integer aesKeySize;
    public final Integer hmacKeySize;
    public final Integer tagSize;
    public final HashType hashType;
    public final KeyVariant variant;

    public AesCtrHmacAeadParams(Integer aesKeySize, Integer hmacKeySize, Integer tagSize, HashType hashType, KeyVariant variant) {
        this.aesKeySize = aesKeySize;
        this.hmacKeySize = hmacKeySize;
        this.tagSize = tagSize;
        this.hashType = hashType;
        this.variant = variant;
    }
}
