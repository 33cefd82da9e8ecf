/*
 * Pairs each AES cipher mode with a VariantDispatcher, numbered 2 or 3, that builds its key
 * manager, and an integer prefixId.
 */
package crypto;

public enum AesCipherVariant {
    AES_CBC_PKCS7Padding(new VariantDispatcher(2), 1),
    AES_GCM_NoPadding(new VariantDispatcher(3), 23);

    public final VariantDispatcher factory;
    public final int prefixId;

    AesCipherVariant(VariantDispatcher factory, int prefixId) {
        this.factory = factory;
        this.prefixId = prefixId;
    }
}
