/*
 * Wraps an AndroidKeyStore-backed KeyStore behind a lazily created singleton and offers key
 * management and cryptographic helpers around it. initialize must run first: it loads the store
 * and picks a KeyBackend by SDK level. The alias, certificate, public-key, encrypt and verify
 * calls delegate to that backend and answer null or false when it is unset. Other methods use the
 * store directly to create AES secret keys and RSA wrapping pairs, test a wrapping pair by an OAEP
 * round trip, import wrapped or raw AES keys, generate EC pairs and encode their points, and offer
 * static SHA-256, HMAC, key-agreement and padded AES helpers. Many cryptographic class and method
 * names are produced at run time by decodeString and decodeWithKey and then called through
 * reflection, and most methods also advance the unsynchronized static counters flowSeed and
 * flowState.
 */
package com.quariria.security.keystore2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProtection;
import android.security.keystore.WrappedKeyEntry;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.common.state.SharedState;
import com.quariria.security.messaging.AttestationRecord;
import com.quariria.security.log.EngineLogger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Sequence;

public class KeyStoreManager {
    /**
     * Mask mixed into several decodeString arguments. The static block sets it to 0, and
     * initConstants, which runs straight after, sets it to 123, so every later decode sees 123
     * unless outside code writes to this public field.
     */
    public static int opMask;
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built manager.
     */
    private static volatile KeyStoreManager instance;
    /**
     * Long multiplier that decodeWithKey applies to each character index. It is assigned once by
     * initKeyTables during class loading.
     */
    private static long key;
    // Counters that only drive the control-flow obfuscation.
    private static int flowSeed;
    /**
     * Source bytes that decodeString walks to build strings. Entries of this table also supply
     * most of the arguments passed to decodeString. It is assigned by initConstants.
     */
    private static byte[] byteTable;
    /**
     * Characters that decodeWithKey combines with the index and seed by XOR. They are assigned by
     * initKeyTables.
     */
    private static char[] keyValues;
    /**
     * Log tag passed to every EngineLogger call in this class that takes a tag.
     */
    private static String tag;
    /**
     * Always assigned a value taken modulo 128 of a non-negative sum, so once written it stays in
     * 0..127. The same holds for flowSeed.
     */
    private static int flowState;
    /**
     * Set by initialize and returned by getKeyStore. The methods that use it directly
     * (getWrappingKeyPair, importWrappedKey, importKey, hasKey, deleteKey, loadCertificate,
     * getCertificateChain) either fail or return their error value while it is still null.
     */
    private KeyStore keyStore;
    /**
     * Chosen by initialize from the SDK level. It stays null when initialize has never been
     * called, or when store.load or the backend constructor threw.
     */
    private KeyBackend keyBackend;

