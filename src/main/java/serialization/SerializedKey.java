/*
 * Immutable record of a stored key as handed to a KeyParser; each field holds exactly what the
 * constructor got.
 */
package serialization;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

/**
 * A key as stored: its type URL, its serialized proto, its output prefix type and its id
 * requirement (null for none).
 */
public final class SerializedKey {
    public final String typeUrl;
    /**
     * The serialized key proto, to be parsed according to the key type that typeUrl names.
     */
    public final ByteString value;
    public final OutputPrefixType outputPrefixType;
    public final Integer idRequirement;

    public SerializedKey(String typeUrl, ByteString value, OutputPrefixType outputPrefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }
}
