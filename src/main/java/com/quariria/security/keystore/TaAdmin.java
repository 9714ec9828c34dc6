/*
 * Wraps a key storage engine behind one object. The engine is chosen lazily on first use: the
 * platform key store if the constructor obtained it, otherwise a compat store when the device
 * capability check asks for one. When neither applies, every delegating method returns its
 * fallback of null, false or -1. initialize stores the callback and creates the wrap key pair at
 * once. After three seconds a timer thread starts a worker that imports a test wrapped key and
 * posts a message to a main-looper handler, which reports to the callback based on isKeyReady.
 * encrypt and decrypt run through doCipherOperate, which builds its calls from strings produced by
 * two static decoders that share a static key offset and byte table.
 */
package com.quariria.security.keystore;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.quariria.key.ble.store.AndroidKeyStoreEngine;
import com.quariria.key.business.key.CompatKeyStore;
import com.quariria.security.DeviceCapability;
import com.quariria.security.KeyVault;
import com.quariria.security.callback.ResultCallback;
import com.quariria.security.errors.KeyStoreUnavailable;
import com.quariria.security.errors.WrappedKeyPairError;
import com.quariria.security.keystore.engine.KeyStoreEngine;
import com.quariria.security.keystore2.WrappedKeyHelper;
import com.quariria.security.log.EngineLogger;
import com.stringcodec.runtime.DecoderState;

import java.lang.ref.WeakReference;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

/**
 * Instances keep their chosen engine in a field cached by getEngine under the instance lock, so
 * once a choice is made every method uses that same engine.
 */
public final class TaAdmin {

    private static final String TAG = "TaAdmin";

    public static final int DEFAULT_MODE = 0x22;

    /**
     * Built lazily by getKeyVault from the context and the Base64 public key; it stays null while
     * the context is gone.
     */
    private KeyVault keyVault;

    /**
     * Null until getEngine picks one; if no store is available it stays null and getEngine repeats
     * the choice on each call.
     */
    private KeyStoreEngine engine = null;

    /**
     * Held weakly so this object does not keep the context alive; any get() may return null once
     * the context is collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Null when the platform key store lookup threw in the constructor, which steers getEngine
     * toward the compat store.
     */
    private KeyStore androidKeyStore = null;

    /**
     * Set by initialize and read by the handler when the test import finishes, so the handler
     * relies on initialize having run first.
     */
    private ResultCallback resultCallback;

    /**
     * Bound to the main looper so the callback runs on the main thread, whichever worker thread
     * posted the finish message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what are passed to the base class and otherwise ignored.
            if (msg.what == MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH) {
                // isKeyReady may delete a pair that fails its check, so the error branch can also
                // leave the store without that pair.
                if (isKeyReady()) {
                    resultCallback.onSuccess();
                } else {
                    EngineLogger.e(TAG, "MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH： can't generate wrapped keypair ");
                    resultCallback.onError(new WrappedKeyPairError((byte) 0));
                }
            }
        }
    };

    /**
     * Posted by the importTestWrappedKey worker when it ends, whether or not the import threw.
     */
    private static final int MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH = 1;

    /**
     * KeyStore.getInstance only looks up the provider and nothing loads the store here. A failure
     * is logged and leaves androidKeyStore null.
     */
    public TaAdmin(Context context) {
        contextRef = new WeakReference<>(context);
        try {
            androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            EngineLogger.i(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Synchronized so the timer's worker and a caller cannot each build an engine; the first
     * non-null choice is cached and returned from then on.
     */
    private synchronized KeyStoreEngine getEngine() {
        if (engine != null) {
            return engine;
        }

        if (androidKeyStore != null) {
            EngineLogger.i(TAG, "use android key store");
            engine = new AndroidKeyStoreEngine(androidKeyStore);
            return engine;
        }

        // Reached only when the platform lookup failed; the compat store receives whatever the
        // weak reference holds, possibly null.
        if (DeviceCapability.needsCompatStore()) {
            EngineLogger.i(TAG, "use compat key store");
            engine = new CompatKeyStore(contextRef.get());
        }

        return engine;
    }

    /**
     * Fails at once with KeyStoreUnavailable under the same condition in which getEngine would
     * find no engine, so the steps below have an engine to work with.
     */
    public final void initialize(ResultCallback callback) {
        this.resultCallback = callback;
        if (androidKeyStore == null && !DeviceCapability.needsCompatStore()) {
            callback.onError(new KeyStoreUnavailable());
            return;
        }

        // Runs on the caller's thread before the timer is scheduled, so the wrap pair exists, or
        // its failure has been logged, before the test import starts.
        genWrapKeyPair();

        // self captures the outer instance for the static bridge methods the TimerTask calls.
        TaAdmin self = this;
        // A new Timer is created on each call. After the three-second delay its thread hands the
        // work to importTestWrappedKey's own thread, passing null if the context has been
        // collected by then.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                scheduleImport(self, getContextRef(self).get());
            }
        }, 3000L);
    }

