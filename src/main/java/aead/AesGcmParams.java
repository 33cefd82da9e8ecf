/*
 * Immutable holder for AES-GCM key parameters, the key, IV and tag sizes plus the output-prefix
 * variant, stored exactly as passed with no range checks.
 */
package aead;

/**
 * Sizes are in bytes.
 */
public final class AesGcmParams {
    public final int keySize;
    public final int ivSize;
    public final int tagSize;
    public final KeyVariant variant;

    public AesGcmParams(int keySize, int ivSize, int tagSize, KeyVariant variant) {
        this.keySize = keySize;
        this.ivSize = ivSize;
        this.tagSize = tagSize;
        this.variant = variant;
    }
}
