/*
 * Immutable holder of an AES-GCM-SIV key size and its output-prefix variant.
 */
package aead;

public final class AesGcmSivParams {
    /** In bytes. */
    public final int keySize;
    public final KeyVariant variant;

    public AesGcmSivParams(int keySize, KeyVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
