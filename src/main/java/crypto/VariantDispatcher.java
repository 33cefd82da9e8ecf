/*
 * Routes calls from several unrelated callback and factory interfaces through one class, and the
 * int given to the constructor picks the branch each method takes. Most of the logic is in
 * parseKey, which turns a serialized Tink AEAD key into a key object. It checks the type URL,
 * parses the protobuf value, requires version 0, validates sizes, maps the output prefix type to a
 * key variant, then fills a builder. The two cipher enums hold instances numbered 0 to 3, and
 * createKeyStore and createKeyManager are read from those. The remaining methods forward their
 * argument to a library helper chosen by the same number.
 */
package crypto;

import aeadkeys.AesCtrHmacAeadKeyBuilder;

import storage.KeyCipher;
import storage.StorageCipher;

import builders.AesCtrHmacAeadParamsBuilder;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.stripe.android.PaymentsFraudDetectionDataRepositoryFactoryKt;
import com.stripe.android.core.exception.StripeException;
import com.stripe.android.core.frauddetection.FraudDetectionEnabledProvider;
import com.stripe.android.core.frauddetection.FraudDetectionErrorReporter;
import com.stripe.android.financialconnections.utils.FinancialConnectionsFraudDetectionRepositoryFactoryKt;

import core.CryptoKey;

import app.draw.TaggedDelegate;

import listeners.ListenerNotifier;
import listeners.StateListener;
import listeners.StateSource;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import aead.AesCtrHmacAeadParams;
import aead.AesEaxParams;
import aead.AesGcmParams;
import aead.AesGcmSivKeyBuilder;
import aead.AesGcmSivParams;
import aead.HashTypeConverter;
import aead.KeyVariant;

import serialization.KeyParser;
import serialization.SerializedKey;

import transform.PayloadTransformer;

import com.google.crypto.tink.proto.AesCtrHmacAeadKey;
import com.google.crypto.tink.proto.AesEaxKey;
import com.google.crypto.tink.proto.AesGcmKey;
import com.google.crypto.tink.proto.AesGcmSivKey;
import com.google.crypto.tink.proto.OutputPrefixType;

import util.KeyBytes;

