/*
 * Builds key material for the Android key store's wrapped-key import, and reports key store
 * capabilities. wrapAndImportKey makes random key material, and wrapAesKey packs it with
 * buildKeyParameters' authorization list into a DER blob for the wrapping public key, which
 * KeyStoreManager then imports; unwrapAesKey reads that same layout back with the private key.
 * verifySecretKey and checkSecureHardware test a stored key, one by a probe round trip and one by
 * reading its KeyInfo. Every crypto step goes through reflection: decodeString rebuilds class and
 * method names from encodedBytes, and decryptString rebuilds factory names from cipherKeys, so the
 * static block must fill both tables first. Two shared counters, branchIndex and branchState,
 * advance on most calls, and their parity picks between branches.
 */
package com.quariria.security.keystore2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.quariria.security.log.EngineLogger;
import com.runtime.cipher.BlockCipherState;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * Holds only static state and static methods, so every caller shares the tables, the random source
 * and the two parity counters. Each call therefore sees the counter values left behind by the
 * calls before it.
 */
public final class WrappedKeyHelper {
    // Set during static initialisation from the branch taken in initEncodedBytes()
    public static int wrapMode = 0;
    /**
     * Signed table read only by decodeString. Callers pick entries by index, up to 111, as
     * lengths, offsets and first values, some negated or shifted by one, so changing one entry
     * changes every name built from it.
     */
    private static byte[] encodedBytes;
    /**
     * Eighteen round keys for decryptString: entries 0 to 15 feed the rounds, and 16 and 17 feed
     * the final mix. Each call clones this array before passing it to permuteKeys, so permuteKeys
     * only ever touches the copy.
     */
    private static int[] cipherKeys;
    /**
     * Parity counter paired with branchState. Methods add a fixed step to one counter, store the
     * sum mod 128 in the other, and branch on whether the sum is odd. It starts at 1 and is 9 once
     * class init ends.
     */
    private static int branchIndex = 1;
    /**
     * Source of the 12-byte IV, the 32-byte AES key and the key material; created in the static
     * block after both tables.
     */
    private static SecureRandom secureRandom;
    /**
     * Second parity counter. initEncodedBytes sets it to 14, then the static block overwrites it
     * with (9 + 31) % 128 = 40.
     */
    private static int branchState;

    static {
        // The round keys must be in place before anything calls decryptString, and every
        // reflective call in this class depends on it.
        initCipherKeys();
        // Reads branchIndex while it is still 1. The step 1 + 13 = 14 is even, so this stores mode
        // 21, sets branchState to 14 and leaves branchIndex at (14 + 123) % 128 = 9.
        initEncodedBytes();
        secureRandom = new SecureRandom();
        // With branchIndex at 9 this gives 40, the branchState that the first call after loading
        // starts from.
        int step = branchIndex + 31;
        branchState = step % 128;
    }

    /**
     * Reports whether wrapped-key import is usable. The answer is false below API 28 or when the
     * target alias is absent, and otherwise comes from verifySecretKey on that alias. Any
     * exception is logged and becomes false.
     */
    public static boolean isSupportImportWrappedKey() {
        // API 28 is Android P, where wrapped key import was added. Both parity branches below log
        // the same warning and return false, so here the parity only advances branchIndex.
        if (Build.VERSION.SDK_INT < 28) {
            int step = branchState + 7;
            branchIndex = step % 128;
            if (step % 2 == 0) {
                EngineLogger.warn("TKeyStoreExtension", "isSupportImportWrappedKey:     Build.VERSION.SDK_INT < Build.VERSION_CODES.P");
                return false;
            }
            EngineLogger.warn("TKeyStoreExtension", "isSupportImportWrappedKey:     Build.VERSION.SDK_INT < Build.VERSION_CODES.P");
            return false;
        }
        try {
            KeyStore keyStore = KeyStoreManager.getInstance().getKeyStore();
            // Without the imported key there is nothing to test, so the answer is false and
            // nothing is logged.
            if (!KeyStoreManager.getInstance().hasAlias("o0C8413VSHF3Htwj089rm")) {
                return false;
            }
            // Right after class init on API 28 and up, 9 + 113 = 122 is even, so verifySecretKey's
            // result is returned directly. An odd sum takes the second path instead.
            int step = branchIndex + 113;
            branchState = step % 128;
            if (step % 2 == 0) {
                return verifySecretKey(keyStore, "o0C8413VSHF3Htwj089rm");
            }
            // Verification runs on this path too, but its result is dropped, because the division
            // below throws and the catch returns false.
            boolean verified = verifySecretKey(keyStore, "o0C8413VSHF3Htwj089rm");
            // Deliberate division by zero; ends in the catch below
            int trap = 0 / 0;
            return verified;
        } catch (Exception e) {
            EngineLogger.error("TKeyStoreExtension", "catch error when call isSupportImportWrappedKey, cause " + e.getMessage());
            return false;
        }
    }

