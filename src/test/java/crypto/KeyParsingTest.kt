/*
 * Checks that VariantDispatcher.parseKey turns serialized Tink AEAD key protos into typed keys for
 * AES-CTR-HMAC, AES-EAX, AES-GCM and AES-GCM-SIV, chosen by the variant number. Each output prefix
 * type maps to a key variant name. Helpers build valid protos with overridable sizes, version and
 * hash, wrap them in a SerializedKey with id 42, and unwrap the parsed key bytes from their
 * TaggedDelegate. The rejection tests change one field at a time and compare the exception type
 * and message.
 */
package crypto

import aead.AesCtrHmacAeadParams
import aead.AesEaxParams
import aead.AesGcmParams
import aead.AesGcmSivParams
import aead.KeyVariant
import app.draw.TaggedDelegate
import com.google.crypto.tink.proto.AesCtrHmacAeadKey
import com.google.crypto.tink.proto.AesCtrKey
import com.google.crypto.tink.proto.AesEaxKey
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.AesGcmSivKey
import com.google.crypto.tink.proto.HashType
import com.google.crypto.tink.proto.HmacKey
import com.google.crypto.tink.proto.HmacParams
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import core.CryptoKey
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import serialization.SerializedKey
import util.KeyBytes
import com.google.crypto.tink.proto.AesEaxParams as AesEaxParamsProto

@RunWith(RobolectricTestRunner::class)
class KeyParsingTest {
    /**
     * LEGACY and CRUNCHY both map to the CRUNCHY variants, and RAW maps to the NO_PREFIX ones.
     * UNKNOWN_PREFIX is left out because it has to fail.
     */
    private val prefixes =
        mapOf(
            OutputPrefixType.TINK to "TINK",
            OutputPrefixType.LEGACY to "CRUNCHY",
            OutputPrefixType.CRUNCHY to "CRUNCHY",
            OutputPrefixType.RAW to "NO_PREFIX",
        )

    /**
     * Fills the bytes with 0, 1, 2 and so on, so a parsed key that equals bytes(n) has both the
     * right length and the right content.
     */
    private fun bytes(size: Int) = ByteString.copyFrom(ByteArray(size) { it.toByte() })