// One class serves several interfaces; the variant number picks the behaviour of each call.
public final class VariantDispatcher implements
		LibraryVersionComponent.VersionExtractor,
		OnFailureListener,
		PayloadTransformer,
		Continuation,
		FraudDetectionEnabledProvider,
		FraudDetectionErrorReporter,
		ListenerNotifier,
		KeyParser {

	/**
	 * Set at construction and read by every switch below. Each method checks only its own few
	 * values and sends every other number to its default branch, so an unlisted variant takes that
	 * default rather than being rejected.
	 */
	public final int variant;

	public VariantDispatcher(int variant) {
		this.variant = variant;
	}

	@Override
	public void notifyListener(StateListener listener, StateSource source, boolean reverse) {
		// 21 to 24 pick started, ended, cancelled and paused, and any other value, including 0,
		// resumes. Only the first three pass the source on.
		switch (variant) {
			case 21:
				listener.onStarted(source);
				break;
			case 22:
				listener.onEnded(source);
				break;
			case 23:
				listener.onCancelled(source);
				break;
			case 24:
				listener.onPaused();
				break;
			default:
				listener.onResumed();
				break;
		}
	}

	@Override
	public Object apply(Object input) {
		// Variant 14 treats the input as a CrashlyticsReport. Any other variant casts it to
		// MessagingClientEventExtension and returns its bytes, so a mismatched input throws
		// ClassCastException here.
		switch (variant) {
			case 14:
				return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) input);
			default:
				return ((MessagingClientEventExtension) input).toByteArray();
		}
	}

	@Override
	public CryptoKey parseKey(SerializedKey serializedKey) throws GeneralSecurityException {
		// 26 parses AES-CTR-HMAC keys, 27 AES-EAX, 28 AES-GCM, and every other variant
		// AES-GCM-SIV. Each branch runs the same order: type URL, protobuf parse, version, sizes,
		// prefix type, then builder.
		switch (variant) {
			case 26:
				// A mismatched URL throws the unchecked IllegalArgumentException, not
				// GeneralSecurityException, so callers that catch only the checked type won't
				// handle it.
				if (!serializedKey.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")) {
					throw new IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey");
				}
				try {
					// An empty extension registry is passed, so no protobuf extensions are
					// recognised. Malformed bytes raise InvalidProtocolBufferException, which is
					// caught at the bottom of this branch.
					AesCtrHmacAeadKey protoKey = AesCtrHmacAeadKey.parseFrom(serializedKey.value, ExtensionRegistryLite.getEmptyRegistry());
					// Only version 0 passes; for example, a stored version 1 key throws before any
					// size is looked at.
					if (protoKey.getVersion() != 0) {
						throw new GeneralSecurityException("Only version 0 keys are accepted");
					}
					AesCtrHmacAeadParamsBuilder paramsBuilder = new AesCtrHmacAeadParamsBuilder();
					// This starts as the no-prefix variant. The assignment after the prefix switch
					// replaces it, so this value survives only when that switch leaves it alone.
					KeyVariant keyVariant = KeyVariant.AES_CTR_HMAC_NO_PREFIX;
					paramsBuilder.variant = keyVariant;
					int size = protoKey.getAesCtrKey().getKeyValue().size();
					// Only 16, 24 or 32 bytes are accepted; for example, a 20-byte key falls to
					// the InvalidAlgorithmParameterException at the end. The three ifs copy the
					// size through unchanged.
					if (size == 16 || size == 24 || size == 32) {
						if (size == 16) {
							paramsBuilder.aesKeySize = 16;
						}
						if (size == 24) {
							paramsBuilder.aesKeySize = 24;
						}
						if (size == 32) {
							paramsBuilder.aesKeySize = 32;
						}
						int hmacKeySize = protoKey.getHmacKey().getKeyValue().size();
						// The HMAC key needs at least 16 bytes and has no upper limit, so a
						// 32-byte or 64-byte key is stored as it is.
						if (hmacKeySize >= 16) {
							paramsBuilder.hmacKeySize = hmacKeySize;
							int tagSize = protoKey.getHmacKey().getParams().getTagSize();
							// The tag must be at least 10 bytes; for example, 16 passes and 8
							// throws. The hash type is converted from its proto enum only after
							// this check.
							if (tagSize >= 10) {
								paramsBuilder.tagSize = tagSize;
								paramsBuilder.hashType = HashTypeConverter.fromProto(protoKey.getHmacKey().getParams().getHash());
								// Prefix type 3 keeps the variant without prefix.
								OutputPrefixType prefixType = serializedKey.outputPrefixType;
								// Ordinal 1 gives the tink variant and 2 and 4 both give crunchy.
								// Ordinal 0, or anything above 4, throws with the prefix type's
								// number.
								int ordinal = prefixType.ordinal();
								if (ordinal != 1) {
									if (ordinal != 2) {
										if (ordinal != 3) {
											if (ordinal != 4) {
												throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
											}
											keyVariant = KeyVariant.AES_CTR_HMAC_CRUNCHY;
										}
									} else {
										keyVariant = KeyVariant.AES_CTR_HMAC_CRUNCHY;
									}
								} else {
									keyVariant = KeyVariant.AES_CTR_HMAC_TINK;
								}
								paramsBuilder.variant = keyVariant;
								// The parameters are built before the key, so the key builder
								// receives the finished sizes, tag, hash and variant.
								AesCtrHmacAeadParams parameters = paramsBuilder.build();
								AesCtrHmacAeadKeyBuilder keyBuilder = new AesCtrHmacAeadKeyBuilder();
								keyBuilder.parameters = parameters;
								keyBuilder.aesKeyBytes = new TaggedDelegate(KeyBytes.copyOf(protoKey.getAesCtrKey().getKeyValue().toByteArray()), 13);
								keyBuilder.hmacKeyBytes = new TaggedDelegate(KeyBytes.copyOf(protoKey.getHmacKey().getKeyValue().toByteArray()), 13);
								// The id requirement is copied straight from the serialized key
								// and isn't compared with the variant here.
								keyBuilder.idRequirement = serializedKey.idRequirement;
								return keyBuilder.build();
							}
							throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize));
						}
						throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; HMAC key must be at least 16 bytes", hmacKeySize));
					}
					throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", size));
				} catch (InvalidProtocolBufferException e) {
					throw new GeneralSecurityException("Parsing AesCtrHmacAeadKey failed");
				}
			case 27:
				if (!serializedKey.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
					throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
				}
				try {
					AesEaxKey protoKey = AesEaxKey.parseFrom(serializedKey.value, ExtensionRegistryLite.getEmptyRegistry());
					if (protoKey.getVersion() != 0) {
						throw new GeneralSecurityException("Only version 0 keys are accepted");
					}
					KeyVariant keyVariant = KeyVariant.AES_EAX_NO_PREFIX;
					int keySize = protoKey.getKeyValue().size();
					// The same 16, 24 or 32-byte rule applies as above, and the IV size is checked
					// only after the key size passes.
					if (keySize == 16 || keySize == 24 || keySize == 32) {
						int ivSize = protoKey.getParams().getIvSize();
						// EAX accepts only 12 or 16-byte IVs; for example, an 8-byte IV throws
						// even when the key size is valid.
						if (ivSize == 12 || ivSize == 16) {
							OutputPrefixType prefixType = serializedKey.outputPrefixType;
							int ordinal = prefixType.ordinal();
							if (ordinal != 1) {
								if (ordinal != 2) {
									if (ordinal != 3) {
										if (ordinal != 4) {
											throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
										}
										keyVariant = KeyVariant.AES_EAX_CRUNCHY;
									}
								} else {
									keyVariant = KeyVariant.AES_EAX_CRUNCHY;
								}
							} else {
								keyVariant = KeyVariant.AES_EAX_TINK;
							}
							// The tag size is fixed at 16 bytes here rather than read from the
							// proto.
							AesEaxParams params = new AesEaxParams(keySize, ivSize, 16, keyVariant);
							// A StorageCipher made with (28, false) serves as the builder: its
							// parameters, key bytes and id requirement are set, and then
							// buildEaxKey produces the result.
							StorageCipher keyBuilder = new StorageCipher(28, false);
							keyBuilder.parameters = params;
							keyBuilder.keyBytes = new TaggedDelegate(KeyBytes.copyOf(protoKey.getKeyValue().toByteArray()), 13);
							keyBuilder.idRequirement = serializedKey.idRequirement;
							return keyBuilder.buildEaxKey();
						}
						throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize));
					}
					throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", keySize));
				} catch (InvalidProtocolBufferException e) {
					throw new GeneralSecurityException("Parsing AesEaxcKey failed");
				}
			case 28:
				if (!serializedKey.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
					throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
				}
				try {
					AesGcmKey protoKey = AesGcmKey.parseFrom(serializedKey.value, ExtensionRegistryLite.getEmptyRegistry());
					if (protoKey.getVersion() != 0) {
						throw new GeneralSecurityException("Only version 0 keys are accepted");
					}
					KeyVariant keyVariant = KeyVariant.AES_GCM_NO_PREFIX;
					// Only the key size is read from the proto; the IV and tag sizes used below
					// are fixed.
					int size = protoKey.getKeyValue().size();
					if (size == 16 || size == 24 || size == 32) {
						OutputPrefixType prefixType = serializedKey.outputPrefixType;
						int ordinal = prefixType.ordinal();
						if (ordinal != 1) {
							if (ordinal != 2) {
								if (ordinal != 3) {
									if (ordinal != 4) {
										throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
									}
									keyVariant = KeyVariant.AES_GCM_CRUNCHY;
								}
							} else {
								keyVariant = KeyVariant.AES_GCM_CRUNCHY;
							}
						} else {
							keyVariant = KeyVariant.AES_GCM_TINK;
						}
						// The IV is fixed at 12 bytes and the tag at 16, so a 32-byte key yields
						// params (32, 12, 16, variant).
						AesGcmParams params = new AesGcmParams(size, 12, 16, keyVariant);
						// This is built the same way as the EAX case, but with (29, false) and
						// buildGcmKey.
						StorageCipher keyBuilder = new StorageCipher(29, false);
						keyBuilder.parameters = params;
						keyBuilder.keyBytes = new TaggedDelegate(KeyBytes.copyOf(protoKey.getKeyValue().toByteArray()), 13);
						keyBuilder.idRequirement = serializedKey.idRequirement;
						return keyBuilder.buildGcmKey();
					}
					throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", size));
				} catch (InvalidProtocolBufferException e) {
					throw new GeneralSecurityException("Parsing AesGcmKey failed");
				}
			default:
				// Reached for any variant other than 26, 27 or 28, including numbers used by the
				// other interfaces.
				if (!serializedKey.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
					throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
				}
				try {
					AesGcmSivKey protoKey = AesGcmSivKey.parseFrom(serializedKey.value, ExtensionRegistryLite.getEmptyRegistry());
					if (protoKey.getVersion() != 0) {
						throw new GeneralSecurityException("Only version 0 keys are accepted");
					}
					KeyVariant keyVariant = KeyVariant.AES_GCM_SIV_NO_PREFIX;
					int size = protoKey.getKeyValue().size();
					// GCM-SIV drops the 24-byte size: only 16 or 32 pass, so a 24-byte key throws
					// here although the GCM branch would accept it.
					if (size == 16 || size == 32) {
						OutputPrefixType prefixType = serializedKey.outputPrefixType;
						int ordinal = prefixType.ordinal();
						if (ordinal != 1) {
							if (ordinal != 2) {
								if (ordinal != 3) {
									if (ordinal != 4) {
										throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
									}
									keyVariant = KeyVariant.AES_GCM_SIV_CRUNCHY;
								}
							} else {
								keyVariant = KeyVariant.AES_GCM_SIV_CRUNCHY;
							}
						} else {
							keyVariant = KeyVariant.AES_GCM_SIV_TINK;
						}
						// Only the key size and the variant go into these parameters; no IV or tag
						// size is set.
						AesGcmSivParams params = new AesGcmSivParams(size, keyVariant);
						AesGcmSivKeyBuilder keyBuilder = new AesGcmSivKeyBuilder();
						keyBuilder.parameters = params;
						keyBuilder.keyBytes = new TaggedDelegate(KeyBytes.copyOf(protoKey.getKeyValue().toByteArray()), 13);
						keyBuilder.idRequirement = serializedKey.idRequirement;
						return keyBuilder.build();
					}
					throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", size));
				} catch (InvalidProtocolBufferException e) {
					throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
				}
		}
	}

	public KeyCipher createKeyStore(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
		// Variant 0 gives a plain KeyCipher and every other value gives an RsaOaepKeyCipher; the
		// RSA enum uses 0 and 1.
		switch (variant) {
			case 0:
				return new KeyCipher(context);
			default:
				return new RsaOaepKeyCipher(context);
		}
	}

	public StorageCipher createKeyManager(Context context, KeyCipher keyCipher) throws Exception {
		// Variant 2 gives the base StorageCipher over the given KeyCipher and every other value
		// gives the GCM subclass; the AES enum uses 2 and 3.
		switch (variant) {
			case 2:
				return new StorageCipher(context, keyCipher);
			default:
				return new AesGcmKeyManager(context, keyCipher);
		}
	}

	@Override
	public String extract(Object context) {
		// The cast runs before the switch, so a non-Context argument throws ClassCastException for
		// every variant.
		Context appContext = (Context) context;
		// 9, 10 and 11 each choose their own helper, and any other variant falls to the last one.
		switch (variant) {
			case 9:
				return FirebaseCommonRegistrar.c(appContext);
			case 10:
				return FirebaseCommonRegistrar.b(appContext);
			case 11:
				return FirebaseCommonRegistrar.d(appContext);
			default:
				return FirebaseCommonRegistrar.a(appContext);
		}
	}

	@Override
	public void onFailure(Exception exc) {
		// The same for every variant: the exception goes to the Crashlytics helper without a
		// switch.
		FirebaseCrashlytics.a(exc);
	}

	@Override
	public boolean provideFraudDetectionEnabled() {
		// 18 picks the payments helper and any other variant picks the financial-connections one.
		switch (variant) {
			case 18:
				return PaymentsFraudDetectionDataRepositoryFactoryKt.a();
			default:
				return FinancialConnectionsFraudDetectionRepositoryFactoryKt.a();
		}
	}

	@Override
	public void reportFraudDetectionError(StripeException stripeException) {
		// There is no switch here, so every variant reports through the financial-connections
		// helper.
		FinancialConnectionsFraudDetectionRepositoryFactoryKt.b(stripeException);
	}

	@Override
	public Object then(Task task) {
		// 15 picks one messaging helper and any other variant picks the other; the task is passed
		// on unchanged.
		switch (variant) {
			case 15:
				return FcmBroadcastProcessor.d(task);
			default:
				return FcmBroadcastProcessor.c(task);
		}
	}
}