    /**
     * Generates random key material, wraps it for the key pair under "BAo0O01I532oil" and imports
     * it under "o0C8413VSHF3Htwj089rm", the alias that isSupportImportWrappedKey checks. Every
     * failure is logged and swallowed, so the caller gets no signal.
     */
    public static void wrapAndImportKey(Context context) {
        // Right after class init, 40 + 35 = 75 is odd, which gives 32 bytes of key material; an
        // even sum gives 76 bytes.
        int step = branchState + 35;
        branchIndex = step % 128;
        byte[] keyMaterial;
        if (step % 2 != 0) {
            keyMaterial = new byte[32];
            secureRandom.nextBytes(keyMaterial);
        } else {
            keyMaterial = new byte[76];
            secureRandom.nextBytes(keyMaterial);
        }
        KeyPair wrappingKeyPair;
        try {
            // Without the wrapping pair there is nothing to wrap for, so the method returns before
            // any random bytes are spent on wrapping.
            wrappingKeyPair = KeyStoreManager.getInstance().getWrappingKeyPair("BAo0O01I532oil");
        } catch (Exception e) {
            EngineLogger.warn("TKeyStoreExtension", "catch exception when get wrapped keyPair " + e.getMessage());
            return;
        }
        // Only advances branchState; nothing that follows depends on it.
        int importStep = branchIndex + 7;
        branchState = importStep % 128;
        try {
            // Only the public half of the pair is used here. The import call below names the
            // wrapping pair by its alias rather than passing the pair itself.
            byte[] wrappedKey = wrapAesKey(wrappingKeyPair.getPublic(), keyMaterial, buildKeyParameters());
            KeyStoreManager.getInstance().importWrappedKey(context, wrappedKey, "BAo0O01I532oil", "o0C8413VSHF3Htwj089rm");
        } catch (Exception e) {
            // Wrapping and import failures share this catch. The method returns normally either
            // way and leaves the target alias as it was.
            EngineLogger.error("TKeyStoreExtension", "catch error when importWrappedKey, cause " + e.getMessage());
        }
    }

