/*
 * One constant for each pairing of AEAD key type (AES-CTR-HMAC, AES-EAX, AES-GCM, AES-GCM-SIV) and
 * output prefix, so a single value fixes both.
 */
package aead;

/**
 * The output prefix of a parsed key: TINK, CRUNCHY (also for LEGACY) or none.
 */
public enum KeyVariant {
    AES_CTR_HMAC_TINK,
    AES_CTR_HMAC_CRUNCHY,
    AES_CTR_HMAC_NO_PREFIX,
    AES_EAX_TINK,
    AES_EAX_CRUNCHY,
    AES_EAX_NO_PREFIX,
    AES_GCM_TINK,
    AES_GCM_CRUNCHY,
    AES_GCM_NO_PREFIX,
    AES_GCM_SIV_TINK,
    AES_GCM_SIV_CRUNCHY,
    AES_GCM_SIV_NO_PREFIX
}