    /**
     * The defaults (a 16-byte AES key, a 32-byte HMAC key, a 16-byte tag and SHA256) form a valid
     * key, so each test needs to change only one value.
     */
    private fun ctrHmac(version: Int = 0, aesSize: Int = 16, hmacSize: Int = 32, tagSize: Int = 16, hash: HashType = HashType.SHA256) =
        AesCtrHmacAeadKey.newBuilder().setVersion(version)
            .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(bytes(aesSize)))
            .setHmacKey(HmacKey.newBuilder().setKeyValue(bytes(hmacSize)).setParams(HmacParams.newBuilder().setHash(hash).setTagSize(tagSize)))
            .build().toByteString()

    private fun eax(version: Int = 0, size: Int = 16, ivSize: Int = 16) =
        AesEaxKey.newBuilder().setVersion(version).setKeyValue(bytes(size))
            .setParams(AesEaxParamsProto.newBuilder().setIvSize(ivSize)).build().toByteString()

    private fun gcm(version: Int = 0, size: Int = 32) =
        AesGcmKey.newBuilder().setVersion(version).setKeyValue(bytes(size)).build().toByteString()

    private fun gcmSiv(version: Int = 0, size: Int = 16) =
        AesGcmSivKey.newBuilder().setVersion(version).setKeyValue(bytes(size)).build().toByteString()

    /** A valid key of each type, but for the version. */
    private fun keys(version: Int = 0) =
        listOf(Triple(26, "AesCtrHmacAeadKey", ctrHmac(version)), Triple(27, "AesEaxKey", eax(version)), Triple(28, "AesGcmKey", gcm(version)), Triple(0, "AesGcmSivKey", gcmSiv(version)))

    /**
     * The type URL carries the proto name, so passing a name that does not match the variant
     * exercises the type check.
     */
    private fun parse(variant: Int, type: String, value: ByteString, prefix: OutputPrefixType = OutputPrefixType.TINK): CryptoKey =
        VariantDispatcher(variant).parseKey(SerializedKey("type.googleapis.com/google.crypto.tink.$type", value, prefix, 42))

    private fun keyBytes(delegate: TaggedDelegate) = ByteString.copyFrom((delegate.delegate as KeyBytes).toByteArray())

    private fun message(type: Class<out Throwable>, call: () -> Unit) = assertThrows(type) { call() }.message

    @Test
    fun parsesAesCtrHmacKeys() {
        for ((prefix, suffix) in prefixes) {
            // Parsing has to carry every size and the hash over from the proto, and has to copy
            // the AES and HMAC key bytes exactly.
            val key = parse(26, "AesCtrHmacAeadKey", ctrHmac(aesSize = 32, hmacSize = 20, tagSize = 12, hash = HashType.SHA512), prefix)
            val params = key.parameters as AesCtrHmacAeadParams
            assertEquals(listOf(32, 20, 12), listOf(params.aesKeySize, params.hmacKeySize, params.tagSize))
            assertEquals(AesCtrHmacAeadParams.HashType.SHA512, params.hashType)
            assertEquals(KeyVariant.valueOf("AES_CTR_HMAC_$suffix"), params.variant)
            assertEquals(bytes(32), keyBytes(key.keyBytes))
            assertEquals(bytes(20), keyBytes(key.hmacKeyBytes))
            assertEquals(42, key.idRequirement)
        }
    }

    @Test
    fun parsesAesEaxKeys() {
        for ((prefix, suffix) in prefixes) {
            val key = parse(27, "AesEaxKey", eax(size = 24, ivSize = 12), prefix)
            val params = key.parameters as AesEaxParams
            // The tag size comes out as 16 even though the proto sets only the key and IV sizes.
            assertEquals(listOf(24, 12, 16), listOf(params.keySize, params.ivSize, params.tagSize))
            assertEquals(KeyVariant.valueOf("AES_EAX_$suffix"), params.variant)
            assertEquals(bytes(24), keyBytes(key.keyBytes))
            assertEquals(42, key.idRequirement)
        }
    }

    @Test
    fun parsesAesGcmKeys() {
        for ((prefix, suffix) in prefixes) {
            val key = parse(28, "AesGcmKey", gcm(size = 16), prefix)
            val params = key.parameters as AesGcmParams
            // A GCM key proto sets only its key bytes, so the IV of 12 and the tag of 16 come from
            // the parser.
            assertEquals(listOf(16, 12, 16), listOf(params.keySize, params.ivSize, params.tagSize))
            assertEquals(KeyVariant.valueOf("AES_GCM_$suffix"), params.variant)
            assertEquals(bytes(16), keyBytes(key.keyBytes))
            assertEquals(42, key.idRequirement)
        }
    }

    @Test
    fun parsesAesGcmSivKeysForAnyOtherVariant() {
        for ((prefix, suffix) in prefixes) {
            // Variant 0 selects the GCM-SIV parser, which reports only a key size.
            val key = parse(0, "AesGcmSivKey", gcmSiv(size = 32), prefix)
            val params = key.parameters as AesGcmSivParams
            assertEquals(32, params.keySize)
            assertEquals(KeyVariant.valueOf("AES_GCM_SIV_$suffix"), params.variant)
            assertEquals(bytes(32), keyBytes(key.keyBytes))
            assertEquals(42, key.idRequirement)
        }
    }

    @Test
    fun rejectsAWrongTypeUrlAndWrongKeySizes() {
        for ((variant, _, value) in keys()) {
            // A type URL that names a different proto is refused with IllegalArgumentException for
            // every variant.
            assertThrows(IllegalArgumentException::class.java) { parse(variant, "HmacKey", value) }
        }
        val invalid = InvalidAlgorithmParameterException::class.java
        assertEquals(
            "Invalid key size 20; only 16-byte, 24-byte and 32-byte AES keys are supported",
            message(invalid) { parse(26, "AesCtrHmacAeadKey", ctrHmac(aesSize = 20)) },
        )
        // These two calls only need to throw; their messages are not compared.
        message(invalid) { parse(27, "AesEaxKey", eax(size = 20)) }
        message(invalid) { parse(28, "AesGcmKey", gcm(size = 20)) }
        // GCM-SIV accepts only 16 and 32 bytes, so 24, which is valid for the other AES types,
        // fails here.
        assertEquals(
            "Invalid key size 24; only 16-byte and 32-byte AES keys are supported",
            message(invalid) { parse(0, "AesGcmSivKey", gcmSiv(size = 24)) },
        )
        // The HMAC key has its own floor of 16 bytes, checked separately from the AES key size.
        assertEquals(
            "Invalid key size in bytes 15; HMAC key must be at least 16 bytes",
            message(invalid) { parse(26, "AesCtrHmacAeadKey", ctrHmac(hmacSize = 15)) },
        )
    }

    @Test
    fun rejectsWhatTheKeyCannotBe() {
        val failed = GeneralSecurityException::class.java
        // Every key type refuses version 1 with the same message.
        for ((variant, type, value) in keys(version = 1)) {
            assertEquals("Only version 0 keys are accepted", message(failed) { parse(variant, type, value) })
        }
        // A tag of 9 falls just under the 10-byte floor named in the message.
        assertEquals(
            "Invalid tag size in bytes 9; must be at least 10 bytes",
            message(failed) { parse(26, "AesCtrHmacAeadKey", ctrHmac(tagSize = 9)) },
        )
        assertEquals(
            "Invalid IV size in bytes 8; acceptable values have 12 or 16 bytes",
            message(failed) { parse(27, "AesEaxKey", eax(ivSize = 8)) },
        )
        for ((variant, type, value) in keys()) {
            // An unknown output prefix fails for every key type with the same message.
            assertEquals(
                "Unable to parse OutputPrefixType: 0",
                message(failed) { parse(variant, type, value, OutputPrefixType.UNKNOWN_PREFIX) },
            )
        }
        assertEquals(
            "Unable to parse HashType: UNKNOWN_HASH",
            message(failed) { parse(26, "AesCtrHmacAeadKey", ctrHmac(hash = HashType.UNKNOWN_HASH)) },
        )
        // A single zero byte is not a readable key proto, and the failure surfaces as a
        // GeneralSecurityException that names the key type.
        assertEquals("Parsing AesGcmKey failed", message(failed) { parse(28, "AesGcmKey", ByteString.copyFrom(byteArrayOf(0))) })
    }
}