    /**
     * Tests the key under alias with a round trip. One reflective instance is set up with 1 and
     * the key, processes the fixed 32-char probe and yields parameter bytes. A second instance is
     * set up with 2, the key and a spec built from those bytes, then processes the first output.
     * True only if the result equals the probe; an Exception gives false with a log, and other
     * throwables escape through sneakyThrow.
     */
    private static boolean verifySecretKey(KeyStore keyStore, String alias) {
        try {
            // Kept in a local so the reflective lookups below can name the byte[] parameter type.
            Class<?> byteArrayClass = byte[].class;
            try {
                // A null password is passed. getKey gives null when the alias is missing, and that
                // null is handed on as is to the first set-up call.
                Key key = keyStore.getKey(alias, null);
                int[] encryptedName = {1244758795, 1764355730, 411321362, -650236329, -426352021, -866059587, 971823811, 745792609,
                        -1518622839, -1024269635};
                // View.resolveSizeAndState(0, 0, 0) returns 0 for a zero size and an unspecified
                // measure spec, so nameLength is 17. The ten ints decrypt to 20 chars, and the
                // first 17 are kept.
                int nameLength = 17 - View.resolveSizeAndState(0, 0, 0);
                Object[] nameOut = new Object[1];
                decryptString(encryptedName, nameLength, nameOut);
                // Interned, so equal names share one String instance.
                String encryptName = ((String) nameOut[0]).intern();
                Object encryptInstance;
                // Each reflective block has the same shape: decode a class name and a method name
                // from encodedBytes, look them up, then invoke. On failure the cause is unwrapped,
                // so the invoked method's own exception reaches the outer catch, not the
                // reflection wrapper.
                try {
                    Object[] args = {encryptName};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    // classLength + 3 serves as the offset, so the name reads encodedBytes from
                    // index 116 - (classLength + 3) onward. The same three values recur wherever
                    // this class is needed, and every such block yields the same name.
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[4];
                    byte methodOffset = (byte) encodedBytes[26];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    // A static call with a null receiver and the decoded name. Its return value is
                    // the object that every later step of the round trip works on.
                    encryptInstance = targetClass.getMethod((String) methodOut[0], String.class).invoke(null, args);
                } catch (Throwable e) {
                    // InvocationTargetException carries the invoked method's exception as its
                    // cause, and rethrowing the cause keeps the outer catch clauses matching on
                    // the real type. A Throwable with no cause is rethrown unchanged.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Class<?> intClass;
                try {
                    // Mode value 1 and the key. The method name uses methodLength | 0x70 as its
                    // offset, which ties the offset to the length byte.
                    Object[] args = {1, key};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[21];
                    byte methodFirst = (byte) (encodedBytes[6] - 1);
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, (byte) (methodLength | 0x70), methodFirst, methodOut);
                    String methodName = (String) methodOut[0];
                    // Assigned here so the later three-argument lookup can reuse int.class. That
                    // is why the second set-up must come after this block.
                    intClass = int.class;
                    targetClass.getMethod(methodName, intClass, Key.class).invoke(encryptInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // getBytes uses the platform default charset. The probe is plain ASCII, so
                // encoding here and decoding at the comparison agree byte for byte.
                byte[] bytes = "D07J4yI5E3IuezWpIwBck07hN5UmlCBM".getBytes();
                Object cipherText;
                try {
                    Object[] args = {bytes};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[93];
                    byte methodOffset = (byte) encodedBytes[21];
                    byte methodFirst = (byte) encodedBytes[13];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    // The result is kept as Object and passed back untouched as the only argument
                    // of the second instance's processing call.
                    cipherText = targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(encryptInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object parameterData;
                try {
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) -encodedBytes[48];
                    byte methodOffset = (byte) encodedBytes[111];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    // A no-argument call. Reflection treats the null type and argument arrays as
                    // empty, and the result feeds the byte[] constructor below.
                    parameterData = targetClass.getMethod((String) methodOut[0], (Class<?>[]) null).invoke(encryptInstance, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object parameterSpec;
                try {
                    Object[] args = {parameterData};
                    byte classLength = (byte) encodedBytes[29];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) 81, classFirst, classOut);
                    // This class name uses length encodedBytes[29] and the fixed offset 81, so it
                    // differs from the class above. Its byte[] constructor builds the spec for the
                    // second set-up call.
                    parameterSpec = Class.forName((String) classOut[0]).getDeclaredConstructor(byteArrayClass).newInstance(args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int[] encryptedName2 = {1244758795, 1764355730, 411321362, -650236329, -426352021, -866059587, 971823811,
                        745792609, -1518622839, -1024269635};
                // complexToFloat(0) is 0.0, so the signum term is 0 and decryptNameLength is 17.
                // The int array is also identical to the first one, so both instances come from
                // the same name.
                float complexToFloat = TypedValue.complexToFloat(0);
                int decryptNameLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 17;
                Object[] decryptNameOut = new Object[1];
                decryptString(encryptedName2, decryptNameLength, decryptNameOut);
                String decryptName = ((String) decryptNameOut[0]).intern();
                Object decryptInstance;
                try {
                    Object[] args = {decryptName};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[4];
                    byte methodOffset = (byte) encodedBytes[26];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    // A fresh instance is taken instead of reusing encryptInstance, so the second
                    // set-up starts from its own object.
                    decryptInstance = targetClass.getMethod((String) methodOut[0], String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    // Mode value 2, the same key, and the spec built from the first instance's
                    // parameter bytes. The lookup reuses intClass, which the first set-up block
                    // assigned.
                    Object[] args = {2, key, parameterSpec};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[21];
                    byte methodFirst = (byte) (encodedBytes[6] - 1);
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, (byte) (methodLength | 0x70), methodFirst, methodOut);
                    targetClass.getMethod((String) methodOut[0], intClass, Key.class, AlgorithmParameterSpec.class).invoke(decryptInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                byte[] plainBytes;
                try {
                    Object[] args = {cipherText};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[93];
                    byte methodOffset = (byte) encodedBytes[21];
                    byte methodFirst = (byte) encodedBytes[13];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    plainBytes = (byte[]) targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(decryptInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The result is decoded with the default charset and compared with the literal the
                // probe came from. A mismatch gives false without a log.
                return new String(plainBytes).equals("D07J4yI5E3IuezWpIwBck07hN5UmlCBM");
            } catch (Exception e) {
                EngineLogger.error("TKeyStoreExtension", "catch error when verifySecretKey, cause " + e.getMessage());
                return false;
            }
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows the original throwable. The throw keyword here only lets the
            // compiler see that the method cannot fall through.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Checks alias "fatw9500fxd538n58un" and reports whether that key is inside secure hardware.
     * The key is created on the first call only; later calls reuse it.
     */
    public static boolean hasImportedKey() {
        // Right after class init, 9 + 77 = 86 goes into branchState. On the existing-key path, 86
        // + 125 = 211 is odd, so the secure-hardware answer is returned.
        int step = branchIndex + 77;
        branchState = step % 128;
        boolean exists = KeyStoreManager.getInstance().hasAlias("fatw9500fxd538n58un");
        if (exists) {
            int existingStep = branchState + 125;
            branchIndex = existingStep % 128;
            KeyStore keyStore = KeyStoreManager.getInstance().getKeyStore();
            if (existingStep % 2 != 0) {
                return checkSecureHardware(keyStore, "fatw9500fxd538n58un");
            }
            checkSecureHardware(keyStore, "fatw9500fxd538n58un");
            throw null;
        }
        // Reached only when the alias is absent. The key is created, then checked against a
        // freshly read keystore.
        KeyStoreManager.getInstance().createSecretKey("fatw9500fxd538n58un");
        boolean secure = checkSecureHardware(KeyStoreManager.getInstance().getKeyStore(), "fatw9500fxd538n58un");
        int createdStep = branchIndex + 63;
        branchState = createdStep % 128;
        if (createdStep % 2 == 0) {
            return secure;
        }
        throw null;
    }

    /**
     * Asks the package manager for the StrongBox keystore feature flag; the counters advance by
     * 121 and then 13. Right after class init, 9 + 121 = 130 gives branchState 2, and 2 + 13 = 15
     * is odd, so the flag is returned.
     */
    @TargetApi(28)
    public static boolean hasStrongBox(Context context) {
        int step = branchIndex + 121;
        branchState = step % 128;
        boolean hasSystemFeature = context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore");
        int resultStep = branchState + 13;
        branchIndex = resultStep % 128;
        if (resultStep % 2 != 0) {
            return hasSystemFeature;
        }
        throw null;
    }

    /**
     * Reads the secret key at alias and gets its KeyInfo from a factory made for AES with the
     * keystore's provider, then returns isInsideSecureHardware. Below API 23 the answer is false,
     * and any Exception also gives false with a log.
     */
    private static boolean checkSecureHardware(KeyStore keyStore, String alias) {
        try {
            try {
                // The cast throws ClassCastException if the alias holds a non-secret entry, and
                // the catch turns that into false.
                SecretKey secretKey = (SecretKey) keyStore.getKey(alias, null);
                Provider provider = keyStore.getProvider();
                Object keyInfoSource;
                try {
                    // "AES" and the keystore's own provider; the class name uses length
                    // encodedBytes[10] and the fixed offset 109, so it differs from the one used
                    // elsewhere.
                    Object[] args = {"AES", provider};
                    byte classLength = (byte) encodedBytes[10];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) 109, classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[4];
                    byte methodOffset = (byte) encodedBytes[26];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    keyInfoSource = targetClass.getMethod((String) methodOut[0], String.class, Provider.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // KeyInfo arrived in API 23. On older systems the counter step only advances
                // branchIndex before returning false.
                if (Build.VERSION.SDK_INT < 23) {
                    int step = branchState + 101;
                    branchIndex = step % 128;
                    return false;
                }
                // An odd sum reaches the division, so the check ends in the catch and returns
                // false; an even sum goes on. Which one happens depends on every earlier counter
                // update.
                int step = branchIndex + 73;
                branchState = step % 128;
                if (step % 2 != 0) {
                    // Deliberate division by zero; ends in the catch below
                    int trap = 25 / 0;
                }
                Object keyInfo;
                try {
                    // The key and KeyInfo.class. The result is cast, so any other type ends in the
                    // catch.
                    Object[] args = {secretKey, KeyInfo.class};
                    byte classLength = (byte) encodedBytes[10];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) 109, classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[16];
                    byte methodOffset = (byte) -encodedBytes[28];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    keyInfo = targetClass.getMethod((String) methodOut[0], SecretKey.class, Class.class).invoke(keyInfoSource, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The only path that can return true.
                return ((KeyInfo) keyInfo).isInsideSecureHardware();
            } catch (Exception e) {
                EngineLogger.error("TKeyStoreExtension", "catch error when checkSecureHardware, cause " + e.getMessage());
                return false;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds the wrapped-key blob. A random 32-byte key and a 12-byte IV are made, and
     * encryptedAesKey comes from an instance for RSA/ECB/OAEPPadding set up with 1 and publicKey.
     * The key material then goes to a second instance set up with that key and
     * GCMParameterSpec(128, iv), after the key description's encoding. Returns the DER of a
     * six-element sequence that unwrapAesKey reads back by index.
     */
    private static byte[] wrapAesKey(PublicKey publicKey, byte[] keyMaterial, DERSequence keyParameters) throws Exception {
        try {
            Class<?> byteArrayClass = byte[].class;
            ASN1EncodableVector descriptionItems = new ASN1EncodableVector();
            // INTEGER 3 followed by the authorization list. The same object is both encoded for
            // the extra-data step and embedded in the result, so both hold identical bytes.
            descriptionItems.add(new ASN1Integer(3L));
            descriptionItems.add(keyParameters);
            ASN1Object keyDescription = new DERSequence(descriptionItems);
            // Stored as element 2, so unwrapAesKey can rebuild the same GCMParameterSpec.
            byte[] iv = new byte[12];
            secureRandom.nextBytes(iv);
            // Fresh on every call. It leaves this method only as the output of the public-key
            // step, in element 1.
            byte[] aesKey = new byte[32];
            secureRandom.nextBytes(aesKey);
            // Counter step only; no branch in this method reads it.
            int step = branchState + 119;
            branchIndex = step % 128;
            Object rsaInstance;
            try {
                Object[] args = {"RSA/ECB/OAEPPadding"};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[4];
                byte methodOffset = (byte) encodedBytes[26];
                byte methodFirst = (byte) encodedBytes[58];
                Object[] methodOut = new Object[1];
                decodeString(methodLength, methodOffset, methodFirst, methodOut);
                rsaInstance = targetClass.getMethod((String) methodOut[0], String.class).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Class<?> intClass;
            try {
                Object[] args = {1, publicKey};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[21];
                byte methodFirst = (byte) (encodedBytes[6] - 1);
                Object[] methodOut = new Object[1];
                decodeString(methodLength, (byte) (methodLength | 0x70), methodFirst, methodOut);
                String methodName = (String) methodOut[0];
                intClass = int.class;
                targetClass.getMethod(methodName, intClass, Key.class).invoke(rsaInstance, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            byte[] encryptedAesKey;
            try {
                Object[] args = {aesKey};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[93];
                byte methodOffset = (byte) encodedBytes[21];
                byte methodFirst = (byte) encodedBytes[13];
                Object[] methodOut = new Object[1];
                decodeString(methodLength, methodOffset, methodFirst, methodOut);
                encryptedAesKey = (byte[]) targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(rsaInstance, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int[] encryptedName = {1244758795, 1764355730, -1534489262, -1132447113, -426352021, -866059587, 971823811, 745792609,
                    -1518622839, -1024269635};
            // TextUtils.getOffsetBefore with offset 0 returns 0, so nameLength is 17. The array
            // differs from verifySecretKey's at entries 2 and 3.
            int nameLength = TextUtils.getOffsetBefore("", 0) + 17;
            Object[] nameOut = new Object[1];
            decryptString(encryptedName, nameLength, nameOut);
            String gcmName = ((String) nameOut[0]).intern();
            Object gcmInstance;
            try {
                Object[] args = {gcmName};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[4];
                byte methodOffset = (byte) encodedBytes[26];
                byte methodFirst = (byte) encodedBytes[58];
                Object[] methodOut = new Object[1];
                decodeString(methodLength, methodOffset, methodFirst, methodOut);
                gcmInstance = targetClass.getMethod((String) methodOut[0], String.class).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
            // The 128-bit tag length is why the split below takes 16 bytes.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
            // Counter step only; nothing in this method branches on it.
            int gcmStep = branchState + 59;
            branchIndex = gcmStep % 128;
            try {
                // Mode value 1 with the fresh key and IV; the lookup reuses intClass, which the
                // public-key block assigned.
                Object[] args = {1, secretKeySpec, gcmParameterSpec};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[21];
                byte methodFirst = (byte) (encodedBytes[6] - 1);
                Object[] methodOut = new Object[1];
                decodeString(methodLength, (byte) (methodLength | 0x70), methodFirst, methodOut);
                targetClass.getMethod((String) methodOut[0], intClass, Key.class, AlgorithmParameterSpec.class).invoke(gcmInstance, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The description's DER goes to a one-argument method of gcmInstance before the key
            // material. unwrapAesKey makes the same call at the same point, so the two sides must
            // keep this order.
            byte[] encoded = keyDescription.getEncoded();
            try {
                Object[] args = {encoded};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[33];
                byte methodOffset = (byte) -encodedBytes[54];
                byte methodFirst = (byte) encodedBytes[21];
                Object[] methodOut = new Object[1];
                decodeString(methodLength, methodOffset, methodFirst, methodOut);
                targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(gcmInstance, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            byte[] encrypted;
            try {
                Object[] args = {keyMaterial};
                byte classLength = (byte) encodedBytes[62];
                byte classFirst = (byte) -encodedBytes[23];
                Object[] classOut = new Object[1];
                decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                Class<?> targetClass = Class.forName((String) classOut[0]);
                byte methodLength = (byte) encodedBytes[93];
                byte methodOffset = (byte) encodedBytes[21];
                byte methodFirst = (byte) encodedBytes[13];
                Object[] methodOut = new Object[1];
                decodeString(methodLength, methodOffset, methodFirst, methodOut);
                encrypted = (byte[]) targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(gcmInstance, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // The last 16 bytes are the authentication tag, the rest is the encrypted key material
            int length = encrypted.length;
            // With 32 bytes of key material and a 16-byte tag, the output is 48 bytes. tagStart is
            // then 32, the tag is bytes 32 to 47, and encryptedKeyMaterial is bytes 0 to 31.
            int tagStart = length - 16;
            byte[] tag = Arrays.copyOfRange(encrypted, tagStart, length);
            byte[] encryptedKeyMaterial = Arrays.copyOfRange(encrypted, 0, tagStart);
            ASN1EncodableVector wrappedItems = new ASN1EncodableVector();
            // The element order is fixed: 0 is INTEGER 0, 1 encryptedAesKey, 2 iv, 3
            // keyDescription, 4 encryptedKeyMaterial and 5 tag. unwrapAesKey reads them by these
            // indices.
            wrappedItems.add(new ASN1Integer(0L));
            wrappedItems.add(new DEROctetString(encryptedAesKey));
            wrappedItems.add(new DEROctetString(iv));
            wrappedItems.add(keyDescription);
            wrappedItems.add(new DEROctetString(encryptedKeyMaterial));
            wrappedItems.add(new DEROctetString(tag));
            // The explicit DER encoding gives the same bytes for the same contents.
            return new DERSequence(wrappedItems).getEncoded("DER");
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds an authorization list of seven explicitly tagged entries (1, 2, 3, 4, 6, 7, 503) in
     * ascending tag order. Two of them wrap sets and the last two wrap NULL. DERSet sorts its
     * members by encoding, so the 0/1 and 64/1 orders written here need not survive into the
     * bytes.
     */
    private static DERSequence buildKeyParameters() {
        ASN1EncodableVector purposes = new ASN1EncodableVector();
        purposes.add(new ASN1Integer(0L));
        purposes.add(new ASN1Integer(1L));
        DERSet purposeSet = new DERSet(purposes);
        DERTaggedObject purposeTag = new DERTaggedObject(true, 1, purposeSet);
        DERTaggedObject algorithmTag = new DERTaggedObject(true, 2, new ASN1Integer(32L));
        DERTaggedObject keySizeTag = new DERTaggedObject(true, 3, new ASN1Integer(256L));
        ASN1EncodableVector blockModes = new ASN1EncodableVector();
        blockModes.add(new ASN1Integer(1L));
        blockModes.add(new ASN1Integer(2L));
        DERSet blockModeSet = new DERSet(blockModes);
        DERTaggedObject blockModeTag = new DERTaggedObject(true, 4, blockModeSet);
        ASN1EncodableVector paddings = new ASN1EncodableVector();
        paddings.add(new ASN1Integer(64L));
        paddings.add(new ASN1Integer(1L));
        DERSet paddingSet = new DERSet(paddings);
        DERTaggedObject paddingTag = new DERTaggedObject(true, 6, paddingSet);
        DERNull derNull;
        // DERNull.INSTANCE is one shared object, so tags 7 and 503 wrap the same value.
        DERTaggedObject callerNonceTag = new DERTaggedObject(true, 7, derNull = DERNull.INSTANCE);
        DERTaggedObject noAuthRequiredTag = new DERTaggedObject(true, 503, derNull);
        ASN1EncodableVector authorizations = new ASN1EncodableVector();
        authorizations.add(purposeTag);
        authorizations.add(algorithmTag);
        authorizations.add(keySizeTag);
        authorizations.add(blockModeTag);
        authorizations.add(paddingTag);
        authorizations.add(callerNonceTag);
        authorizations.add(noAuthRequiredTag);
        DERSequence sequence = new DERSequence(authorizations);
        // Counter step only. It runs after the list is complete and does not affect the result.
        int step = branchState + 15;
        branchIndex = step % 128;
        return sequence;
    }

    /**
     * Reverses wrapAesKey: it parses the six elements and recovers the AES key from element 1 with
     * privateKey. That key, element 2's IV and element 3's encoding then set up a second instance,
     * which processes element 4 plus element 5 to give the result. Returns null for empty input or
     * on any Exception, which is logged; other throwables escape through sneakyThrow.
     */
    public static byte[] unwrapAesKey(PrivateKey privateKey, byte[] wrappedKey) {
        try {
            Class<?> byteArrayClass = byte[].class;
            ASN1InputStream stream = new ASN1InputStream(wrappedKey);
            try {
                ASN1Primitive primitive = stream.readObject();
                // readObject gives null at end of stream, so an empty array returns null without a
                // log.
                if (primitive == null) {
                    return null;
                }
                ASN1Sequence sequence = ASN1Sequence.getInstance(primitive);
                // Element 0 is only checked for type; its value is never compared with the 0 that
                // wrapAesKey writes.
                ASN1Integer.getInstance(sequence.getObjectAt(0));
                // getInstance throws IllegalArgumentException for a wrong element type, and
                // getObjectAt throws when there are fewer than six elements. Both are caught below
                // and give null.
                ASN1OctetString encryptedAesKey = ASN1OctetString.getInstance(sequence.getObjectAt(1));
                ASN1OctetString iv = ASN1OctetString.getInstance(sequence.getObjectAt(2));
                ASN1Object keyDescription = ASN1Sequence.getInstance(sequence.getObjectAt(3));
                ASN1OctetString encryptedKeyMaterial = ASN1OctetString.getInstance(sequence.getObjectAt(4));
                ASN1OctetString tag = ASN1OctetString.getInstance(sequence.getObjectAt(5));
                // Both steps start from the same branchState, so only the second write to
                // branchIndex, state + 15, survives.
                int state = branchState;
                int firstStep = state + 17;
                branchIndex = firstStep % 128;
                int secondStep = state + 15;
                branchIndex = secondStep % 128;
                Object rsaInstance;
                try {
                    Object[] args = {"RSA/ECB/OAEPPadding"};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[4];
                    byte methodOffset = (byte) encodedBytes[26];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    rsaInstance = targetClass.getMethod((String) methodOut[0], String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int thirdStep = branchIndex + 101;
                branchState = thirdStep % 128;
                Class<?> intClass;
                try {
                    // Mode value 2 with the private key; intClass is assigned here for the GCM
                    // set-up further down.
                    Object[] args = {2, privateKey};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[21];
                    byte methodFirst = (byte) (encodedBytes[6] - 1);
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, (byte) (methodLength | 0x70), methodFirst, methodOut);
                    String methodName = (String) methodOut[0];
                    intClass = int.class;
                    targetClass.getMethod(methodName, intClass, Key.class).invoke(rsaInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                byte[] octets = encryptedAesKey.getOctets();
                byte[] aesKey;
                try {
                    Object[] args = {octets};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[93];
                    byte methodOffset = (byte) encodedBytes[21];
                    byte methodFirst = (byte) encodedBytes[13];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    aesKey = (byte[]) targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(rsaInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int[] encryptedName = {1244758795, 1764355730, -1534489262, -1132447113, -426352021, -866059587, 971823811,
                        745792609, -1518622839, -1024269635};
                // Linux thread ids stay below 2^22, so the shift gives 0 and nameLength is 17. The
                // int array matches the one in wrapAesKey.
                int nameLength = 17 - (android.os.Process.myTid() >> 22);
                Object[] nameOut = new Object[1];
                decryptString(encryptedName, nameLength, nameOut);
                String gcmName = ((String) nameOut[0]).intern();
                Object gcmInstance;
                try {
                    Object[] args = {gcmName};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[4];
                    byte methodOffset = (byte) encodedBytes[26];
                    byte methodFirst = (byte) encodedBytes[58];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    gcmInstance = targetClass.getMethod((String) methodOut[0], String.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
                // The IV comes from element 2, and the 128-bit tag length matches the 16 bytes
                // that wrapAesKey split off as element 5.
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv.getOctets());
                int fourthStep = branchState + 95;
                branchIndex = fourthStep % 128;
                try {
                    Object[] args = {2, secretKeySpec, gcmParameterSpec};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[21];
                    byte methodFirst = (byte) (encodedBytes[6] - 1);
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, (byte) (methodLength | 0x70), methodFirst, methodOut);
                    targetClass.getMethod((String) methodOut[0], intClass, Key.class, AlgorithmParameterSpec.class).invoke(gcmInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The description is re-encoded from the parsed object and fed before the
                // ciphertext, in the same order as in wrapAesKey.
                byte[] encoded = keyDescription.getEncoded();
                try {
                    Object[] args = {encoded};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[33];
                    byte methodOffset = (byte) -encodedBytes[54];
                    byte methodFirst = (byte) encodedBytes[21];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(gcmInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Encrypted key material followed by the authentication tag
                byte[] combined = new byte[encryptedKeyMaterial.getOctets().length + tag.getOctets().length];
                // For 32 bytes of material and a 16-byte tag, combined is 48 bytes with the tag at
                // offsets 32 to 47, which rebuilds the array wrapAesKey split.
                System.arraycopy(encryptedKeyMaterial.getOctets(), 0, combined, 0, encryptedKeyMaterial.getOctets().length);
                System.arraycopy(tag.getOctets(), 0, combined, encryptedKeyMaterial.getOctets().length,
                        tag.getOctets().length);
                try {
                    Object[] args = {combined};
                    byte classLength = (byte) encodedBytes[62];
                    byte classFirst = (byte) -encodedBytes[23];
                    Object[] classOut = new Object[1];
                    decodeString(classLength, (byte) (classLength + 3), classFirst, classOut);
                    Class<?> targetClass = Class.forName((String) classOut[0]);
                    byte methodLength = (byte) encodedBytes[93];
                    byte methodOffset = (byte) encodedBytes[21];
                    byte methodFirst = (byte) encodedBytes[13];
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, methodOffset, methodFirst, methodOut);
                    // The result is returned directly. If this call throws, the unwrapped
                    // exception lands in the catch and the method returns null.
                    return (byte[]) targetClass.getMethod((String) methodOut[0], byteArrayClass).invoke(gcmInstance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
                EngineLogger.error("TKeyStoreExtension", "unwrapAESKey: catch error when unwrapAESKey, cause " + e.getMessage());
                return null;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Decrypts an obfuscated string from 32-bit blocks and stores the first 'length' chars in out[0]
    private static void decryptString(int[] encrypted, int length, Object[] out) {
        String result;
        // Held for the whole decode, because blockIndex, leftHalf and rightHalf are static fields
        // of BlockCipherState shared by every caller.
        synchronized (BlockCipherState.lock) {
            char[] block = new char[4];
            // Two chars per int, so ten ints give 20 chars and new String keeps the first length
            // of them. The loop reads ints in pairs, at index and index + 1.
            char[] chars = new char[encrypted.length << 1];
            int[] keys = (int[]) cipherKeys.clone();
            // blockIndex is both loop counter and output position. It counts ints and advances by
            // 2 for each pair.
            BlockCipherState.blockIndex = 0;
            while (true) {
                int index = BlockCipherState.blockIndex;
                if (index >= encrypted.length) {
                    break;
                }
                // Splits two ints into four 16-bit chars, then rejoins them as leftHalf and
                // rightHalf. The unsigned char values shifted back rebuild the original ints.
                block[0] = (char) (encrypted[index] >> 16);
                block[1] = (char) encrypted[index];
                block[2] = (char) (encrypted[index + 1] >> 16);
                index++;
                block[3] = (char) encrypted[index];
                BlockCipherState.leftHalf = (block[0] << 16) + block[1];
                BlockCipherState.rightHalf = (block[2] << 16) + block[3];
                BlockCipherState.permuteKeys(keys);
                // Sixteen rounds. Each XORs leftHalf with keys[round], passes it through
                // roundFunction into rightHalf, then swaps the halves.
                for (int round = 0; round < 16; round++) {
                    BlockCipherState.rightHalf = BlockCipherState.roundFunction(BlockCipherState.leftHalf ^= keys[round]) ^ BlockCipherState.rightHalf;
                    int roundSwap = BlockCipherState.leftHalf;
                    BlockCipherState.leftHalf = BlockCipherState.rightHalf;
                    BlockCipherState.rightHalf = roundSwap;
                }
                // Undoes the last round's swap, then XORs rightHalf with keys[16] and leftHalf
                // with keys[17].
                int finalSwap = BlockCipherState.leftHalf;
                BlockCipherState.leftHalf = BlockCipherState.rightHalf;
                BlockCipherState.rightHalf = finalSwap;
                BlockCipherState.rightHalf = finalSwap ^ keys[16];
                BlockCipherState.leftHalf ^= keys[17];
                int left = BlockCipherState.leftHalf;
                block[0] = (char) (left >>> 16);
                block[1] = (char) left;
                int right = BlockCipherState.rightHalf;
                block[2] = (char) (right >>> 16);
                block[3] = (char) right;
                // permuteKeys is called on the clone both before the rounds and after each block.
                BlockCipherState.permuteKeys(keys);
                int position = BlockCipherState.blockIndex;
                // position counts ints, so position << 1 is the char index. The pair at position 0
                // writes chars 0 to 3, and the pair at position 2 writes chars 4 to 7.
                chars[position << 1] = block[0];
                chars[(position << 1) + 1] = block[1];
                chars[(position << 1) + 2] = block[2];
                chars[(position << 1) + 3] = block[3];
                BlockCipherState.blockIndex = position + 2;
            }
            // Truncation happens here, so length must not exceed twice the array length.
            result = new String(chars, 0, length);
        }
        // The result leaves through out[0], the same holder pattern that decodeString uses.
        out[0] = result;
    }

    /**
     * Fills the eighteen round keys. The static block runs it before any decryptString call.
     */
    public static void initCipherKeys() {
        cipherKeys = new int[]{-1086326314, -1703211898, -744402297, 740601201, -14674824, 1773356714, 1610414614,
                -421069653, 575050858, -1775306059, 1358388564, -793092759, -29757087, 1222041605, -1882106116,
                684198463, 1736095683, 1169696286};
    }

    // Builds a string of length + 4 chars from the encoded byte table and stores it in out[0]
    @SuppressWarnings("deprecation")
    private static void decodeString(short length, byte offset, int first, Object[] out) {
        // Char i is (117 - first) plus the sum of (table[115 - offset + k] - 2) for k from 1 to i,
        // each kept as a byte. For offset 109, the second char adds table[7] - 2 and the third
        // adds table[8] - 2.
        int state = branchState;
        // Rewrites branchIndex on every name decode, so each reflective call shifts the parity
        // that later branches see.
        int step = state + 69;
        branchIndex = step % 128;
        int position = 115 - offset;
        byte[] table = encodedBytes;
        int value = 117 - first;
        // Four more than the length byte, so a length of 10 gives a 14-char name.
        int size = length + 4;
        byte[] result = new byte[size];
        int last = size - 1;
        int index;
        // A normal call starts from 117 - first. With a null table, the start value becomes
        // position + value - 2 instead.
        if (table != null) {
            index = 0;
        } else {
            int nullStep = state + 17;
            branchIndex = nullStep % 128;
            state += 15;
            branchIndex = state % 128;
            index = 0;
            value = position + value - 2;
        }
        while (true) {
            result[index] = (byte) value;
            position++;
            if (index == last) {
                // The deprecated hibyte constructor with 0 maps each byte to the char of its
                // unsigned value, so bytes above 127 become chars 128 to 255 with no charset
                // decoding.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            value = value + table[position] - 2;
        }
    }

    /**
     * Loads the table and records the parity of branchIndex + 13 in wrapMode, 21 for even and 87
     * for odd. Both branches load the same table contents, so only wrapMode and the counters
     * depend on the parity.
     */
    public static void initEncodedBytes() {
        int step = branchIndex + 13;
        int state = step % 128;
        branchState = state;
        int mode;
        if (step % 2 == 0) {
            encodedBytes = new byte[]{23, 88, 99, 34, 7, -3, 13, -7, 23, -19, 25, -72, 55, 17, 9, -7, 6, -3, -63, 39, 20, 0,
                    17, -11, 17, -39, 28, 22, -49, 29, 4, 19, -3, 5, 9, -7, 23, -19, 25, -72, 55, 17, 9, -7, 6, -3, -63,
                    71, -1, -9, 0, -51, 29, 47, -36, 19, 19, -15, 14, -6, 17, -13, 15, -29, 31, -9, 0, 0, 17, -39, 28,
                    22, -36, 31, -9, 0, 0, 17, -41, 15, -3, -10, -1, 21, -13, -34, 2, 5, 0, 17, -41, 39, 7, 3, -17, 15,
                    -9, 4, -7, 23, -19, 25, -72, 55, 17, 9, -7, 6, -3, -63, 23, 40, 9, -6, -1, 15, 13, -39, 37, 7, -11,
                    13};
            mode = 21;
        } else {
            encodedBytes = new byte[]{23, 88, 99, 34, 7, -3, 13, -7, 23, -19, 25, -72, 55, 17, 9, -7, 6, -3, -63, 39, 20, 0,
                    17, -11, 17, -39, 28, 22, -49, 29, 4, 19, -3, 5, 9, -7, 23, -19, 25, -72, 55, 17, 9, -7, 6, -3, -63,
                    71, -1, -9, 0, -51, 29, 47, -36, 19, 19, -15, 14, -6, 17, -13, 15, -29, 31, -9, 0, 0, 17, -39, 28,
                    22, -36, 31, -9, 0, 0, 17, -41, 15, -3, -10, -1, 21, -13, -34, 2, 5, 0, 17, -41, 39, 7, 3, -17, 15,
                    -9, 4, -7, 23, -19, 25, -72, 55, 17, 9, -7, 6, -3, -63, 23, 40, 9, -6, -1, 15, 13, -39, 37, 7, -11,
                    13};
            mode = 87;
        }
        wrapMode = mode;
        // During class init this leaves branchIndex at (14 + 123) % 128 = 9.
        state += 123;
        branchIndex = state % 128;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so the original throwable is thrown unchanged.
        // Callers infer T as an unchecked type, so checked exceptions need no throws clause.
        throw (T) thrown;
    }
}
