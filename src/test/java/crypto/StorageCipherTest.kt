/*
 * Runs the storage ciphers on Robolectric over the in-memory key store that WithKeyStore installs
 * for each test. StorageCipherTest builds each RSA key cipher and hands it to each AES factory. It
 * checks which classes the factories chose, round-trips text, and decrypts that text again through
 * a second pair built from the same context. StorageCipherRulesTest takes the OAEP and GCM pairing
 * and checks that encryption is randomized and that tampering is refused.
 */
package crypto

import java.security.GeneralSecurityException
import java.security.Security
import keystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.KeyCipher
import storage.StorageCipher

/** The device's key store, for the length of one test. */
abstract class WithKeyStore {
    val context = RuntimeEnvironment.getApplication()

    @Before
    fun registerKeyStore() {
        // Key pairs live inside this provider instance, so a new instance per test starts with
        // none and keys never carry over between tests.
        Security.addProvider(AndroidKeyStoreProvider())
    }

    @After
    fun removeKeyStore() {
        // Security.addProvider ignores a provider whose name is already installed, so without this
        // removal the next test would keep this provider and its keys.
        Security.removeProvider("AndroidKeyStore")
    }
}

/** Each pair in a fresh app, as an app uses one pair. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class StorageCipherTest(
    private val rsa: RsaCipherVariant,
    private val aes: AesCipherVariant,
    private val keyCipherClass: Class<*>,
    private val storageCipherClass: Class<*>,
) : WithKeyStore() {
    companion object {
        /**
         * Rows are the RSA variant, the AES variant, then the classes the two factories must
         * return; each run is named by its two variants.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
        fun pairs() =
            listOf(
                arrayOf(RsaCipherVariant.RSA_ECB_PKCS1Padding, AesCipherVariant.AES_CBC_PKCS7Padding, KeyCipher::class.java, StorageCipher::class.java),
                arrayOf(RsaCipherVariant.RSA_ECB_PKCS1Padding, AesCipherVariant.AES_GCM_NoPadding, KeyCipher::class.java, AesGcmKeyManager::class.java),
                arrayOf(RsaCipherVariant.RSA_ECB_OAEPwithSHA_256andMGF1Padding, AesCipherVariant.AES_CBC_PKCS7Padding, RsaOaepKeyCipher::class.java, StorageCipher::class.java),
                arrayOf(RsaCipherVariant.RSA_ECB_OAEPwithSHA_256andMGF1Padding, AesCipherVariant.AES_GCM_NoPadding, RsaOaepKeyCipher::class.java, AesGcmKeyManager::class.java),
            )
    }

    @Test
    fun decryptsWhatItEncryptedWithTheKeyKeptAcrossInstances() {
        val keyCipher = rsa.factory.createKeyStore(context)
        val storageCipher = aes.factory.createKeyManager(context, keyCipher)
        assertEquals(keyCipherClass, keyCipher.javaClass)
        assertEquals(storageCipherClass, storageCipher.javaClass)

        val encrypted = storageCipher.encrypt("secret text".toByteArray())
        assertEquals("secret text", String(storageCipher.decrypt(encrypted)))
        // A fresh key cipher and storage cipher must decrypt as well, so the key has to be kept
        // outside the first two instances.
        val later = aes.factory.createKeyManager(context, rsa.factory.createKeyStore(context))
        assertEquals("secret text", String(later.decrypt(encrypted)))
    }
}

@RunWith(RobolectricTestRunner::class)
class StorageCipherRulesTest : WithKeyStore() {
    @Test
    fun eachEncryptionHasAFreshIvAndAChangedGcmCiphertextFails() {
        val keyCipher = RsaCipherVariant.RSA_ECB_OAEPwithSHA_256andMGF1Padding.factory.createKeyStore(context)
        val storageCipher = AesCipherVariant.AES_GCM_NoPadding.factory.createKeyManager(context, keyCipher)
        val first = storageCipher.encrypt("secret text".toByteArray())
        val second = storageCipher.encrypt("secret text".toByteArray())
        assertFalse(first.contentEquals(second))
        assertArrayEquals("secret text".toByteArray(), storageCipher.decrypt(second))

        // Flips the low bit of the last byte, so 0x10 becomes 0x11; GCM authentication must then
        // reject the data with a GeneralSecurityException.
        first[first.size - 1] = (first[first.size - 1].toInt() xor 1).toByte()
        assertThrows(GeneralSecurityException::class.java) { storageCipher.decrypt(first) }
    }
}
