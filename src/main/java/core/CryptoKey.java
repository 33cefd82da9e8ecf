/*
 * Immutable parsed key carrying untyped parameters, one or two key-byte parts and an optional id
 * requirement, all stored as given.
 */
package core;

import app.draw.TaggedDelegate;

/**
 * A parsed key. Each key bytes value is a kind-13 TaggedDelegate over KeyBytes; hmacKeyBytes is
 * null for keys of one part.
 */
public final class CryptoKey {
    /**
     * Typed as Object so any parameter class fits; readers cast back to the class they expect.
     */
    public final Object parameters;
    public final TaggedDelegate keyBytes;
    public final TaggedDelegate hmacKeyBytes;
    public final Integer idRequirement;

    public CryptoKey(Object parameters, TaggedDelegate keyBytes, TaggedDelegate hmacKeyBytes, Integer idRequirement) {
        this.parameters = parameters;
        this.keyBytes = keyBytes;
        this.hmacKeyBytes = hmacKeyBytes;
        this.idRequirement = idRequirement;
    }
}
