/*
 * Maps the proto HashType enum onto the local AesCtrHmacAeadParams.HashType, one case for each of
 * the five digests the local enum knows.
 */
package aead;

import com.google.crypto.tink.proto.HashType;

import java.security.GeneralSecurityException;

public final class HashTypeConverter {
    public static AesCtrHmacAeadParams.HashType fromProto(HashType hashType) throws GeneralSecurityException {
        switch (hashType) {
            case SHA1:
                return AesCtrHmacAeadParams.HashType.SHA1;
            case SHA224:
                return AesCtrHmacAeadParams.HashType.SHA224;
            case SHA256:
                return AesCtrHmacAeadParams.HashType.SHA256;
            case SHA384:
                return AesCtrHmacAeadParams.HashType.SHA384;
            case SHA512:
                return AesCtrHmacAeadParams.HashType.SHA512;
            // Every other proto constant ends parsing with a GeneralSecurityException instead of
            // falling back to a default digest; a null argument throws NullPointerException from
            // the switch before it gets here.
            default:
                throw new GeneralSecurityException("Unable to parse HashType: " + hashType);
        }
    }
}
