/*
 * Contract for turning a SerializedKey into a CryptoKey, failing with GeneralSecurityException.
 */
package serialization;

import core.CryptoKey;

import java.security.GeneralSecurityException;

public interface KeyParser {
    CryptoKey parseKey(SerializedKey serializedKey) throws GeneralSecurityException;
}