    /**
     * Creates the vault once and caches it. While the context is gone it returns null without
     * setting the field, so a later call can try again.
     */
    public final KeyVault getKeyVault() {
        if (keyVault == null) {
            if (contextRef.get() != null) {
                keyVault = KeyVault.create(contextRef.get(), readPublicKey());
            } else {
                return null;
            }
        }
        return keyVault;
    }

    /**
     * Loads the pair stored under the empty alias and returns its encoded public key as
     * Base64.DEFAULT text, which includes line breaks. Any exception, including one from a missing
     * engine, yields the empty string.
     */
    private String readPublicKey() {
        String publicKeyStr = "";
        try {
            String keyName = "";
            KeyPair keyPair = getEngine().loadKeyPair(keyName);
            if (keyPair != null) {
                publicKeyStr = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            EngineLogger.e(TAG, "readPublicKey: catch exception when checkImportResult " + e.getMessage());
        }
        return publicKeyStr;
    }

    /**
     * Runs the import on a new thread so the timer thread is not blocked. The finish message is
     * sent even when the import throws, so the handler always gets a result for each run.
     */
    private void importTestWrappedKey(final Context context) {
        final TaAdmin self = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WrappedKeyHelper.wrapAndImportKey(context);
                } catch (Exception e) {
                    EngineLogger.e(TAG, "catch error when importTestWrappedKey " + e.getMessage());
                }

                // The handler reads only the what field, so no other field of the message is
                // filled in.
                Message msg = new Message();
                msg.what = MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH;
                getHandler(self).sendMessage(msg);
            }
        }).start();
    }

    /**
     * Creates the wrap pair under the empty alias with a null third argument. Failures are only
     * logged, so initialize carries on and isKeyReady judges the outcome later.
     */
    private void genWrapKeyPair() {
        KeyPair keyPair = null;
        try {
            String wrapKeyAlias = "";
            keyPair = getEngine().createKeyPair(contextRef.get(), wrapKeyAlias, null);
        } catch (Exception e) {
            EngineLogger.w(TAG, "catch error when genWrapKeyPair, cause " + e.getMessage());
        }
        if (keyPair != null) {
            EngineLogger.i(TAG, "publicKeyStr = " + Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT));
        } else {
            EngineLogger.e(TAG, "keyPair == null  can't create wrapped key pair");
        }
    }

    /**
     * Three outcomes: no engine or no key under the empty alias gives false; a pair that passes
     * checkKeyPair gives true; a present pair that fails the check is deleted and false is
     * returned.
     */
    public final boolean isKeyReady() {
        if (getEngine() == null) {
            return false;
        }

        String keyName = "";
        if (!getEngine().keyPresent(keyName)) {
            return false;
        }

        if (getEngine().checkKeyPair(keyName)) {
            return true;
        }

        // A failed deletion is only logged, and the method still returns false.
        try {
            deleteKeyPair(keyName);
        } catch (KeyStoreException e) {
            EngineLogger.i(TAG, "delete key pair");
        }

        return false;
    }

    /**
     * Unlike isKeyReady, this returns false for a null or empty name before reaching the engine,
     * and it makes no validity check.
     */
    public final boolean hasKeyPair(String keyName) {
        if (getEngine() == null || TextUtils.isEmpty(keyName)) {
            return false;
        }

        return getEngine().keyPresent(keyName);
    }

    /**
     * When wrapped-key import is not supported, the private key of the empty-alias wrap pair
     * unwraps the AES key bytes here and the raw bytes are imported under alias. Otherwise the
     * wrapped blob goes to the engine unchanged. Any exception, including a missing pair or
     * engine, gives false.
     */
    public final boolean importWrappedKey(String alias, byte[] wrappedBytes) {
        try {
            if (!WrappedKeyHelper.isSupportImportWrappedKey()) {
                byte[] secretKeyBytes = WrappedKeyHelper.unwrapAesKey(getEngine().loadKeyPair("").getPrivate(), wrappedBytes);
                getEngine().importKey(alias, secretKeyBytes);
            } else {
                getEngine().storeWrappedKey(contextRef.get(), wrappedBytes, "", alias);
            }
            return true;
        } catch (Exception e) {
            EngineLogger.e(TAG, "catch exception when importWrappedKey " + e.getMessage());
        }

        return false;
    }

    /**
     * Asks whether the key is valid, not only present, which sets it apart from hasKeyPair.
     */
    public final boolean hasKey(String alias) {
        if (getEngine() != null) {
            return getEngine().isKeyValid(alias);
        }

        return false;
    }

    // The operation class, its factory argument and its method names are decoded at runtime and called by reflection.
    private byte[] doCipherOperate(String alias, byte[] in, byte[] iv, int opMode) {
        // Failures inside the labelled block are stored in error and end in a null return.
        // Throwables that are not Exceptions escape to the outer catch and are rethrown unchanged.
        try {
            Class<?> byteArrayClass = byte[].class;
            if (getEngine() == null) {
                return null;
            }

            Exception error;
            // Each step breaks out of this block on failure, skipping the remaining steps and
            // falling through to the log line after it.
            operate: {
                SecretKey secretKey;
                String instanceName;
                try {
                    secretKey = getEngine().getSecretKey(alias, null);
                    // These three values come from platform calls with fixed inputs and become the
                    // rotation, length and offset given to decodeChars.
                    int rotation = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 7;
                    int length = 17 - Gravity.getAbsoluteGravity(0, 0);
                    int offset = Color.blue(0) + 256;
                    Object[] objs = new Object[1];
                    decodeChars(rotation, length, true, offset, "", objs);
                    // The decoded text is the single argument passed to the static method looked
                    // up in the next step.
                    instanceName = ((String) objs[0]).intern();
                } catch (Exception e) {
                    error = e;
                    break operate;
                }

                Object cipher;
                // The class and method names are decoded and looked up by name, and the method is
                // invoked with a null receiver, so it must be static. Its result is the object the
                // later steps call on.
                try {
                    Object[] arguments = {instanceName};
                    Object[] className = new Object[1];
                    decodeBytes((byte) (encodedTable[7] - 1), (byte) -encodedTable[28], (byte) encodedTable[20], className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeBytes((byte) (encodedTable[33] - 1), (short) 22, (byte) encodedTable[3], methodName);
                    cipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, arguments);
                } catch (Throwable t) {
                    // Reflection wraps exceptions from the invoked method in an
                    // InvocationTargetException; throwing the cause makes the logged message come
                    // from the real failure. An Error cause is not caught here and propagates.
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break operate;
                    }
                }

                Object parameterSpec;
                try {
                    Object[] arguments = {iv};
                    byte start = (byte) encodedTable[20];
                    Object[] className = new Object[1];
                    decodeBytes(60, start, start, className);
                    // The decoded class must expose a public or declared constructor taking one
                    // byte array, which receives the caller's iv.
                    parameterSpec = Class.forName((String) className[0]).getDeclaredConstructor(byteArrayClass).newInstance(arguments);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break operate;
                    }
                }

                try {
                    // The arguments follow the looked-up signature (int, Key,
                    // AlgorithmParameterSpec): opMode, then the engine's secret key, then the
                    // object built from iv.
                    Object[] arguments = new Object[3];
                    arguments[2] = parameterSpec;
                    arguments[1] = secretKey;
                    arguments[0] = opMode;
                    Object[] className = new Object[1];
                    decodeBytes((byte) (encodedTable[7] - 1), (byte) -encodedTable[28], (byte) encodedTable[20], className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeBytes((byte) encodedTable[16], (byte) encodedTable[33], (byte) encodedTable[18], methodName);
                    cipherClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class).invoke(cipher, arguments);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break operate;
                    }
                }

                try {
                    Object[] arguments = {in};
                    Object[] className = new Object[1];
                    decodeBytes((byte) (encodedTable[7] - 1), (byte) -encodedTable[28], (byte) encodedTable[20], className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte start = (byte) encodedTable[20];
                    byte valueKey = (byte) encodedTable[29];
                    Object[] methodName = new Object[1];
                    decodeBytes(start, (byte) (start | 0x1a), valueKey, methodName);
                    // The byte array returned by this call is the only non-null result
                    // doCipherOperate can produce.
                    return (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, arguments);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                    }
                }
            }
            // Each catch inside the block assigns error before leaving it, so error is set on
            // every path that reaches here.
            EngineLogger.e(TAG, "doCipherOperate: " + error.getMessage());
            return null;
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; writing throw lets this branch end without a
            // return value.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Mode 1 becomes opMode, the int passed first to the third reflective call; the result is null
     * on any failure.
     */
    public final byte[] encrypt(String alias, byte[] input, byte[] iv) {
        return doCipherOperate(alias, input, iv, 1);
    }

    /**
     * Same path as encrypt with mode 2.
     */
    public final byte[] decrypt(String alias, byte[] input, byte[] iv) {
        return doCipherOperate(alias, input, iv, 2);
    }

    /**
     * Without an engine this does nothing. Engine failures reach the caller as KeyStoreException,
     * which isKeyReady catches.
     */
    public final void deleteKeyPair(String alias) throws KeyStoreException {
        if (getEngine() == null) {
            return;
        }

        getEngine().deleteKey(alias);
    }

    /**
     * -1 marks a missing engine; any other value comes straight from the engine.
     */
    public final int getKeyStatus(String alias) {
        if (getEngine() != null) {
            return getEngine().queryStatus(alias);
        }

        return -1;
    }

    public final byte[] getWrappedKey(String alias) {
        if (getEngine() != null) {
            return getEngine().readWrappedKey(alias);
        }

        return null;
    }

    /**
     * Takes no alias, so which pair is returned is left to the engine.
     */
    public final KeyPair getWrapKeyPair() {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().getWrapKeyPair();
    }

    public final byte[] encodePublicKey(ECPublicKey key) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().encodePublicKey(key);
    }

    public final byte[] signData(String alias, byte[] data) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().sign(alias, data);
    }

    /**
     * Checks against the key stored under alias, while verifySignature takes the public key
     * directly from the caller.
     */
    public final boolean verify(String alias, byte[] data, byte[] signatureData) {
        if (getEngine() == null) {
            return false;
        }

        return getEngine().verify(alias, data, signatureData);
    }

    public final boolean verifySignature(PublicKey publicKey, byte[] message, byte[] signature) {
        if (getEngine() == null) {
            return false;
        }

        return getEngine().verifySignature(publicKey, message, signature);
    }

    public final byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().deriveSharedSecret(privateKey, publicKey);
    }

    /**
     * -1 marks a missing engine, as in getKeyStatus.
     */
    public final int getKeyCode(String alias, byte[] message) {
        if (getEngine() == null) {
            return -1;
        }

        return getEngine().computeKeyCode(alias, message);
    }

    public final Certificate getCertificate(String alias) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().getCertificate(alias);
    }

    public final byte[] hashData(byte[] data) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().hash(data);
    }

    /**
     * The encrypt flag picks the direction, and key and iv are raw bytes rather than a store alias
     * as in encrypt and decrypt.
     */
    public final byte[] cryptWithParams(byte[] key, byte[] iv, byte[] payload, boolean encrypt) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().crypt(key, iv, payload, encrypt);
    }

    public final byte[] deriveKey(byte[] data, byte[] salt) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().deriveKey(data, salt);
    }

    /**
     * Declared to throw, yet a missing engine still gives null rather than an exception.
     */
    public final ECPublicKey decodePublicKey(byte[] encoded, ECParameterSpec spec) throws Exception {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().decodePublicKey(encoded, spec);
    }

    /**
     * Returns nothing, so callers learn whether generation happened only through later lookups
     * such as getPublicKeyData.
     */
    public final void prepareKey(String alias) {
        if (getEngine() != null) {
            getEngine().generateEcKeyPair(alias);
        }
    }

    public final byte[] getPublicKeyData(String alias) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().getEcPublicKeyData(alias);
    }

    /**
     * Unlike prepareKey, takes no alias and hands the pair back to the caller.
     */
    public final KeyPair generateKeyPair() {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().generateEphemeralKeyPair();
    }

    /**
     * -1 when no engine exists; otherwise the engine's own result code.
     */
    public final int importCertificate(String alias, byte[] certificateData) {
        if (getEngine() == null) {
            return -1;
        }

        return getEngine().loadCertificate(alias, certificateData);
    }

    public final byte[] computeMac(byte[] data, byte[] key) {
        if (getEngine() == null) {
            return null;
        }

        return getEngine().hmac(data, key);
    }

    // Shifts each char by offset and the decode key, then optionally rotates and reverses the result.
    private static void decodeChars(int rotation, int length, boolean reverse, int offset, String encoded, Object[] outs) {
        // The loop is driven by length, not by the source length, so source must hold at least
        // length chars.
        char[] source = (encoded != null ? encoded.toCharArray() : null);
        String result;
        // The loop index, current char and rotation live in shared static DecoderState fields; the
        // lock keeps concurrent decodes from overwriting each other's progress.
        synchronized (DecoderState.lock) {
            char[] a = new char[length];
            for (DecoderState.index = 0; DecoderState.index < length; ++DecoderState.index) {
                DecoderState.current = source[DecoderState.index];
                // Each char is shifted up by offset and down by stringKeyOffset, wrapping within
                // 16 bits; for example, with offset 10 and key 4 the char a becomes g.
                a[DecoderState.index] = (char) (DecoderState.current + offset);
                a[DecoderState.index] -= stringKeyOffset;
            }
            // Rotates left by rotation, which must not exceed length: with length 5 and rotation
            // 2, abcde becomes cdeab.
            if (rotation > 0) {
                DecoderState.rotation = rotation;
                char[] c = new char[length];
                System.arraycopy(a, 0, c, 0, length);
                System.arraycopy(c, 0, a, length - DecoderState.rotation, DecoderState.rotation);
                System.arraycopy(c, DecoderState.rotation, a, 0, length - DecoderState.rotation);
            }

            // Reversal runs after rotation, so cdeab would become baedc.
            if (reverse) {
                char[] c = new char[length];
                for (DecoderState.index = 0; DecoderState.index < length; ++DecoderState.index) {
                    c[DecoderState.index] = a[length - DecoderState.index - 1];
                }
                a = c;
            }

            result = new String(a);
        }
        outs[0] = result;
    }

    // Builds a string from running differences read out of the encoded table.
    private static void decodeBytes(int start, short lengthKey, short valueKey, Object[] outs) {
        byte[] table = encodedTable;
        int value = 106 - valueKey;
        int length = 33 - lengthKey;
        int delta = 65 - start;
        byte[] a = new byte[length];
        int position;
        int index;
        decode: {
            if (table == null) {
                position = 0;
                index = delta;
            } else {
                position = 0;
                // The first byte is the starting value. Each later byte subtracts the previous
                // table entry plus 2 from the running value; starting at 100 with entries 3 and 5,
                // the bytes are 100, 95, 88.
                a[position++] = (byte) value;
                if (position == length) {
                    break decode;
                }
                index = delta;
                delta = table[index];
            }
            while (true) {
                index++;
                value = value - delta - 2;
                a[position++] = (byte) value;
                if (position == length) {
                    break;
                }
                delta = table[index];
            }
        }
        // The hibyte constructor with 0 turns each byte into the char with the same low 8 bits,
        // independent of the default charset, so byte -1 becomes char 0xFF.
        outs[0] = new String(a, 0);
    }

    /**
     * Sets the key subtracted from every char in decodeChars; the static initializer calls it
     * before any decode can run.
     */
    public static void initDecodeKey() {
        stringKeyOffset = 174;
    }

    /**
     * The cast to T is erased at runtime, so a checked throwable is thrown as it is without being
     * declared or wrapped; the RuntimeException return type lets callers write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Read by decodeBytes for its running differences; assigned once in the static initializer.
     */
    private static byte[] encodedTable;

    private static int stringKeyOffset;

    static {
        // Both decoder fields are set here, before any instance method can decode.
        initDecodeKey();
        encodedTable = new byte[]{};
    }

    /**
     * These static bridges let the anonymous TimerTask and worker thread reach private members
     * through an explicit instance.
     */
    public static void scheduleImport(TaAdmin admin, Context context) {
        admin.importTestWrappedKey(context);
    }

    public static WeakReference<Context> getContextRef(TaAdmin admin) {
        return admin.contextRef;
    }

    public static ResultCallback getCallback(TaAdmin admin) {
        return admin.resultCallback;
    }

    /**
     * Returns the main-looper handler that the import worker posts its finish message to.
     */
    public static Handler getHandler(TaAdmin admin) {
        return admin.handler;
    }
}
