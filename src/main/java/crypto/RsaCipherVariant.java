/*
 * Pairs each RSA padding mode with a VariantDispatcher, numbered 0 or 1, that builds its
 * KeyCipher, and an integer prefixId.
 */
package crypto;

public enum RsaCipherVariant {
    RSA_ECB_PKCS1Padding(new VariantDispatcher(0), 1),
    RSA_ECB_OAEPwithSHA_256andMGF1Padding(new VariantDispatcher(1), 23);

    public final VariantDispatcher factory;
    public final int prefixId;

    RsaCipherVariant(VariantDispatcher factory, int prefixId) {
        this.factory = factory;
        this.prefixId = prefixId;
    }
}