    static {
        // The order matters here: initKeyTables and initConstants must assign the tables before
        // any decode helper can run. initConstants then replaces this 0 with 123.
        opMask = 0;
        flowSeed = 1;
        initKeyTables();
        initConstants();
        tag = "TKeyStore";
        // flowSeed is 1 at this point, so i is 44 and flowState becomes 44. Because 44 is even,
        // the condition evaluates to 1 and the throw below is skipped.
        int i = flowSeed + 43;
        flowState = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Double-checked locking. The first check avoids the lock once the manager exists. The second
     * check, inside the lock, stops two threads that both saw null from each building a manager. A
     * new manager has no store or backend until initialize is called.
     */
    public static KeyStoreManager getInstance() {
        if (instance == null) {
            synchronized (KeyStoreManager.class) {
                if (instance == null) {
                    instance = new KeyStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whatever store was last passed to initialize, or null before that. The counter
     * arithmetic around the read has no effect on the result.
     */
    public final KeyStore getKeyStore() {
        int i = flowSeed;
        int i1 = i + 15;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        KeyStore store = keyStore;
        int i3 = i + 67;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return store;
    }

    /**
     * Stores the given store, loads it with no parameter, and installs a backend. On any exception
     * it logs the error, reports it through logException and returns without a backend. keyStore
     * is assigned before load, so it stays set even when loading fails.
     */
    public final void initialize(KeyStore store) {
        int i = flowState + 105;
        flowSeed = i % 128;
        int i1 = i % 2;
        try {
            keyStore = store;
            // A java.security.KeyStore has to be loaded before it can be used. Passing null loads
            // it without an input stream or parameters.
            store.load(null);
            // API 28 is the dividing line: older devices get LegacyKeyBackend and API 28 and newer
            // get Api28KeyBackend. Both wrap the same loaded store.
            if (Build.VERSION.SDK_INT < 28) {
                keyBackend = new LegacyKeyBackend(keyStore);
                return;
            }
            keyBackend = new Api28KeyBackend(keyStore);
        } catch (Exception e) {
            EngineLogger.error(tag, "init Exception: " + String.valueOf(e));
            // When the failure happens before keyBackend is assigned, logException finds no
            // backend and only logs that fact.
            logException(e);
            return;
        }
        int i2 = flowState + 29;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Asks the backend whether alias exists and returns false when no backend is set.
     * createSecretKey, createWrapKeyPair and generateEcKeyPair rely on this to avoid overwriting
     * an existing key.
     */
    public final boolean hasAlias(String alias) {
        int i = flowSeed;
        int i1 = i + 125;
        flowState = i1 % 128;
        int i2 = i1 % 2 != 0 ? 93 : 8;
        int i3 = 0;
        if (i2 != 8) {
            KeyBackend backend = keyBackend;
            try {
                int i4 = 54 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (backend == null) {
                return false;
            }
        } else if (keyBackend == null) {
            return false;
        }
        i += 125;
        flowState = i % 128;
        int i4 = i % 2;
        // All alias lookups go through the backend, so what counts as present depends on the
        // KeyBackend implementation chosen in initialize.
        boolean found = keyBackend.hasAlias(alias);
        int i5 = flowSeed + 73;
        flowState = i5 % 128;
        if ((i5 % 2 != 0 ? 1 : i3) == 0) {
            return found;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the backend's certificate for alias, or null when initialize has not installed a
     * backend.
     */
    public final Certificate getCertificate(String alias) {
        int i = flowSeed + 59;
        int i1 = i % 128;
        flowState = i1;
        int i2 = i % 2;
        KeyBackend backend = keyBackend;
        if ((backend != null ? 38 : 75) != 38) {
            return null;
        }
        i1 += 119;
        flowSeed = i1 % 128;
        int i3 = i1 % 2 == 0 ? 1 : 0;
        Certificate certificate = backend.getCertificate(alias);
        if (i3 != 0) {
            try {
                int i4 = 33 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return certificate;
    }

    /**
     * Private lookup used by getEcPublicKeyData. It returns the backend's public key for alias
     * when a backend is set, and otherwise returns null.
     */
    private PublicKey getPublicKey(String alias) {
        KeyBackend backend = keyBackend;
        if ((backend != null ? 28 : 8) != 8) {
            int i = flowState + 93;
            flowSeed = i % 128;
            int i1 = i % 2;
            return backend.getPublicKey(alias);
        }
        int i = flowState + 115;
        flowSeed = i % 128;
        if ((i % 2 == 0 ? 0 : 1) != 1) {
            try {
                int i1 = 21 / 0;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Creates an AES secret key under alias in the AndroidKeyStore provider unless the alias
     * already exists. The generator is obtained, initialized and run entirely through reflection:
     * decodeString yields a class name and a method name, and that method is invoked. Expected
     * exceptions are logged and passed to logException instead of being thrown. Any other
     * throwable reaching the outer catch is rethrown unchanged through sneakyThrow.
     */
    public final void createSecretKey(String alias) {
        try {
            int i = flowState + 85;
            flowSeed = i % 128;
            if ((i % 2 == 0 ? 1 : 0) != 1) {
                // An existing alias is only logged and kept, so calling this twice with the same
                // alias leaves the first key in place.
                if (hasAlias(alias)) {
                    EngineLogger.error(tag, "createSecretKey:  hasAlias(alias) ");
                    int i1 = flowSeed + 125;
                    flowState = i1 % 128;
                    int i2 = i1 % 2;
                    return;
                }
                EngineLogger.info(tag, "createSecretKey start");
                int i1 = flowSeed + 85;
                flowState = i1 % 128;
                int i2 = i1 % 2;
                Exception e;
                failed: {
                    Object generator;
                    try {
                        // The arguments are ordered algorithm first and provider second, for a
                        // static factory method looked up with a (String, String) signature.
                        Object[] args = new Object[2];
                        args[1] = "AndroidKeyStore";
                        args[0] = "AES";
                        byte[] table = byteTable;
                        byte b = (byte) -table[9];
                        byte b1 = table[11];
                        byte b2 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, b1, b2, className);
                        Class<?> generatorClass = Class.forName((String) className[0]);
                        byte[] table1 = byteTable;
                        byte b3 = table1[6];
                        byte b4 = (byte) (table1[33] + 1);
                        byte b5 = table1[15];
                        Object[] methodName = new Object[1];
                        decodeString(b3, b4, b5, methodName);
                        // invoke(null, ...) calls the decoded method as a static method. Its
                        // return value is the generator object used in the next two steps.
                        generator = generatorClass.getMethod((String) methodName[0], String.class, String.class)
                                .invoke(null, args);
                    } catch (Throwable t) {
                        // Reflection wraps an exception thrown by the called method in an
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception so the catch below records it in e. The same pattern follows
                        // every reflective call in this class.
                        try {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        } catch (Exception e2) {
                            e = e2;
                            break failed;
                        }
                    }
                    // KeyGenParameterSpec exists only from API 23. Below that the init step is
                    // skipped and the generator goes straight to key generation.
                    preApi23: {
                        KeyGenParameterSpec spec;
                        try {
                            if (Build.VERSION.SDK_INT < 23) {
                                break preApi23;
                            }
                            // Purpose 3 is encrypt (1) plus decrypt (2). CBC with NoPadding, and
                            // randomized encryption turned off, lets callers supply their own IV
                            // and full 16-byte blocks. importKey stores keys with the same
                            // settings.
                            spec = new KeyGenParameterSpec.Builder(alias, 3).setBlockModes("CBC")
                                    .setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(false).build();
                        } catch (Exception e1) {
                            e = e1;
                            break failed;
                        }
                        int i3 = flowState + 109;
                        flowSeed = i3 % 128;
                        int i4 = i3 % 2;
                        try {
                            Object[] args = {spec};
                            byte[] table = byteTable;
                            byte b = (byte) -table[9];
                            byte b1 = table[11];
                            byte b2 = table[41];
                            Object[] className = new Object[1];
                            decodeString(b, b1, b2, className);
                            Class<?> generatorClass = Class.forName((String) className[0]);
                            byte[] table1 = byteTable;
                            byte b3 = table1[4];
                            byte b4 = (byte) -table1[100];
                            Object[] methodName = new Object[1];
                            decodeString(b3, (byte) (b3 | 0x57), b4, methodName);
                            // Invoked on the generator instance with the spec as its single
                            // AlgorithmParameterSpec argument. It must run before the
                            // key-producing call below.
                            generatorClass.getMethod((String) methodName[0], AlgorithmParameterSpec.class)
                                    .invoke(generator, args);
                        } catch (Throwable t) {
                            try {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            } catch (Exception e2) {
                                e = e2;
                                break failed;
                            }
                        }
                    }
                    int i3 = flowSeed + 55;
                    flowState = i3 % 128;
                    int i4 = i3 % 2;
                    Object secretKey;
                    try {
                        byte[] table = byteTable;
                        byte b = (byte) -table[9];
                        byte b1 = table[11];
                        byte b2 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, b1, b2, className);
                        Class<?> generatorClass = Class.forName((String) className[0]);
                        byte[] table1 = byteTable;
                        byte b3 = table1[6];
                        // Unlike the earlier decodes, this second argument is taken from opMask
                        // rather than from byteTable.
                        byte b4 = (byte) (opMask & 0x1e5);
                        byte b5 = table1[15];
                        Object[] methodName = new Object[1];
                        decodeString(b3, b4, b5, methodName);
                        // A no-argument method of the generator is invoked here. The object it
                        // returns is only written to the log and is not returned to the caller.
                        secretKey = generatorClass.getMethod((String) methodName[0], (Class<?>[]) null)
                                .invoke(generator, (Object[]) null);
                    } catch (Throwable t) {
                        try {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        } catch (Exception e2) {
                            e = e2;
                            break failed;
                        }
                    }
                    try {
                        EngineLogger.info(tag, "createSecretKey result " + String.valueOf(secretKey));
                        return;
                    } catch (Exception e1) {
                        e = e1;
                    }
                }
                // Every failure above jumps here with e already set, through break failed. The
                // error is logged at info level and forwarded to logException.
                EngineLogger.info(tag, "createSecretKey Exception :" + e.getMessage());
                logException(e);
                return;
            }
            hasAlias(alias);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            // Checked throwables that escape the inner handlers are rethrown unchanged, even
            // though this method declares no throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Tests for key-wrapping support by generating an RSA pair under the fixed alias test_wrap_key
     * with purpose 32 (wrap key), OAEP padding, ECB and two digests. On its checked path it
     * returns true only when both halves of the pair are non-null. A null pair gives false, and
     * any exception is logged and gives false. Nothing here deletes the probe key, so each call
     * generates a new test_wrap_key.
     */
    @TargetApi(28)
    private boolean isWrapKeySupported() {
        Exception e;
        failed: {
            unsupported: {
                KeyPair pair;
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("test_wrap_key", 32)
                            .setEncryptionPaddings("OAEPPadding").setBlockModes("ECB");
                    String[] digests = new String[2];
                    digests[0] = "SHA-1";
                    // The three decodeWithKey arguments are computed from platform calls combined
                    // with constants. The decoded string becomes the second digest after SHA-1.
                    char c = (char) (48258 - (android.os.Process.myPid() >> 22));
                    int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                    int length = View.resolveSize(0, 0) + 7;
                    Object[] decoded = new Object[1];
                    decodeWithKey(c, packedPositionGroup, length, decoded);
                    digests[1] = ((String) decoded[0]).intern();
                    generator.initialize(builder.setDigests(digests).build());
                    pair = generator.generateKeyPair();
                    // A null pair counts as unsupported rather than as an error, so it returns
                    // false without logging.
                    if ((pair != null ? 90 : 3) != 90) {
                        break unsupported;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i = flowState + 105;
                flowSeed = i % 128;
                int i1 = i % 2;
                supported: {
                    try {
                        if (i1 != 0) {
                            if ((pair.getPrivate() != null ? 1 : 0) != 1) {
                                break unsupported;
                            }
                            if (pair.getPublic() != null) {
                                break supported;
                            }
                            break unsupported;
                        }
                        pair.getPrivate();
                    } catch (Exception e1) {
                        e = e1;
                        break failed;
                    }
                    try {
                        try {
                            throw null;
                        } catch (Exception e1) {
                            e = e1;
                            break failed;
                        }
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
                int i2 = flowSeed + 93;
                flowState = i2 % 128;
                int i3 = i2 % 2;
                return true;
            }
            try {
                return false;
            } catch (Exception e1) {
                e = e1;
            }
        }
        EngineLogger.info(tag, "isSupportWrapKey Exception :" + e.getMessage());
        logException(e);
        return false;
    }

    /**
     * Returns the existing pair when alias is already present. Otherwise it generates an RSA pair
     * in AndroidKeyStore with OAEP padding, ECB and two digests. The wrap-key purpose is added
     * only on API 28+ when isWrapKeySupported succeeds, and an attestation challenge is set on API
     * 24+ when one is given. Any failure, including a KeyStoreException from getWrappingKeyPair,
     * is logged and the method returns null.
     */
    public final KeyPair createWrapKeyPair(Context context, String alias, byte[] challenge) {
        Exception e;
        failed: {
            KeyPairGenerator generator;
            int purposes;
            int sdk;
            purposesChosen: {
                try {
                    if ((hasAlias(alias) ? 36 : 14) != 14) {
                        return getWrappingKeyPair(alias);
                    }
                    generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    WrappedKeyHelper.hasStrongBox(context);
                    // The default purposes are 3, encrypt plus decrypt. They are kept below API
                    // 28, and also when the wrap probe fails.
                    purposes = 3;
                    sdk = Build.VERSION.SDK_INT;
                    // The condition is true only when sdk is below 28, and in that case the wrap
                    // probe is skipped.
                    if ((sdk >= 28 ? 34 : 85) != 34) {
                        break purposesChosen;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i2 = flowState + 95;
                flowSeed = i2 % 128;
                int i3 = i2 % 2;
                try {
                    // Each call to the probe generates another test_wrap_key pair, so this step
                    // costs a full RSA key generation.
                    if (!isWrapKeySupported()) {
                        break purposesChosen;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i4 = flowSeed + 75;
                flowState = i4 % 128;
                int i5 = i4 % 2;
                // Encrypt and decrypt plus key wrapping.
                purposes = 35;
            }
            KeyGenParameterSpec.Builder builder;
            // builder is left null below API 23. The attestation step needs sdk >= 24, which
            // implies sdk >= 23, so builder is always set whenever that branch dereferences it.
            if (sdk >= 23) {
                try {
                    KeyGenParameterSpec.Builder baseBuilder = new KeyGenParameterSpec.Builder(alias, purposes)
                            .setEncryptionPaddings("OAEPPadding").setBlockModes("ECB");
                    String[] digests = new String[2];
                    digests[0] = "SHA-1";
                    // As in isWrapKeySupported, these decodeWithKey arguments are computed from
                    // platform calls. The result becomes the second digest.
                    float length = PointF.length(0.0F, 0.0F);
                    char c = (char) (48258 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    int offset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1;
                    int count = 6 - ImageFormat.getBitsPerPixel(0);
                    Object[] decoded = new Object[1];
                    decodeWithKey(c, offset, count, decoded);
                    digests[1] = ((String) decoded[0]).intern();
                    builder = baseBuilder.setDigests(digests);
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i2 = flowState + 31;
                flowSeed = i2 % 128;
                int i3 = i2 % 2;
            } else {
                builder = null;
            }
            // With a non-null challenge on API 24+, the key's attestation certificate embeds the
            // challenge. getCertificateChain can return that chain and getAttestationRecord can
            // parse it.
            if (sdk >= 24 && challenge != null) {
                try {
                    builder.setAttestationChallenge(challenge);
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i2 = flowSeed + 41;
                flowState = i2 % 128;
                int i3 = i2 % 2;
            }
            KeyGenParameterSpec spec;
            if (sdk >= 23) {
                int i2 = flowSeed + 113;
                flowState = i2 % 128;
                int i3 = i2 % 2;
                try {
                    spec = builder.build();
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
            } else {
                // There is no spec below API 23, so the generator is never initialized on those
                // devices.
                try {
                    spec = null;
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
            }
            try {
                // Below API 23, generateKeyPair runs without a call to initialize.
                if ((sdk >= 23 ? 0 : 1) != 1) {
                    generator.initialize(spec);
                }
                KeyPair keyPair = generator.generateKeyPair();
                PublicKey publicKey = keyPair.getPublic();
                // Flag 0 is Base64.DEFAULT, so the logged public key may contain line breaks.
                EngineLogger.info(tag, "public key is " + Base64.encodeToString(publicKey.getEncoded(), 0));
                EngineLogger.info(tag, "createWrapKeyPair >> PrivateKey:" + keyPair.getPrivate().toString()
                        + ", PublicKey:" + keyPair.getPublic().toString());
                return keyPair;
            } catch (Exception e1) {
                e = e1;
            }
        }
        logException(e);
        EngineLogger.error(tag, "createWrapKeyPair Exception: " + e.getMessage());
        return null;
    }

    /**
     * Tests the wrapping pair under alias by encrypting 8 random bytes with its public key,
     * decrypting them with its private key, and comparing the result. Both steps use
     * RSA/ECB/OAEPPadding on cipher objects created and driven through reflection. It returns true
     * only on an exact match. Any failure, including a missing alias or an entry that is not a
     * private-key entry, is logged as a stack trace and returns false.
     */
    public final boolean verifyWrapKey(String alias) {
        try {
            Class byteArrayClass = byte[].class;
            boolean verified = false;
            Exception e;
            failed: {
                KeyPair wrappingKeyPair;
                try {
                    wrappingKeyPair = getWrappingKeyPair(alias);
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i = flowSeed + 107;
                flowState = i % 128;
                int i1 = i % 2;
                int mask;
                Object encryptCipher;
                try {
                    Object[] args = {"RSA/ECB/OAEPPadding"};
                    byte[] table = byteTable;
                    byte b = table[8];
                    // opMask is read once into mask, and every later class-name decode in this
                    // method reuses that same value.
                    mask = opMask;
                    byte b1 = table[41];
                    Object[] className = new Object[1];
                    decodeString(b, (byte) (mask & 0xae), b1, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] table1 = byteTable;
                    byte b2 = table1[6];
                    byte b3 = (byte) (table1[33] + 1);
                    byte b4 = table1[15];
                    Object[] methodName = new Object[1];
                    decodeString(b2, b3, b4, methodName);
                    // The static factory is invoked with the transformation string, giving the
                    // cipher used for encryption.
                    encryptCipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e2) {
                        e = e2;
                        break failed;
                    }
                }
                Class intClass;
                byte[] plain;
                Object encrypted;
                try {
                    PublicKey publicKey = wrappingKeyPair.getPublic();
                    try {
                        Object[] args = new Object[2];
                        args[1] = publicKey;
                        // Mode 1 is Cipher.ENCRYPT_MODE. The decrypting cipher below is
                        // initialized with 2, which is DECRYPT_MODE.
                        args[0] = 1;
                        byte[] table = byteTable;
                        byte b = table[8];
                        byte b1 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, (byte) (mask & 0xae), b1, className);
                        Class<?> cipherClass = Class.forName((String) className[0]);
                        byte[] table1 = byteTable;
                        byte b2 = table1[4];
                        byte b3 = (byte) -table1[100];
                        Object[] methodName = new Object[1];
                        decodeString(b2, (byte) (b2 | 0x57), b3, methodName);
                        String name = (String) methodName[0];
                        Class[] types = new Class[2];
                        // int.class is kept in intClass so that the decrypt step can look up the
                        // same (int, Key) init signature.
                        intClass = types[0] = int.class;
                        types[1] = Key.class;
                        cipherClass.getMethod(name, types).invoke(encryptCipher, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // A fresh random plaintext is drawn on each call, so a match requires the
                    // private key to undo this exact encryption.
                    plain = new byte[8];
                    new SecureRandom().nextBytes(plain);
                    try {
                        Object[] args = {plain};
                        byte[] table = byteTable;
                        byte b = table[8];
                        byte b1 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, (byte) (mask & 0xae), b1, className);
                        Class<?> cipherClass = Class.forName((String) className[0]);
                        byte[] table1 = byteTable;
                        byte b2 = table1[15];
                        byte b3 = table1[4];
                        Object[] methodName = new Object[1];
                        // The final-step method is found by a (byte[]) signature and invoked on
                        // the encrypting cipher. It returns the ciphertext.
                        decodeString(b2, b3, b3, methodName);
                        encrypted = cipherClass.getMethod((String) methodName[0], byteArrayClass)
                                .invoke(encryptCipher, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i3 = flowState + 59;
                flowSeed = i3 % 128;
                int i4 = i3 % 2;
                Object decryptCipher;
                try {
                    Object[] args = {"RSA/ECB/OAEPPadding"};
                    byte[] table = byteTable;
                    byte b = table[8];
                    byte b1 = table[41];
                    Object[] className = new Object[1];
                    decodeString(b, (byte) (mask & 0xae), b1, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] table1 = byteTable;
                    byte b2 = table1[6];
                    byte b3 = (byte) (table1[33] + 1);
                    byte b4 = table1[15];
                    Object[] methodName = new Object[1];
                    decodeString(b2, b3, b4, methodName);
                    // A separate cipher instance is created for decryption, so the encrypting
                    // cipher's state cannot affect the result.
                    decryptCipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e2) {
                        e = e2;
                        break failed;
                    }
                }
                try {
                    PrivateKey privateKey = wrappingKeyPair.getPrivate();
                    try {
                        Object[] args = new Object[2];
                        args[1] = privateKey;
                        args[0] = 2;
                        byte[] table = byteTable;
                        byte b = table[8];
                        byte b1 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, (byte) (mask & 0xae), b1, className);
                        Class<?> cipherClass = Class.forName((String) className[0]);
                        byte[] table1 = byteTable;
                        byte b2 = table1[4];
                        byte b3 = (byte) -table1[100];
                        Object[] methodName = new Object[1];
                        decodeString(b2, (byte) (b2 | 0x57), b3, methodName);
                        cipherClass.getMethod((String) methodName[0], intClass, Key.class).invoke(decryptCipher, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i5 = flowSeed + 85;
                flowState = i5 % 128;
                int i6 = i5 % 2;
                byte[] decrypted;
                try {
                    Object[] args = {encrypted};
                    byte[] table = byteTable;
                    byte b = table[8];
                    byte b1 = table[41];
                    Object[] className = new Object[1];
                    decodeString(b, (byte) (mask & 0xae), b1, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] table1 = byteTable;
                    byte b2 = table1[15];
                    byte b3 = table1[4];
                    Object[] methodName = new Object[1];
                    decodeString(b2, b3, b3, methodName);
                    decrypted = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass)
                            .invoke(decryptCipher, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e2) {
                        e = e2;
                        break failed;
                    }
                }
                try {
                    // Arrays.equals compares contents, so a null or different-length decryption
                    // result gives false.
                    return Arrays.equals(plain, decrypted);
                } catch (Exception e1) {
                    e = e1;
                }
            }
            // This logging call passes no tag, only the stack trace text produced by
            // Log.getStackTraceString.
            EngineLogger.error(Log.getStackTraceString(e));
            return verified;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reads alias as a PrivateKeyEntry and pairs its certificate's public key with its private
     * key. A missing alias makes getEntry return null, which fails the instanceof test. Every
     * problem, including an uninitialized store, is logged, passed to logException and rethrown as
     * a new KeyStoreException that carries only the message.
     */
    public final KeyPair getWrappingKeyPair(String alias) throws KeyStoreException {
        int i = flowSeed + 9;
        flowState = i % 128;
        int i1 = i % 2;
        KeyPair keyPair;
        try {
            KeyStore.Entry entry = getKeyStore().getEntry(alias, null);
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                // This is thrown inside the try, so the catch below logs it and rewraps it into a
                // new KeyStoreException with the same message.
                throw new KeyStoreException("Not an instance of a PrivateKeyEntry");
            }
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
            keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());
        } catch (Exception e) {
            EngineLogger.error(tag, "getWrappingKeyPair:  Exception " + e.getMessage());
            logException(e);
            throw new KeyStoreException(e.getMessage());
        }
        int i2 = flowState + 117;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
        return keyPair;
    }

    /**
     * On API 28+, imports an encrypted key blob under alias. A WrappedKeyEntry names
     * wrappingKeyAlias and RSA/ECB/OAEPPadding, and setEntry stores it, so the keystore unwraps
     * the blob with the private key held under wrappingKeyAlias. Below API 28 it only logs and
     * returns. Exceptions from building the spec or storing the entry propagate to the caller.
     */
    @TargetApi(28)
    public final void importWrappedKey(Context context, byte[] wrappedKeyData, String wrappingKeyAlias, String alias)
            throws Exception {
        int i = flowSeed + 1;
        flowState = i % 128;
        if (Build.VERSION.SDK_INT < 28) {
            EngineLogger.error(tag, "importWrappedKey:   Build.VERSION.SDK_INT < Build.VERSION_CODES.P");
            return;
        }
        // The spec describes the wrapping key: purpose 32 with OAEP padding, ECB and two digests,
        // the same shape createWrapKeyPair uses when wrapping is enabled.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(wrappingKeyAlias, 32)
                .setEncryptionPaddings("OAEPPadding").setBlockModes("ECB");
        String[] digests = new String[2];
        digests[0] = "SHA-1";
        // These decodeWithKey arguments are computed from ViewConfiguration values. The result
        // becomes the second digest.
        char c = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 48258);
        int offset = ViewConfiguration.getPressedStateDuration() >> 16;
        int count = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 7;
        Object[] decoded = new Object[1];
        decodeWithKey(c, offset, count, decoded);
        digests[1] = ((String) decoded[0]).intern();
        KeyGenParameterSpec.Builder digestBuilder = builder.setDigests(digests);
        context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore");
        KeyGenParameterSpec spec = digestBuilder.build();
        WrappedKeyEntry entry = new WrappedKeyEntry(wrappedKeyData, wrappingKeyAlias, "RSA/ECB/OAEPPadding", spec);
        // The wrapped entry is stored under alias, not under wrappingKeyAlias, and no protection
        // parameter is passed.
        getKeyStore().setEntry(alias, entry, null);
        int i3 = flowSeed + 27;
        flowState = i3 % 128;
        if ((i3 % 2 != 0 ? 33 : 34) != 33) {
            return;
        }
        try {
            int i4 = 9 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores keyData as an AES secret key under alias with the same settings createSecretKey uses:
     * purpose 3, CBC, NoPadding, and caller-supplied IVs allowed. It returns true on success and
     * false after logging any exception.
     */
    public final boolean importKey(String alias, byte[] keyData) {
        int i = flowSeed + 25;
        flowState = i % 128;
        int i1 = i % 2;
        try {
            // KeyProtection exists only from API 23, so on older devices the method returns true
            // without storing anything.
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            }
            // A null or empty keyData makes SecretKeySpec throw IllegalArgumentException, which
            // the catch turns into false.
            getKeyStore().setEntry(alias, new KeyStore.SecretKeyEntry(new SecretKeySpec(keyData, "AES")),
                    new KeyProtection.Builder(3).setBlockModes("CBC").setEncryptionPaddings("NoPadding")
                            .setRandomizedEncryptionRequired(false).build());
        } catch (Exception e) {
            EngineLogger.error(tag, "import key failed Exception: " + e.getMessage());
            return false;
        }
        int i2 = flowState + 9;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
        return true;
    }

    /**
     * Static check that goes through the singleton's store. It is true only when getKey returns a
     * non-null key for alias.
     */
    public static boolean hasKey(String alias) {
        int i = flowState + 79;
        flowSeed = i % 128;
        int i1 = i % 2;
        boolean found = false;
        int i2;
        try {
            // The cast to SecretKey means an alias holding a private key throws
            // ClassCastException. An uninitialized store throws NullPointerException. The catch
            // prints either one and returns false.
            i2 = (SecretKey) getInstance().getKeyStore().getKey(alias, null) != null ? 3 : 93;
        } catch (Exception e) {
            e.printStackTrace();
            return found;
        }
        if (i2 != 93) {
            int i3 = flowState + 119;
            flowSeed = i3 % 128;
            int i4 = i3 % 2;
            found = true;
        }
        int i3 = flowState + 79;
        flowSeed = i3 % 128;
        int i4 = i3 % 2;
        return found;
    }

    /**
     * Forwards e to the backend's logException with false as the second argument. With no backend
     * it only logs that, and an error raised while forwarding is logged rather than thrown.
     */
    private void logException(Exception e) {
        int i = flowSeed + 119;
        flowState = i % 128;
        int i1 = i % 2;
        logged: {
            try {
                KeyBackend backend = keyBackend;
                if ((backend != null ? 1 : 0) != 0) {
                    backend.logException(e, false);
                    break logged;
                }
                EngineLogger.error(tag, "logException mKeyImpl == null");
            } catch (Exception e1) {
                EngineLogger.error(tag, "logException Exception:  " + e1.getMessage());
                return;
            }
            int i2 = flowSeed + 83;
            flowState = i2 % 128;
            if ((i2 % 2 != 0 ? 54 : 16) != 54) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e1) {
                throw e1;
            }
        }
        int i2 = flowSeed + 63;
        flowState = i2 % 128;
        if (i2 % 2 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    /**
     * Removes alias from the store. A KeyStoreException from deleteEntry propagates, and calling
     * it before initialize fails on the null store.
     */
    public final void deleteKey(String alias) throws KeyStoreException {
        int i = flowState + 57;
        flowSeed = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 0) {
            getKeyStore().deleteEntry(alias);
            try {
                int i1 = 50 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            getKeyStore().deleteEntry(alias);
        }
        int i1 = flowState + 85;
        flowSeed = i1 % 128;
        if ((i1 % 2 == 0 ? 30 : 99) == 99) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns 0 when alias already exists or a pair was generated, and -1 after logging any
     * failure. On API 23+ the spec uses purpose 12 (sign 4 plus verify 8), an ECGenParameterSpec,
     * and two digests: one decoded by decodeWithKey and SHA-384. Below API 23 the generator runs
     * without initialization.
     */
    public final int generateEcKeyPair(String alias) {
        int i = flowState + 51;
        flowSeed = i % 128;
        int i1 = i % 2;
        exists: {
            generated: {
                Throwable e;
                failed: {
                    try {
                        if (i1 != 0) {
                            // An existing alias is not an error: it is logged at debug level and
                            // reported as success.
                            if (hasAlias(alias)) {
                                EngineLogger.debug(tag, "now has alias, do not use generate");
                                break exists;
                            }
                            KeyPairGenerator generator = KeyPairGenerator.getInstance("", "AndroidKeyStore");
                            if (Build.VERSION.SDK_INT >= 23) {
                                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 12)
                                        .setAlgorithmParameterSpec(new ECGenParameterSpec(""));
                                String[] digests = new String[2];
                                char c = (char) (TextUtils.getTrimmedLength("") + 48258);
                                int normalizeMetaState = KeyEvent.normalizeMetaState(0);
                                int count = 6 - TextUtils.indexOf("", '0');
                                Object[] decoded = new Object[1];
                                decodeWithKey(c, normalizeMetaState, count, decoded);
                                digests[0] = ((String) decoded[0]).intern();
                                digests[1] = "SHA-384";
                                generator.initialize(builder.setDigests(digests).build());
                            }
                            // The generated pair is not returned. It remains under alias in the
                            // AndroidKeyStore and is read back through getPublicKey, for example
                            // by getEcPublicKeyData.
                            generator.generateKeyPair();
                            break generated;
                        }
                        hasAlias(alias);
                    } catch (Exception e1) {
                        e = e1;
                        break failed;
                    }
                    try {
                        try {
                            throw null;
                        } catch (Exception e1) {
                            e = e1;
                        }
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
                EngineLogger.error(tag, e.toString());
                EngineLogger.error(tag, "genECKeyPair Exception:  " + e.getMessage());
                return -1;
            }
            int i2 = flowState + 119;
            flowSeed = i2 % 128;
            int i3 = i2 % 2;
            return 0;
        }
        int i2 = flowSeed + 89;
        flowState = i2 % 128;
        if ((i2 % 2 != 0 ? 15 : 74) == 74) {
            return 0;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the public key for alias as an uncompressed EC point (0x04, X, Y). It returns null
     * with a log when there is no key or when conversion fails.
     */
    public final byte[] getEcPublicKeyData(String alias) {
        int i = flowSeed + 31;
        flowState = i % 128;
        int i1 = i % 2;
        int one;
        byte[] data;
        found: {
            Throwable e;
            failed: {
                try {
                    if (i1 == 0) {
                        PublicKey publicKey = getPublicKey(alias);
                        one = 1;
                        if ((publicKey == null ? 1 : 0) != 0) {
                            EngineLogger.error(tag, "getECPubKeyData:            null == publicKey");
                            return null;
                        }
                        // An alias whose public key is not an EC key fails this cast. The
                        // ClassCastException is caught below and the method returns null.
                        data = convertToUncompressedPoint((ECPublicKey) publicKey);
                        break found;
                    }
                    getPublicKey(alias);
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                try {
                    try {
                        throw null;
                    } catch (Exception e1) {
                        e = e1;
                    }
                } catch (Throwable e1) {
                    throw e1;
                }
            }
            EngineLogger.error(tag, "getECPubKeyData Exception：" + e.getMessage());
            return null;
        }
        int i3 = flowState + 9;
        flowSeed = i3 % 128;
        if ((i3 % 2 == 0 ? 0 : one) != 0) {
            return data;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Creates a key pair with the AndroidOpenSSL provider instead of AndroidKeyStore, so the pair
     * is not persisted under any alias. It returns null after logging any failure.
     */
    public static KeyPair generateEphemeralKeyPair() {
        KeyPair keyPair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("", "AndroidOpenSSL");
            generator.initialize(new ECGenParameterSpec(""));
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            EngineLogger.error(tag, "genEphemeralECKeyPair Exception: " + e.getMessage());
            return null;
        }
        int i = flowState + 123;
        flowSeed = i % 128;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            return keyPair;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Digest of data, or null after logging when getInstance or digest throws.
     */
    public static byte[] sha256(byte[] data) {
        int i = flowState + 59;
        flowSeed = i % 128;
        int i1 = i % 2;
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA256").digest(data);
        } catch (Exception e) {
            EngineLogger.error(tag, "sha256 Exception： " + e.getMessage());
            return null;
        }
        int i2 = flowState + 7;
        flowSeed = i2 % 128;
        int i3 = i2 % 2;
        return digest;
    }

    /**
     * Inverse of convertToUncompressedPoint. It parses 0x04 followed by X and Y, each size bytes
     * long, and builds a public key on spec. A missing indicator or a wrong length is logged and
     * thrown as IllegalArgumentException, and KeyFactory errors propagate.
     */
    public static ECPublicKey toECPublicKey(byte[] point, ECParameterSpec spec) throws Exception {
        int i = flowSeed + 95;
        flowState = i % 128;
        int i1 = i % 2;
        int i2 = 0;
        // An empty array throws ArrayIndexOutOfBoundsException here, before the format check can
        // log anything.
        if (point[0] != 4) {
            EngineLogger.error(tag,
                    "getECPublicKey: Invalid uncompressedPoint encoding, no uncompressed point indicator");
            throw new IllegalArgumentException("Invalid uncompressedPoint encoding, no uncompressed point indicator");
        }
        // size is the curve order's bit length rounded up to whole bytes. A 256-bit order gives
        // (256 + 7) / 8 = 32, so a valid point is 65 bytes, and a 521-bit order gives 66 and 133.
        int size = (spec.getOrder().bitLength() + 8 - 1) / 8;
        if (point.length != size * 2 + 1) {
            EngineLogger.error(tag, "getECPublicKey: Invalid uncompressedPoint encoding, not the correct size");
            throw new IllegalArgumentException("Invalid uncompressedPoint encoding, not the correct size");
        }
        int yOffset;
        // X is taken from [1, size + 1) and Y from [size + 1, 2 * size + 1). Signum 1 makes a
        // coordinate whose top bit is set read as positive.
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(point, 1, yOffset = size + 1));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(point, yOffset, size + yOffset));
        ECPoint ecPoint = new ECPoint(x, y);
        ECPublicKeySpec keySpec = new ECPublicKeySpec(ecPoint, spec);
        ECPublicKey publicKey = (ECPublicKey) KeyFactory.getInstance("").generatePublic(keySpec);
        int i5 = flowSeed + 71;
        flowState = i5 % 128;
        if ((i5 % 2 == 0 ? 1 : i2) != 0) {
            return publicKey;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Encodes the public point as 0x04 followed by X and Y, each left-padded with zeros to size
     * bytes. BigInteger.toByteArray uses two's complement, so a coordinate with its top bit set
     * gains a leading 0x00 and arrives as size + 1 bytes, and that byte is dropped. Anything
     * longer, or a size + 1 array not starting with zero, throws IllegalStateException.
     */
    public static byte[] convertToUncompressedPoint(ECPublicKey publicKey) {
        int size = (publicKey.getParams().getOrder().bitLength() + 8 - 1) / 8;
        byte[] point = new byte[size * 2 + 1];
        int i1 = 0;
        // Uncompressed point indicator.
        point[0] = 4;
        byte[] x = publicKey.getW().getAffineX().toByteArray();
        xCopied: {
            if ((x.length <= size ? 1 : 0) == 0) {
                if ((x.length == size + 1 ? 1 : 0) == 1) {
                    int i2 = flowSeed;
                    int i3 = i2 + 105;
                    flowState = i3 % 128;
                    int i4 = i3 % 2;
                    if (x[0] == 0) {
                        i2 += 71;
                        flowState = i2 % 128;
                        // The leading sign byte is skipped by copying from x[1], which fills
                        // exactly size bytes.
                        System.arraycopy(x, 1, point, 1, size);
                        break xCopied;
                    }
                }
                EngineLogger.error(tag, "convertToUncompressedPoint: x value is too large");
                throw new IllegalStateException("x value is too large");
            }
            // Shorter values are right-aligned. With size 32 and a 31-byte X, copying starts at
            // index 33 - 31 = 2, so point[1] remains the zero pad.
            System.arraycopy(x, 0, point, size + 1 - x.length, x.length);
        }
        int yOffset = size + 1;
        byte[] y = publicKey.getW().getAffineY().toByteArray();
        if (y.length > size) {
            if ((y.length == yOffset ? 48 : 57) != 57) {
                int i3 = flowState + 67;
                flowSeed = i3 % 128;
                // Both parity branches test the same condition, y[0] == 0, and differ only in the
                // encoded comparison.
                if (i3 % 2 == 0 ? (y[0] == 0 ? 1 : i1) != 0 : (y[0] == 0 ? 57 : 17) == 57) {
                    System.arraycopy(y, 1, point, yOffset, size);
                    int i4 = flowSeed + 13;
                    flowState = i4 % 128;
                    int i5 = i4 % 2;
                    return point;
                }
            }
            EngineLogger.error(tag, "convertToUncompressedPoint: y value is too large");
            throw new IllegalStateException("y value is too large");
        }
        // Y is right-aligned within [size + 1, 2 * size + 1) in the same way, so the array is
        // complete at 2 * size + 1 bytes.
        System.arraycopy(y, 0, point, yOffset + size - y.length, y.length);
        return point;
    }

    /**
     * Asks the backend to encrypt data with the key under alias, and returns null when no backend
     * is set.
     */
    public final byte[] encryptData(String alias, byte[] data) {
        KeyBackend backend = keyBackend;
        int i = 69;
        if ((backend != null ? 17 : 70) != 70) {
            int i1 = flowSeed + 69;
            flowState = i1 % 128;
            int i2 = i1 % 2;
            return backend.encrypt(alias, data);
        }
        int i1 = flowSeed + 119;
        flowState = i1 % 128;
        if ((i1 % 2 == 0 ? 49 : i) == 49) {
            return null;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Checks signature over data with the backend's key for alias, and returns false when no
     * backend is set.
     */
    public final boolean verifyData(String alias, byte[] data, byte[] signature) {
        int i = flowSeed + 115;
        int i1 = i % 128;
        flowState = i1;
        int i2 = i % 2;
        KeyBackend backend = keyBackend;
        if ((backend != null ? 1 : 0) != 0) {
            i1 += 101;
            flowSeed = i1 % 128;
            if ((i1 % 2 == 0 ? 60 : 18) != 60) {
                return backend.verify(alias, data, signature);
            }
            backend.verify(alias, data, signature);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        return false;
    }

    /**
     * Checks signature over data against an explicit public key through the backend, so no alias
     * is involved. It returns false when no backend is set.
     */
    public final boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signature) {
        int i = flowState;
        int i1 = i + 15;
        int i2 = i1 % 128;
        flowSeed = i2;
        int i3 = i1 % 2;
        KeyBackend backend = keyBackend;
        if ((backend != null ? 29 : 11) != 11) {
            i2 += 69;
            flowState = i2 % 128;
            if ((i2 % 2 != 0 ? 28 : 86) == 86) {
                return backend.verifySignature(publicKey, data, signature);
            }
            backend.verifySignature(publicKey, data, signature);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        i += 117;
        flowSeed = i % 128;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            return false;
        }
        try {
            int i4 = 0 / 0;
            return false;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runs a key agreement between privateKey and the peer publicKey in one final phase and
     * returns the raw secret from generateSecret, with no key derivation applied. Both parity
     * branches do identical work. It returns null after logging any failure.
     */
    public static byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey) {
        int i = flowState + 59;
        flowSeed = i % 128;
        int i1 = i % 2 == 0 ? 22 : 71;
        byte[] secret;
        try {
            KeyAgreement keyAgreement;
            if (i1 != 22) {
                keyAgreement = KeyAgreement.getInstance("");
                keyAgreement.init(privateKey);
                keyAgreement.doPhase(publicKey, true);
            } else {
                keyAgreement = KeyAgreement.getInstance("");
                keyAgreement.init(privateKey);
                keyAgreement.doPhase(publicKey, true);
            }
            secret = keyAgreement.generateSecret();
        } catch (Exception e) {
            EngineLogger.error(tag, "ecdh: Exception--->" + e.getMessage());
            return null;
        }
        int i2 = flowSeed + 113;
        flowState = i2 % 128;
        if ((i2 % 2 != 0 ? 0 : 1) != 1) {
            try {
                int i3 = 2 / 0;
                return secret;
            } catch (Throwable e) {
                throw e;
            }
        }
        return secret;
    }

    /**
     * Parses certificateData and stores it as a certificate entry under alias. It returns 0 on
     * success and -1 after printing and logging any parse or store failure, including an
     * uninitialized store.
     */
    public final int loadCertificate(String alias, byte[] certificateData) {
        try {
            Certificate certificate = CertificateFactory.getInstance("")
                    .generateCertificate(new ByteArrayInputStream(certificateData));
            getKeyStore().setCertificateEntry(alias, certificate);
        } catch (Exception e) {
            e.printStackTrace();
            EngineLogger.error(tag, "loadCertificate:  Exception-->" + e.getMessage());
            return -1;
        }
        int i = flowSeed + 27;
        flowState = i % 128;
        if ((i % 2 != 0 ? 4 : 85) == 85) {
            return 0;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * HMAC-SHA256 of data under macKey. It returns null after logging any failure, including a
     * null or empty macKey, which SecretKeySpec rejects.
     */
    public static byte[] sha256Mac(byte[] data, byte[] macKey) {
        byte[] mac;
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(macKey, "HmacSHA256"));
            mac = hmac.doFinal(data);
        } catch (Exception e) {
            EngineLogger.error(tag, "sha256Mac Exception: " + e.getMessage());
            return null;
        }
        int i = flowState + 45;
        flowSeed = i % 128;
        if ((i % 2 == 0 ? 35 : 33) == 33) {
            return mac;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Runs a symmetric cipher with this class's own padding: 0x80 followed by zeros up to a
     * 16-byte boundary. Encryption pads data with processCipherWithoutPadding before the cipher
     * runs, and decryption strips the padding with removePadding afterwards. The transformation
     * name comes from decodeWithKey, keyData becomes an AES SecretKeySpec, and the IV object is
     * built reflectively from iv. It returns null on failure.
     */
    public static byte[] cipherWithoutPadding(byte[] data, byte[] keyData, byte[] iv, boolean encrypt) {
        try {
            Class byteArrayClass = byte[].class;
            // (encrypt ? 12 : 65) != 12 is true only when decrypting, so decryption passes data
            // through unchanged while encryption pads it first.
            byte[] input = (encrypt ? 12 : 65) != 12 ? data : processCipherWithoutPadding(data);
            int mode;
            // Mode 2 is Cipher.DECRYPT_MODE and 1 is ENCRYPT_MODE. This value is the first
            // argument of the reflective init call below.
            if (!encrypt) {
                int i1 = flowState + 59;
                flowSeed = i1 % 128;
                mode = 2;
            } else {
                mode = 1;
            }
            Throwable e;
            failed: {
                int mask;
                Object cipher;
                SecretKeySpec keySpec;
                try {
                    char c1 = (char) (TextUtils.indexOf("", "") + 30360);
                    float minVolume = AudioTrack.getMinVolume();
                    int offset = 7 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    int count = (ViewConfiguration.getFadingEdgeLength() >> 16) + 17;
                    Object[] decoded = new Object[1];
                    decodeWithKey(c1, offset, count, decoded);
                    String transformation = ((String) decoded[0]).intern();
                    try {
                        Object[] args = {transformation};
                        byte[] table = byteTable;
                        byte b = table[8];
                        mask = opMask;
                        byte b1 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, (byte) (mask & 0xae), b1, className);
                        Class<?> cipherClass = Class.forName((String) className[0]);
                        byte[] table1 = byteTable;
                        byte b2 = table1[6];
                        byte b3 = (byte) (table1[33] + 1);
                        byte b4 = table1[15];
                        Object[] methodName = new Object[1];
                        decodeString(b2, b3, b4, methodName);
                        cipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    keySpec = new SecretKeySpec(keyData, "AES");
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                int i2 = flowSeed + 77;
                flowState = i2 % 128;
                int i3 = i2 % 2;
                Object ivSpec;
                try {
                    // Both parity branches build the IV parameter object by calling a one-argument
                    // byte[] constructor of a decoded class with iv.
                    if (i3 != 0) {
                        Object[] args = {iv};
                        byte[] table = byteTable;
                        byte b = table[77];
                        byte b1 = table[8];
                        Object[] className = new Object[1];
                        decodeString(b, (byte) 55, b1, className);
                        Class<?> specClass = Class.forName((String) className[0]);
                        Class[] types = new Class[1];
                        types[0] = byteArrayClass;
                        ivSpec = specClass.getDeclaredConstructor(types).newInstance(args);
                    } else {
                        Object[] args = {iv};
                        byte[] table = byteTable;
                        byte b = table[45];
                        byte b1 = table[41];
                        Object[] className = new Object[1];
                        decodeString(b, (byte) 84, b1, className);
                        ivSpec = Class.forName((String) className[0]).getDeclaredConstructor(byteArrayClass)
                                .newInstance(args);
                    }
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e2) {
                        e = e2;
                        break failed;
                    }
                }
                try {
                    Object[] args = new Object[3];
                    args[2] = ivSpec;
                    args[1] = keySpec;
                    // The arguments are ordered mode, key, IV to match the (int, Key,
                    // AlgorithmParameterSpec) init signature looked up below.
                    args[0] = mode;
                    byte[] table = byteTable;
                    byte b = table[8];
                    byte b1 = table[41];
                    Object[] className = new Object[1];
                    decodeString(b, (byte) (mask & 0xae), b1, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] table1 = byteTable;
                    byte b2 = table1[4];
                    byte b3 = (byte) -table1[100];
                    Object[] methodName = new Object[1];
                    decodeString(b2, (byte) (b2 | 0x57), b3, methodName);
                    cipherClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class)
                            .invoke(cipher, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e2) {
                        e = e2;
                        break failed;
                    }
                }
                int i4 = flowState + 65;
                flowSeed = i4 % 128;
                int i5 = i4 % 2;
                byte[] output;
                try {
                    Object[] args = {input};
                    byte[] table = byteTable;
                    byte b = table[8];
                    byte b1 = table[41];
                    Object[] className = new Object[1];
                    decodeString(b, (byte) (mask & 0xae), b1, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] table1 = byteTable;
                    byte b2 = table1[15];
                    byte b3 = table1[4];
                    Object[] methodName = new Object[1];
                    decodeString(b2, b3, b3, methodName);
                    output = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e2) {
                        e = e2;
                        break failed;
                    }
                }
                if (output == null) {
                    EngineLogger.error(tag, "doCipherWithNoPadding: data == null");
                    return null;
                }
                // This branch runs only when decrypting. removePadding returns null when no marker
                // byte is found after index 0, so a wrong key or corrupted input can make
                // decryption return null instead of throwing.
                if ((!encrypt ? 78 : 22) != 22) {
                    int i6 = flowState + 7;
                    flowSeed = i6 % 128;
                    if (i6 % 2 == 0) {
                        removePadding(output);
                        try {
                            throw null;
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    }
                    output = removePadding(output);
                }
                return output;
            }
            EngineLogger.error(tag, "doCipherWithNoPadding Exception: " + e.getMessage());
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Strips the trailing 0x80 padding marker and everything after it.
    private static byte[] removePadding(byte[] data) {
        int i = flowSeed + 85;
        flowState = i % 128;
        int i1 = i % 2;
        // Scans back from the last byte for the last 0x80. For [0x41, 0x42, 0x80, 0, ..., 0] it
        // stops at index 2 and returns [0x41, 0x42]. Bytes after the marker are not checked, and
        // an empty array throws ArrayIndexOutOfBoundsException here.
        int index = data.length - 1;
        while (true) {
            if ((data[index] != -128 ? 1 : 0) != 0) {
                int i3 = flowState + 109;
                flowSeed = i3 % 128;
                int i4 = i3 % 2;
                if (index > 0) {
                    index--;
                    continue;
                }
            }
            // A marker at index 0 or no marker at all returns null. Empty plaintext padded to
            // [0x80, 0, ...] therefore decrypts to null, not to an empty array.
            if ((index <= 0 ? 10 : 39) != 10) {
                byte[] result = Arrays.copyOf(data, index);
                int i3 = flowState + 119;
                flowSeed = i3 % 128;
                if (i3 % 2 != 0) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int i3 = flowSeed + 73;
            flowState = i3 % 128;
            int i4 = i3 % 2;
            return null;
        }
    }

    // Appends a 0x80 marker and zero-fills up to the next 16-byte block.
    private static byte[] processCipherWithoutPadding(byte[] data) {
        int i = flowState;
        int i1 = i + 67;
        flowSeed = i1 % 128;
        int i2 = i1 % 2 == 0 ? 69 : 13;
        int padLength = 16;
        // Both parity branches give padLength = 16 - length % 16, always between 1 and 16. For 20
        // bytes it is 32 - 20 = 12, for 16 bytes it is 16, and for 0 bytes it is 16.
        if (i2 != 13 ? (data.length / 1 != 0 ? 89 : 86) == 89 : (data.length % 16 != 0 ? 0 : 1) == 0) {
            padLength = (data.length / 16 + 1 << 4) - data.length;
            i += 91;
            flowSeed = i % 128;
            int i4 = i % 2;
        }
        byte[] padded = new byte[data.length + padLength];
        System.arraycopy(data, 0, padded, 0, data.length);
        // At least one pad byte always exists, so the 0x80 marker always fits. The rest of the new
        // array is already zero.
        padded[data.length] = -128;
        return padded;
    }

    /**
     * Reads alias's certificate chain straight from keyStore, not through the backend. KeyStore
     * returns null when alias has no chain. Any exception, including an uninitialized store, is
     * logged and gives null.
     */
    public final Certificate[] getCertificateChain(String alias) {
        int i = flowSeed + 7;
        flowState = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        Certificate[] certificateChain;
        found: {
            Throwable e;
            failed: {
                try {
                    if (i1 == 1) {
                        certificateChain = keyStore.getCertificateChain(alias);
                        break found;
                    }
                    certificateChain = keyStore.getCertificateChain(alias);
                } catch (Exception e1) {
                    e = e1;
                    break failed;
                }
                try {
                    try {
                        int i2 = 40 / 0;
                        break found;
                    } catch (Exception e1) {
                        e = e1;
                    }
                } catch (Throwable e1) {
                    throw e1;
                }
            }
            EngineLogger.error(tag, "getAttestationCertChain Exception: " + e.getMessage());
            return null;
        }
        int i2 = flowSeed + 7;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        return certificateChain;
    }

    /**
     * Parses the attestation extension of certificate into an AttestationRecord. A certificate
     * that is not an X509Certificate, or a parse failure, is logged and gives null.
     */
    public static AttestationRecord getAttestationRecord(Certificate certificate) {
        AttestationRecord record;
        try {
            ASN1Sequence sequence = AttestationRecord.parseSequence((X509Certificate) certificate);
            record = new AttestationRecord(sequence);
        } catch (Exception e) {
            EngineLogger.error(tag, "getAttestationRecord Exception: " + e.getMessage());
            return null;
        }
        int i = flowSeed + 121;
        flowState = i % 128;
        int i1 = i % 2;
        return record;
    }

    /**
     * Builds a count-character string where character n is keyValues[offset + n] XOR (n * key) XOR
     * seed, narrowed to its low 16 bits. The loop counter lives in SharedState.index, so the loop
     * runs under SharedState.lock. A count of 0 gives an empty string, and offset + count beyond
     * keyValues throws.
     */
    private static void decodeWithKey(char seed, int offset, int count, Object[] out) {
        String decoded;
        synchronized (SharedState.lock) {
            char[] chars = new char[count];
            SharedState.index = 0;
            while (true) {
                int index = SharedState.index;
                if (index >= count) {
                    break;
                }
                chars[index] = (char) (int) (keyValues[offset + index] ^ index * key ^ seed);
                index++;
                SharedState.index = index;
            }
            decoded = new String(chars);
        }
        out[0] = decoded;
    }

    /**
     * Assigns byteTable and sets opMask to 123. The static block calls it once, after
     * initKeyTables and before any decode.
     */
    public static void initConstants() {
        int i = flowSeed;
        int i1 = i + 31;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        byteTable = new byte[]{};
        opMask = 123;
        int i3 = i + 7;
        flowState = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Produces a string of lengthBase + 4 bytes. The first byte is valueBase + 100, and each next
     * byte is the previous one minus table[index] minus 2, with index starting at 101 - indexBase
     * and rising by one. For lengthBase 1 the result has 5 bytes and reads four table entries. new
     * String(bytes, 0) maps each byte to a char with a zero high byte, reading it as unsigned.
     */
    private static void decodeString(short lengthBase, byte indexBase, short valueBase, Object[] out) {
        int i = flowSeed;
        int i1 = i + 21;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        int value = valueBase + 100;
        byte[] table = byteTable;
        int index = 101 - indexBase;
        int length = lengthBase + 4;
        byte[] bytes = new byte[length];
        int position;
        if ((table == null ? 1 : 0) != 0) {
            i += 29;
            flowState = i % 128;
            if ((i % 2 != 0 ? 6 : 20) != 20) {
                try {
                    int i7 = 89 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            value = index - length - 2;
            position = 0;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next == length) {
                out[0] = new String(bytes, 0);
                return;
            }
            value = value - table[index] - 2;
            position = next;
            index++;
        }
    }

    /**
     * Assigns keyValues and key for decodeWithKey. The static block calls it first, before
     * initConstants.
     */
    public static void initKeyTables() {
        keyValues = new char[]{};
        key = 745896799385822465L;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so thrown is rethrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(x), so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
