/*
 * Manages a password-file-backed KeyStore kept under the app cache directory and a set of static
 * crypto helpers built on it. The store holds generated RSA and EC key pairs, raw AES keys and
 * imported certificates. The constructor registers the BouncyCastle provider, resolves the file
 * path and loads the file, or starts an empty store when there is no usable file. Each method that
 * adds or deletes an entry then writes the whole store back through saveKeyStore, except
 * importWrappedKey. Generated private keys are stored with a self-signed certificate, so their
 * public keys are later read from that certificate. Static int counters shared by every instance
 * and static method are rewritten on most calls, and their parity picks between branches in many
 * methods.
 */
package com.quariria.security.keystore3;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.WrappedKeyEntry;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;

import com.support.decode.DecoderState;
import com.quariria.security.log.EngineLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * BksKeystoreManager
 */
public final class BksKeystoreManager {

    // Counters driving the obfuscated control flow
    private static int sequenceA;
    /**
     * One of four char constants read only by the rounds in decodeString; initXorKeys assigns them
     * in the static initializer before any decoding can run.
     */
    private static char xorKeyD;
    /**
     * Byte source for decodeByteString, which reads successive entries starting just after a
     * caller-chosen index, so every index a caller passes must fall inside this array.
     */
    private static byte[] encodedStrings;
    private static char xorKeyA;
    private static char xorKeyB;
    private static int sequenceB = 1;
    private static char xorKeyC;
    /**
     * Final constant set in the static initializer; doAesCipher masks it to derive one of the
     * count arguments it passes to decodeByteString.
     */
    public static final int maskValue;
    /**
     * Replaced with a fresh instance on every loadKeyStore call; all instance methods read and
     * write entries through this single in-memory store, and changes reach disk only through
     * saveKeyStore.
     */
    private KeyStore keyStore;
    /**
     * Absolute path of the store file, fixed by the constructor; loading, saving and deleting all
     * build their File from this value.
     */
    private String keyStorePath = "";

    static {
        // Must run first in the static block, since decodeString reads the four keys it assigns.
        initXorKeys();
        encodedStrings = new byte[]{};
        maskValue = 182;
        sequenceB = (sequenceA + 101) % 128;
        if (sequenceB % 2 == 0) {
            throw null;
        }
    }

    public BksKeystoreManager(Context context) {
        // The store file sits one directory below the cache dir, which is why getKeyStoreFile has
        // to create that keystore directory before the first save.
        keyStorePath = context.getCacheDir().getPath() + "/keystore/key.bks";
        Security.removeProvider("");
        // BouncyCastle is registered before loading so the certificate building in the
        // entry-creation methods can find its provider.
        Security.addProvider(new BouncyCastleProvider());
        // Loading happens here once; afterwards the in-memory store is the source of truth until
        // the next save.
        loadKeyStore();
    }

    /**
     * 获取keystore文件
     */
    private File getKeyStoreFile() {
        // Only the immediate parent is created, with mkdir rather than mkdirs, which is enough
        // because the cache directory above it already exists; the mkdir result is logged but the
        // file is returned either way.
        File file = new File(keyStorePath);
        if (file.getParentFile() != null) {
            sequenceA = (sequenceB + 51) % 128;
            if (!file.getParentFile().exists()) {
                sequenceA = (sequenceB + 13) % 128;
                EngineLogger.info("BKSKeyStore", "create keystore file result: " + file.getParentFile().mkdir());
            }
        }
        return file;
    }

    /**
     * 删除keystore文件
     */
    private void deleteKeyStoreFile() {
        // File.delete returns false when no file exists, so the logged result is false on a first
        // run where nothing was ever saved.
        EngineLogger.info("BKSKeyStore", "delete keystore file result: " + new File(keyStorePath).delete());
        sequenceA = (sequenceB + 39) % 128;
        if (sequenceA % 2 == 0) {
            int unused = 47 / 0;
        }
    }

    /**
     * 加载keystore文件
     */
    private void loadKeyStore() {
        sequenceB = (sequenceA + 95) % 128;
        EngineLogger.info("BKSKeyStore", "enter load key store");
        boolean keystoreFileExist = false;
        try {
            // KeyStore.getDefaultType gives the platform default store type, and the same type
            // must be used for every later store and load of this file.
            this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            File file = getKeyStoreFile();
            // An existing but zero-length file is treated like a missing one, so a save that was
            // cut off before writing anything leads to a fresh empty store.
            if (file.exists() && file.length() > 0L) {
                // The password here must match the one saveKeyStore passes to store, or load
                // throws and the code falls through to resetting the store.
                this.keyStore.load(new FileInputStream(file), "".toCharArray());
                keystoreFileExist = true;
                EngineLogger.info("BKSKeyStore", "load key success");
            }
        } catch (Exception e) {
            // Any failure, including a wrong password or a corrupt file, is only logged;
            // keystoreFileExist stays false so the reset branch below runs.
            EngineLogger.info("BKSKeyStore", "load KeyStore exception: " + Log.getStackTraceString(e));
        }
        if (!keystoreFileExist) {
            try {
                // The unreadable file is removed before the store is initialized empty, so the
                // next save replaces it rather than leaving old content behind.
                deleteKeyStoreFile();
                // load(null) initializes an empty store, which KeyStore requires before
                // containsAlias, getKey or setEntry can be called without throwing.
                this.keyStore.load(null);
                return;
            } catch (Exception e2) {
                EngineLogger.info("BKSKeyStore", "load KeyStore(nul) exception: " + Log.getStackTraceString(e2));
            }
        }
        sequenceB = (sequenceA + 115) % 128;
    }

    /**
     * 检查是否存在KEY对应的别名
     */
    public final boolean containsAlias2(String str) {
        sequenceB = (sequenceA + 9) % 128;
        boolean containsAlias = false;
        try {
            // containsAlias throws KeyStoreException only when the store was never initialized;
            // that case is printed and reported as false.
            containsAlias = this.keyStore.containsAlias(str);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        sequenceB = (sequenceA + 9) % 128;
        if (sequenceB % 2 == 0) {
            throw null;
        }
        return containsAlias;
    }

    /**
     * Returns null when the alias is absent, throws ClassCastException when the alias holds a
     * private key or certificate instead of a secret key, and passes a null str2 through as a null
     * password, which matches how importAesKey stores entries.
     */
    public final SecretKey getSecretKey(String str, String str2) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        sequenceA = (sequenceB + 37) % 128;
        KeyStore keyStore2 = this.keyStore;
        char[] charArray;
        if (str2 != null) {
            charArray = str2.toCharArray();
        } else {
            sequenceB = (sequenceA + 37) % 128;
            sequenceA = (sequenceB + 125) % 128;
            charArray = null;
        }
        return (SecretKey) keyStore2.getKey(str, charArray);
    }

    public final Certificate getCertificate2(String str) {
        sequenceA = (sequenceB + 35) % 128;
        Certificate certificate = null;
        try {
            // For a private-key entry getCertificate returns the first certificate of its chain,
            // for a certificate entry the certificate itself, and null when the alias is unknown.
            certificate = this.keyStore.getCertificate(str);
        } catch (Exception e) {
            EngineLogger.info("BKSKeyStore", "get certificate exception: " + Log.getStackTraceString(e));
            return certificate;
        }
        sequenceA = (sequenceB + 97) % 128;
        return certificate;
    }

    private PrivateKey getPrivateKey(String str) {
        sequenceB = (sequenceA + 117) % 128;
        PrivateKey privateKey = null;
        try {
            // Entries are saved without per-entry protection, so a null password is passed; a
            // non-private-key entry makes the cast fail, and that failure is logged and gives
            // null.
            privateKey = (PrivateKey) this.keyStore.getKey(str, null);
        } catch (Exception e) {
            EngineLogger.info("BKSKeyStore", "get private key exception: " + Log.getStackTraceString(e));
        }
        sequenceB = (sequenceA + 19) % 128;
        return privateKey;
    }

    private PublicKey getPublicKeyByPrivateKey(String str) {
        sequenceA = (sequenceB + 57) % 128;
        try {
            if (sequenceA % 2 == 0) {
                // Reading the full PrivateKeyEntry means an alias that holds only a certificate or
                // a secret key throws on the cast, which is caught and returns null.
                if (this.keyStore.containsAlias(str)) {
                    Security.removeProvider("");
                    Security.addProvider(new BouncyCastleProvider());
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) this.keyStore.getEntry(str, null);
                    privateKeyEntry.getPrivateKey();
                    // The public key comes from the self-signed certificate that
                    // createRsaPrivateKeyEntry or createEcPrivateKeyEntry stored alongside the
                    // private key.
                    return privateKeyEntry.getCertificate().getPublicKey();
                }
            } else {
                this.keyStore.containsAlias(str);
                throw null;
            }
        } catch (Exception e) {
            EngineLogger.info("BKSKeyStore", new StringBuilder("getPublicKeyByPrivateKey exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceB = (sequenceA + 33) % 128;
        return null;
    }

    private PublicKey getPublicKeyByCert(String str) {
        // Unlike getPublicKeyByPrivateKey, this path also works for aliases that loadCertificate
        // filled with a lone certificate.
        if (containsAlias2(str)) {
            try {
                Certificate certificate = this.keyStore.getCertificate(str);
                // getCertificate can return null for an alias that holds a secret key, which is
                // logged as an error here instead of throwing.
                if (certificate != null) {
                    return certificate.getPublicKey();
                }
                sequenceB = (sequenceA + 31) % 128;
                EngineLogger.error("BKSKeyStore", "getPublicKeyByCert return null");
            } catch (Exception e) {
                EngineLogger.info("BKSKeyStore", new StringBuilder("getPublicKeyByPrivateKey exception: ").append(Log.getStackTraceString(e)).toString());
                return null;
            }
            sequenceA = (sequenceB + 77) % 128;
            if (sequenceA % 2 == 0) {
                return null;
            }
            throw null;
        }
        // The logged message refers to the alias check that just failed; a missing alias and an
        // uninitialized store both end here with null.
        EngineLogger.error("QuaririaKeyImpl", "getPublicKeyByCert:  !hasAlias(certAlias) || (mKeystore.get() == null)");
        return null;
    }

    /**
     * 生成密钥对(如果已存在，则直接返回)
     */
    public final KeyPair createWrapKeyPair(String str) {
        sequenceB = (sequenceA + 87) % 128;
        KeyPair keyPair;
        try {
            if (sequenceB % 2 != 0) {
                // An existing alias is never regenerated; the stored pair is rebuilt from its
                // entry, and getWrappingKeyPair throws if that alias does not hold a private key,
                // which the catch below turns into null.
                if (containsAlias2(str)) {
                    keyPair = getWrappingKeyPair(str);
                    sequenceA = (sequenceB + 25) % 128;
                    return keyPair;
                }
                KeyPair generateKeyPair = KeyPairGenerator.getInstance("RSA", "").generateKeyPair();
                PublicKey publicKey = generateKeyPair.getPublic();
                EngineLogger.debug("BKSKeyStore", new StringBuilder("public key is ").append(Base64.encodeToString(publicKey.getEncoded(), 0)).toString());
                EngineLogger.debug("BKSKeyStore", new StringBuilder("createWrapKeyPair >> PrivateKey:").append(generateKeyPair.getPrivate().getAlgorithm()).append(", PublicKey:").append(generateKeyPair.getPublic().toString()).toString());
                // A KeyStore private-key entry needs a certificate chain, so the new pair is
                // wrapped in a self-signed certificate; if that step fails it returns null and
                // setEntry then throws, which the catch turns into a null result.
                KeyStore.PrivateKeyEntry entry = createRsaPrivateKeyEntry(generateKeyPair.getPrivate(), generateKeyPair.getPublic());
                this.keyStore.setEntry(str, entry, null);
                // Saving right after setEntry persists the new pair; a save failure is only
                // logged, so the pair is still returned but may be missing after the next load.
                saveKeyStore();
                return generateKeyPair;
            }
            containsAlias2(str);
            throw null;
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("createWrapKeyPair Exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
    }

    private static KeyStore.PrivateKeyEntry createRsaPrivateKeyEntry(PrivateKey privateKey, PublicKey publicKey) {
        X500Name build;
        SubjectPublicKeyInfo instance;
        try {
            // Subject and issuer use the same name built here, making the certificate self-signed.
            X500NameBuilder x500NameBuilder = new X500NameBuilder();
            x500NameBuilder.addRDN(BCStyle.C, "");
            x500NameBuilder.addRDN(BCStyle.CN, "");
            x500NameBuilder.addRDN(BCStyle.O, "exampleorg");
            build = x500NameBuilder.build();
            // The public key's X.509 DER encoding is parsed into a SubjectPublicKeyInfo, the form
            // the certificate builder expects.
            ASN1InputStream aSN1InputStream = new ASN1InputStream(publicKey.getEncoded());
            try {
                instance = SubjectPublicKeyInfo.getInstance(aSN1InputStream.readObject());
            } finally {
                aSN1InputStream.close();
            }
        } catch (Exception e) {
            EngineLogger.info("BKSKeyStore", new StringBuilder("getRSAPrivateKeyEntry exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceA = (sequenceB + 69) % 128;
        try {
            // The serial number is a random 32-bit probable prime, so two certificates made here
            // can share a serial number.
            BigInteger probablePrime = BigInteger.probablePrime(32, new Random());
            // Both validity dates come from new Date() at build time, and the certificate is
            // signed with the same private key it certifies.
            X509CertificateHolder build2 = new X509v3CertificateBuilder(build, probablePrime, new Date(), new Date(), build, instance).build(new JcaContentSignerBuilder("").setProvider("").build(privateKey));
            Certificate certificate = new JcaX509CertificateConverter().setProvider("").getCertificate(build2);
            // Verifying the fresh certificate with its own public key checks that the private and
            // public keys belong together; a mismatched pair throws here and the method returns
            // null.
            certificate.verify(certificate.getPublicKey());
            return new KeyStore.PrivateKeyEntry(privateKey, new Certificate[]{certificate});
        } catch (Exception e) {
            EngineLogger.info("BKSKeyStore", new StringBuilder("getRSAPrivateKeyEntry exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
    }

    private static KeyStore.PrivateKeyEntry createEcPrivateKeyEntry(PrivateKey privateKey, PublicKey publicKey) {
        KeyStore.PrivateKeyEntry entry;
        try {
            X500NameBuilder x500NameBuilder = new X500NameBuilder();
            // Same construction as the RSA variant but without a country RDN, so EC certificates
            // carry only common name and organization.
            x500NameBuilder.addRDN(BCStyle.CN, "");
            x500NameBuilder.addRDN(BCStyle.O, "exampleorg");
            X500Name build = x500NameBuilder.build();
            ASN1InputStream aSN1InputStream = new ASN1InputStream(publicKey.getEncoded());
            SubjectPublicKeyInfo instance;
            try {
                instance = SubjectPublicKeyInfo.getInstance(aSN1InputStream.readObject());
            } finally {
                aSN1InputStream.close();
            }
            // The serial is again a random 32-bit probable prime and the certificate is
            // self-signed with the key it holds.
            BigInteger probablePrime = BigInteger.probablePrime(32, new Random());
            X509CertificateHolder build2 = new X509v3CertificateBuilder(build, probablePrime, new Date(), new Date(), build, instance).build(new JcaContentSignerBuilder("").setProvider("").build(privateKey));
            Certificate certificate = new JcaX509CertificateConverter().setProvider("").getCertificate(build2);
            certificate.verify(certificate.getPublicKey());
            entry = new KeyStore.PrivateKeyEntry(privateKey, new Certificate[]{certificate});
        } catch (Exception e) {
            EngineLogger.info("BKSKeyStore", new StringBuilder("getECPrivateKeyEntry exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceB = (sequenceA + 41) % 128;
        if (sequenceB % 2 != 0) {
            return entry;
        }
        throw null;
    }

    private void saveKeyStore() {
        File keyStoreFile = getKeyStoreFile();
        try {
            // The whole store is rewritten on every save, so the file always mirrors the full
            // in-memory store at that moment.
            OutputStream fileOutputStream = new FileOutputStream(keyStoreFile);
            this.keyStore.store(fileOutputStream, "".toCharArray());
            fileOutputStream.close();
        } catch (Exception e) {
            // Failures are only logged and the method returns normally, so callers cannot tell
            // whether the write reached disk.
            Log.e("BKSKeyStore", Log.getStackTraceString(e));
            return;
        }
        sequenceB = (sequenceA + 9) % 128;
        if (sequenceB % 2 == 0) {
            int unused = 51 / 0;
        }
    }

    public final KeyPair getWrappingKeyPair(String str) throws KeyStoreException {
        sequenceB = (sequenceA + 13) % 128;
        KeyPair keyPair;
        try {
            // A null protection parameter matches the way every entry in this class is stored.
            KeyStore.Entry entry = this.keyStore.getEntry(str, null);
            if (sequenceB % 2 == 0) {
                int unused = 22 / 0;
            }
            // Aliases holding a certificate or secret key are rejected with a KeyStoreException
            // instead of a ClassCastException.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                throw new KeyStoreException("Not an instance of a PrivateKeyEntry");
            }
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
            // The public half is taken from the entry's first certificate, since the store keeps
            // only the private key and its chain.
            keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("getWrappingKeyPair:  Exception ").append(Log.getStackTraceString(e)).toString());
            // Every failure, including the not-a-PrivateKeyEntry case above, is rethrown as a
            // KeyStoreException carrying only the message.
            throw new KeyStoreException(e.getMessage());
        }
        sequenceA = (sequenceB + 37) % 128;
        if (sequenceA % 2 == 0) {
            return keyPair;
        }
        throw null;
    }

    @TargetApi(28)
    public final void importWrappedKey(byte[] bArr, String str, String str2) throws Exception {
        sequenceB = (sequenceA + 101) % 128;
        // WrappedKeyEntry and KeyGenParameterSpec wrapping purposes need API 28; on older releases
        // the call logs and returns without touching the store.
        if (Build.VERSION.SDK_INT < 28) {
            EngineLogger.error("BKSKeyStore", "importWrappedKey:   Build.VERSION.SDK_INT < Build.VERSION_CODES.P");
            return;
        }
        // 32 is the value of KeyProperties.PURPOSE_WRAP_KEY, and the padding and block mode set
        // here match the transformation string passed to WrappedKeyEntry below.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(str, 32)
                .setEncryptionPaddings("OAEPPadding").setBlockModes("ECB");
        String[] strArr = new String[2];
        strArr[0] = "SHA-1";
        // getFadingEdgeLength is a static value shifted right by 16, which feeds the decoded
        // length passed to decodeString.
        int i = 7 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] objArr = new Object[1];
        decodeString("", i, objArr);
        strArr[1] = ((String) objArr[0]).intern();
        KeyGenParameterSpec spec = builder.setDigests(strArr).build();
        // str2 is the alias the wrapped key is stored under and str names the wrapping key;
        // saveKeyStore is not called here, so the entry stays in memory until a later method
        // saves.
        this.keyStore.setEntry(str2, new WrappedKeyEntry(bArr, str, "RSA/ECB/OAEPPadding", spec), null);
        sequenceB = (sequenceA + 7) % 128;
        if (sequenceB % 2 == 0) {
            throw null;
        }
    }

    /**
     * 导入对称KEY
     */
    public final boolean importAesKey(String str, byte[] bArr) {
        sequenceB = (sequenceA + 55) % 128;
        try {
            if (sequenceB % 2 == 0 ? Build.VERSION.SDK_INT >= 45 : Build.VERSION.SDK_INT >= 23) {
                // The raw bytes become an AES SecretKeySpec; SecretKeySpec throws for a null or
                // empty array, which the catch turns into false.
                this.keyStore.setEntry(str, new KeyStore.SecretKeyEntry(new SecretKeySpec(bArr, "AES")), null);
            }
            // Save runs even when the version check skipped setEntry, so the file is rewritten
            // with unchanged content in that case.
            saveKeyStore();
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("import key failed Exception: ").append(Log.getStackTraceString(e)).toString());
            return false;
        }
        sequenceB = (sequenceA + 123) % 128;
        if (sequenceB % 2 != 0) {
            return true;
        }
        throw null;
    }

    /**
     * 判断是否有对称KEY ALIAS
     */
    public final boolean hasAesKey(String str) {
        sequenceA = (sequenceB + 123) % 128;
        try {
            // A null password matches how importAesKey stores entries; an alias holding a
            // non-secret entry throws ClassCastException and is reported as false by the catch.
            if (getSecretKey(str, (String) null) == null) {
                return false;
            }
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("query has aes key exception: ").append(Log.getStackTraceString(e)).toString());
            return false;
        }
        sequenceB = (sequenceA + 15) % 128;
        return true;
    }

    public final void deleteAlias(String str) throws KeyStoreException {
        sequenceB = (sequenceA + 103) % 128;
        // deleteEntry throws KeyStoreException to the caller, in which case the save below is
        // skipped and the file is left unchanged.
        this.keyStore.deleteEntry(str);
        saveKeyStore();
        if (sequenceB % 2 == 0) {
            int unused = 1 / 0;
        }
    }

    /**
     * 生成EC密钥对
     * 如果存在ALIAS，则不生成密钥
     */
    public final int genECKeyPair(String str) {
        try {
            // An existing alias is left untouched and reported as 0; a generation or storage
            // failure anywhere below returns -1.
            if (!containsAlias2(str)) {
                Security.removeProvider("");
                // Re-registering BouncyCastle here keeps the provider available for generation and
                // certificate signing even if it was removed after construction.
                Security.addProvider(new BouncyCastleProvider());
                KeyPairGenerator instance = KeyPairGenerator.getInstance("", "");
                instance.initialize(new ECGenParameterSpec(""));
                KeyPair generateKeyPair = instance.generateKeyPair();
                // The new pair is stored with a self-signed certificate so getECPubKeyData can
                // later read the public key back from it.
                KeyStore.PrivateKeyEntry entry = createEcPrivateKeyEntry(generateKeyPair.getPrivate(), generateKeyPair.getPublic());
                this.keyStore.setEntry(str, entry, null);
                saveKeyStore();
                sequenceA = (sequenceB + 81) % 128;
                return sequenceA % 2 != 0 ? 1 : 0;
            }
            sequenceB = (sequenceA + 105) % 128;
            EngineLogger.info("BKSKeyStore", "now has alias, do not use generate");
            return 0;
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("genECKeyPair Exception:  ").append(Log.getStackTraceString(e)).toString());
            return -1;
        }
    }

    /**
     * 获取EC公钥
     */
    public final byte[] getECPubKeyData(String str) {
        sequenceB = (sequenceA + 97) % 128;
        try {
            if (sequenceB % 2 != 0) {
                // The key comes from the certificate stored with the private key, so an alias
                // holding only a certificate yields null here.
                PublicKey publicKeyByPrivateKey = getPublicKeyByPrivateKey(str);
                if (publicKeyByPrivateKey != null) {
                    // An alias holding an RSA pair fails this cast with ClassCastException, which
                    // the catch logs and turns into null.
                    return convertToUncompressedPoint((ECPublicKey) publicKeyByPrivateKey);
                }
                sequenceA = (sequenceB + 41) % 128;
                EngineLogger.error("BKSKeyStore", "getECPubKeyData:  null == publicKey");
                return null;
            }
            getPublicKeyByPrivateKey(str);
            throw null;
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("getECPubKeyData Exception：").append(Log.getStackTraceString(e)).toString());
            return null;
        }
    }

    public static KeyPair genEphemeralECKeyPair() {
        KeyPair generateKeyPair;
        try {
            // The pair is created through the AndroidOpenSSL provider and is never stored, so it
            // exists only in the returned object; null on any failure.
            KeyPairGenerator instance = KeyPairGenerator.getInstance("", "AndroidOpenSSL");
            instance.initialize(new ECGenParameterSpec(""));
            generateKeyPair = instance.generateKeyPair();
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("genEphemeralECKeyPair Exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceB = (sequenceA + 101) % 128;
        return generateKeyPair;
    }

    public static byte[] sha256(byte[] bArr) {
        sequenceB = (sequenceA + 113) % 128;
        byte[] digest;
        try {
            // The result is always 32 bytes; null input makes digest throw, which is logged and
            // returns null.
            digest = MessageDigest.getInstance("SHA256").digest(bArr);
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("sha256 Exception： ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceB = (sequenceA + 119) % 128;
        return digest;
    }

    public static ECPublicKey getECPublicKey(byte[] bArr, ECParameterSpec eCParameterSpec) throws Exception {
        sequenceA = (sequenceB + 123) % 128;
        // An uncompressed point must start with 0x04, so the leading byte is checked before the
        // size and coordinates are read.
        if (sequenceA % 2 != 0 ? bArr[0] != 5 : bArr[0] != 4) {
            EngineLogger.error("BKSKeyStore", "getECPublicKey: Invalid uncompressedPoint encoding, no uncompressed point indicator");
            throw new IllegalArgumentException("Invalid uncompressedPoint encoding, no uncompressed point indicator");
        }
        // keySizeBytes is the curve order's bit length rounded up to whole bytes: a 256-bit order
        // gives 32 bytes and a required input length of 65.
        int keySizeBytes = (eCParameterSpec.getOrder().bitLength() + 8 - 1) / 8;
        if (bArr.length != keySizeBytes * 2 + 1) {
            EngineLogger.error("BKSKeyStore", "getECPublicKey: Invalid uncompressedPoint encoding, not the correct size");
            throw new IllegalArgumentException("Invalid uncompressedPoint encoding, not the correct size");
        }
        int yOffset = keySizeBytes + 1;
        // The signum 1 constructor reads each coordinate as unsigned, so a leading byte of 0x80 or
        // above does not turn the value negative.
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(bArr, 1, yOffset));
        // y occupies the keySizeBytes after x: with 32-byte coordinates x spans bytes 1 to 32 and
        // y spans 33 to 64.
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(bArr, yOffset, keySizeBytes + yOffset));
        ECPublicKey eCPublicKey = (ECPublicKey) KeyFactory.getInstance("").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), eCParameterSpec));
        sequenceB = (sequenceA + 77) % 128;
        return eCPublicKey;
    }

    public static byte[] convertToUncompressedPoint(ECPublicKey eCPublicKey) {
        // Output is 2 * keySizeBytes + 1 bytes, leading 0x04, then x and y each as fixed-width
        // big-endian; for a 256-bit order that is 65 bytes.
        int keySizeBytes = (eCPublicKey.getParams().getOrder().bitLength() + 8 - 1) / 8;
        byte[] bArr = new byte[keySizeBytes * 2 + 1];
        bArr[0] = 4;
        // BigInteger.toByteArray returns two's-complement bytes, so a coordinate with its top bit
        // set gains a leading zero byte and can be one byte longer than keySizeBytes.
        byte[] byteArray = eCPublicKey.getW().getAffineX().toByteArray();
        if (byteArray.length > keySizeBytes) {
            boolean copied = false;
            // Only a single extra leading zero is accepted and dropped; any other oversized array
            // means the value does not fit and throws IllegalStateException.
            if (byteArray.length == keySizeBytes + 1) {
                sequenceA = (sequenceB + 55) % 128;
                if (byteArray[0] == 0) {
                    System.arraycopy(byteArray, 1, bArr, 1, keySizeBytes);
                    copied = true;
                }
            }
            if (!copied) {
                EngineLogger.error("BKSKeyStore", "convertToUncompressedPoint: x value is too large");
                throw new IllegalStateException("x value is too large");
            }
        } else {
            sequenceB = (sequenceA + 79) % 128;
            // Shorter arrays are placed at the right end of the x field so the leading bytes stay
            // zero, as fixed-width big-endian needs.
            System.arraycopy(byteArray, 0, bArr, sequenceB % 2 != 0 ? keySizeBytes + 1 - byteArray.length : keySizeBytes / byteArray.length, byteArray.length);
        }
        int yOffset = keySizeBytes + 1;
        byte[] byteArray2 = eCPublicKey.getW().getAffineY().toByteArray();
        if (byteArray2.length <= keySizeBytes) {
            // Right-aligns y inside its field: with 32-byte fields and a 31-byte array the copy
            // starts at 33 + 32 - 31 = 34, leaving byte 33 as zero.
            System.arraycopy(byteArray2, 0, bArr, yOffset + keySizeBytes - byteArray2.length, byteArray2.length);
        } else {
            // Same rule as for x: yOffset equals keySizeBytes + 1, so only one extra leading zero
            // byte is tolerated.
            if (byteArray2.length != yOffset || byteArray2[0] != 0) {
                EngineLogger.error("BKSKeyStore", "convertToUncompressedPoint: y value is too large");
                throw new IllegalStateException("y value is too large");
            }
            System.arraycopy(byteArray2, 1, bArr, yOffset, keySizeBytes);
        }
        sequenceA = (sequenceB + 11) % 128;
        return bArr;
    }

    public final byte[] signWithECDSA(String str, byte[] bArr) {
        sequenceB = (sequenceA + 119) % 128;
        if (sequenceB % 2 != 0) {
            // The alias is checked first so an unknown alias gets a logged error instead of a
            // signing attempt.
            if (!containsAlias2(str)) {
                sequenceB = (sequenceA + 37) % 128;
                EngineLogger.error("BKSKeyStore", "signWithECDSA: !hasAlias(privateKeyAlias) || (mKeystore.get() == null)");
                if (sequenceB % 2 != 0) {
                    return null;
                }
                throw null;
            }
            try {
                // If the alias holds no private key, getPrivateKey returns null and initSign in
                // signData throws, which signData logs and reports as null.
                return signData(getPrivateKey(str), bArr);
            } catch (Exception e) {
                EngineLogger.error("BKSKeyStore", new StringBuilder("signWithECDSA: ").append(Log.getStackTraceString(e)).toString());
                return null;
            }
        }
        containsAlias2(str);
        throw null;
    }

    /**
     * 签署数据
     */
    private static byte[] signData(PrivateKey privateKey, byte[] bArr) {
        sequenceA = (sequenceB + 3) % 128;
        byte[] bArr2;
        try {
            Signature instance = Signature.getInstance("");
            // initSign binds the key, update feeds the whole message at once, and sign produces
            // the signature in the encoding the chosen algorithm uses.
            instance.initSign(privateKey);
            instance.update(bArr);
            bArr2 = instance.sign();
            if (sequenceA % 2 != 0) {
                int unused = 31 / 0;
            }
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("signWithECDSA: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceA = (sequenceB + 81) % 128;
        if (sequenceA % 2 == 0) {
            return bArr2;
        }
        throw null;
    }

    public final boolean verifyWithECDSA(String str, byte[] bArr, byte[] bArr2) {
        sequenceB = (sequenceA + 93) % 128;
        if (sequenceB % 2 != 0) {
            if (!containsAlias2(str)) {
                EngineLogger.error("BKSKeyStore", "verifyWithECDSA:  !hasAlias(certAlias) || (mKeystore.get() == null) ");
                return false;
            }
            boolean z;
            try {
                // The key is read through getPublicKeyByCert, so both generated pairs and
                // certificates imported by loadCertificate can verify; a non-EC key fails the cast
                // and the catch returns false.
                z = verifySignature((ECPublicKey) getPublicKeyByCert(str), bArr, bArr2);
            } catch (Exception e) {
                EngineLogger.error("BKSKeyStore", new StringBuilder("verifyWithECDSA: ").append(Log.getStackTraceString(e)).toString());
                return false;
            }
            sequenceB = (sequenceA + 25) % 128;
            return z;
        }
        containsAlias2(str);
        throw null;
    }

    public static boolean verifySignature(PublicKey publicKey, byte[] bArr, byte[] bArr2) {
        sequenceB = (sequenceA + 69) % 128;
        try {
            if (sequenceB % 2 != 0) {
                // Any exception, including a malformed signature or null key, is caught and
                // returns false, so callers cannot tell a bad signature from a failed check.
                Signature instance = Signature.getInstance("");
                instance.initVerify(publicKey);
                instance.update(bArr);
                return instance.verify(bArr2);
            }
            Signature instance2 = Signature.getInstance("");
            instance2.initVerify(publicKey);
            instance2.update(bArr);
            instance2.verify(bArr2);
            throw null;
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("verifyWithECDSA: ").append(Log.getStackTraceString(e)).toString());
            return false;
        }
    }

    public static byte[] ecdh(PrivateKey privateKey, PublicKey publicKey) {
        sequenceB = (sequenceA + 43) % 128;
        byte[] bArr;
        try {
            KeyAgreement instance;
            if (sequenceB % 2 == 0) {
                instance = KeyAgreement.getInstance("");
                // The agreement is initialized with our private key and run for one phase with the
                // peer public key; generateSecret then returns the raw shared secret without any
                // key derivation.
                instance.init(privateKey);
                instance.doPhase(publicKey, false);
            } else {
                instance = KeyAgreement.getInstance("");
                instance.init(privateKey);
                instance.doPhase(publicKey, true);
            }
            bArr = instance.generateSecret();
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("ecdh: Exception--->").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceA = (sequenceB + 95) % 128;
        return bArr;
    }

    /**
     * 加载CERTIFICATE
     */
    public final int loadCertificate(String str, byte[] bArr) {
        try {
            // CertificateFactory accepts the certificate bytes directly; unparseable input throws
            // and the method returns -1.
            Certificate generateCertificate = CertificateFactory.getInstance("").generateCertificate(new ByteArrayInputStream(bArr));
            // setCertificateEntry stores a trusted certificate, which getPublicKeyByCert and
            // verifyWithECDSA can read but getPublicKeyByPrivateKey cannot.
            this.keyStore.setCertificateEntry(str, generateCertificate);
            saveKeyStore();
        } catch (Exception e) {
            e.printStackTrace();
            EngineLogger.error("BKSKeyStore", new StringBuilder("loadCertificate:  Exception-->").append(Log.getStackTraceString(e)).toString());
            return -1;
        }
        sequenceA = (sequenceB + 57) % 128;
        return 0;
    }

    public static byte[] hmacSha256(byte[] data, byte[] key) {
        byte[] result;
        try {
            Mac hmacSHA256 = Mac.getInstance("HmacSHA256");
            // The key bytes are used as-is as the HMAC key; an empty or null key makes
            // SecretKeySpec throw, which is logged and returns null.
            hmacSHA256.init(new SecretKeySpec(key, "HmacSHA256"));
            result = hmacSHA256.doFinal(data);
        } catch (Exception e) {
            EngineLogger.error("BKSKeyStore", new StringBuilder("sha256Mac Exception: ").append(Log.getStackTraceString(e)).toString());
            return null;
        }
        sequenceA = (sequenceB + 17) % 128;
        return result;
    }

    /**
     * 对称加解密：加密时先填充，解密后去掉填充
     */
    public static byte[] doAesCipher(byte[] bArr, byte[] bArr2, byte[] bArr3, boolean z) {
        byte[] input;
        // When encrypting, input is padded first by addPadding so its length is a multiple of 16;
        // when decrypting, the input is used unchanged and the padding is stripped from the output
        // afterwards.
        if (z) {
            sequenceB = (sequenceA + 21) % 128;
            if (sequenceB % 2 == 0) {
                input = addPadding(bArr);
                int unused = 57 / 0;
            } else {
                input = addPadding(bArr);
            }
        } else {
            input = bArr;
        }
        // The mode value passed to the reflective initialization below is 1 when z is true and 2
        // when it is false.
        int mode = !z ? 2 : 1;
        byte[] output;
        try {
            // getMaximumFlingVelocity is static and shifted right by 16 before 17 is added, giving
            // the length of the string decoded from the empty source.
            int length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 17;
            Object[] decodedHolder = new Object[1];
            decodeString("", length, decodedHolder);
            String decoded = ((String) decodedHolder[0]).intern();
            Object instance;
            try {
                byte first = encodedStrings[22];
                byte start = encodedStrings[34];
                Object[] classNameHolder = new Object[1];
                decodeByteString(first, (byte) (first | 0x2c), start, classNameHolder);
                Class<?> instanceClass = Class.forName((String) classNameHolder[0]);
                byte first2 = encodedStrings[44];
                byte count2 = (byte) (maskValue & 0x6b);
                byte start2 = encodedStrings[4];
                Object[] methodNameHolder = new Object[1];
                decodeByteString(first2, count2, start2, methodNameHolder);
                // A static method taking one String is looked up on the decoded class name and
                // invoked with the decoded string; its return value is the object that later
                // receives the init and data calls.
                instance = instanceClass.getMethod((String) methodNameHolder[0], String.class).invoke(null, new Object[]{decoded});
            } catch (Throwable t) {
                // Reflective calls wrap the target's own exception, so the cause is rethrown when
                // present; sneakyThrow lets checked exceptions escape without declaring them.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            // bArr2 is the raw AES key; its length has to be one the AES implementation accepts,
            // or the init call below throws.
            SecretKeySpec keySpec = new SecretKeySpec(bArr2, "AES");
            sequenceB = (sequenceA + 95) % 128;
            Object parameterSpec;
            try {
                byte first = encodedStrings[22];
                byte start = encodedStrings[24];
                Object[] classNameHolder = new Object[1];
                decodeByteString(first, (byte) (first + 2), start, classNameHolder);
                // The class named by the decoded string is built through its byte[] constructor
                // from bArr3, and the result is passed as the AlgorithmParameterSpec argument
                // below.
                parameterSpec = Class.forName((String) classNameHolder[0]).getDeclaredConstructor(byte[].class).newInstance(new Object[]{bArr3});
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            sequenceB = (sequenceA + 1) % 128;
            try {
                Object[] args = new Object[3];
                args[2] = parameterSpec;
                args[1] = keySpec;
                // Arguments are placed in the order the looked-up method declares: mode int, Key,
                // then parameter spec.
                args[0] = mode;
                byte first = encodedStrings[22];
                byte start = encodedStrings[34];
                Object[] classNameHolder = new Object[1];
                decodeByteString(first, (byte) (first | 0x2c), start, classNameHolder);
                Class<?> instanceClass = Class.forName((String) classNameHolder[0]);
                byte first2 = (byte) -encodedStrings[20];
                byte count2 = encodedStrings[20];
                byte start2 = encodedStrings[22];
                Object[] methodNameHolder = new Object[1];
                decodeByteString(first2, count2, start2, methodNameHolder);
                instanceClass.getMethod((String) methodNameHolder[0], int.class, Key.class, AlgorithmParameterSpec.class).invoke(instance, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
            try {
                byte first = encodedStrings[22];
                byte start = encodedStrings[34];
                Object[] classNameHolder = new Object[1];
                decodeByteString(first, (byte) (first | 0x2c), start, classNameHolder);
                Class<?> instanceClass = Class.forName((String) classNameHolder[0]);
                byte first2 = encodedStrings[16];
                byte start2 = encodedStrings[44];
                Object[] methodNameHolder = new Object[1];
                decodeByteString(first2, (byte) (first2 | 0x38), start2, methodNameHolder);
                // The single byte[] method runs over the whole input at once and returns the
                // processed bytes, which become output.
                output = (byte[]) instanceClass.getMethod((String) methodNameHolder[0], byte[].class).invoke(instance, new Object[]{input});
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(t);
            }
        } catch (Exception e) {
            // Only the exception message is logged here, not the stack trace, before returning
            // null.
            EngineLogger.error("BKSKeyStore", new StringBuilder("doCipherWithNoPadding Exception: ").append(e.getMessage()).toString());
            return null;
        }
        sequenceA = (sequenceB + 79) % 128;
        if (output == null) {
            EngineLogger.error("BKSKeyStore", "doCipherWithNoPadding: data == null");
            return null;
        }
        if (!z) {
            // Decryption output still ends with the marker and zero fill from addPadding, which
            // removePadding strips off.
            output = removePadding(output);
        }
        sequenceB = (sequenceA + 57) % 128;
        if (sequenceB % 2 != 0) {
            return output;
        }
        throw null;
    }

    /**
     * 去掉以0x80开头的填充
     */
    private static byte[] removePadding(byte[] data) {
        sequenceB = (sequenceA + 25) % 128;
        // The scan starts at the last byte and walks backward to the 0x80 marker; the bytes before
        // it are the original data.
        int length = data.length - 1;
        sequenceB = (sequenceA + 95) % 128;
        while (data[length] != Byte.MIN_VALUE && length > 0) {
            sequenceA = (sequenceB + 17) % 128;
            if (sequenceA % 2 != 0) {
                length += 49;
                continue;
            }
            length--;
        }
        // A marker at index 0 or no marker at all leaves length at zero, and the method then
        // returns null.
        if (length <= 0) {
            sequenceA = (sequenceB + 69) % 128;
            return null;
        }
        // For a 32-byte block with the marker at index 20, the loop stops at 20 and the first 20
        // bytes are returned.
        return Arrays.copyOf(data, length);
    }

    /**
     * 添加16的倍数的填充
     */
    private static byte[] addPadding(byte[] bArr) {
        sequenceB = (sequenceA + 81) % 128;
        // Data whose length is already a multiple of 16 still gets a full 16-byte block, so the
        // marker always has room and removePadding can always find it.
        int length = 16;
        if (sequenceB % 2 == 0 ? bArr.length / 33 != 0 : bArr.length % 16 != 0) {
            sequenceB = (sequenceA + 103) % 128;
            // Pads up to the next multiple of 16: a 20-byte input gives ((20 / 16) + 1) << 4 = 32,
            // so 12 bytes are added.
            length = (((bArr.length / 16) + 1) << 4) - bArr.length;
            sequenceA = (sequenceB + 87) % 128;
        }
        byte[] bArr2 = new byte[bArr.length + length];
        System.arraycopy(bArr, 0, bArr2, 0, bArr.length);
        // Only the first padding byte is 0x80; the rest stay zero from array creation, the layout
        // removePadding scans for.
        bArr2[bArr.length] = Byte.MIN_VALUE;
        return bArr2;
    }

    /**
     * 解码混淆字符串
     */
    private static void decodeString(String str, int length, Object[] out) {
        // The source is read two chars at a time, so its length must be even and at least the
        // requested length.
        char[] source = str != null ? str.toCharArray() : null;
        String result;
        // The lock keeps the shared DecoderState.position from being reset by another thread in
        // the middle of a decode.
        synchronized (DecoderState.lock) {
            char[] decoded = new char[source.length];
            DecoderState.position = 0;
            char[] block = new char[2];
            while (DecoderState.position < source.length) {
                int position = DecoderState.position;
                block[0] = source[position];
                block[1] = source[position + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // Each block pair goes through 16 rounds that undo the mix of the other half,
                    // alternating halves and using the four key chars, with sum falling by a fixed
                    // step each round.
                    block[1] -= (block[0] + sum) ^ ((block[0] << 4) + xorKeyC) ^ ((block[0] >>> 5) + xorKeyB);
                    block[0] -= (block[1] + sum) ^ ((block[1] << 4) + xorKeyA) ^ ((block[1] >>> 5) + xorKeyD);
                    sum -= 40503;
                }
                position = DecoderState.position;
                decoded[position] = block[0];
                decoded[position + 1] = block[1];
                DecoderState.position = position + 2;
            }
            // Only the first length chars are kept, so trailing chars from the last block are
            // dropped.
            result = new String(decoded, 0, length);
        }
        out[0] = result;
    }

    /**
     * 从encodedStrings解码混淆字符串
     */
    @SuppressWarnings("deprecation")
    private static void decodeByteString(byte base, byte start, byte count, Object[] out) {
        sequenceA = (sequenceB + 47) % 128;
        int value;
        int total;
        int index;
        // Parity of sequenceA selects one of two sets of offsets for the first value, output
        // length and start index.
        if (sequenceA % 2 == 0) {
            value = 106 - base;
            total = count + 4;
            index = start + 4;
        } else {
            value = base * 29;
            total = count + 72;
            index = start + 104;
        }
        byte[] source = encodedStrings;
        // The output length is count plus a branch-dependent offset, so a count near the byte
        // range limit still yields a positive size.
        byte[] result = new byte[total];
        if (source == null) {
            sequenceB = (sequenceA + 27) % 128;
            value = total + index - 2;
        }
        int position = 0;
        while (true) {
            int next = position + 1;
            result[position] = (byte) value;
            if (next == total) {
                break;
            }
            index++;
            // Each output byte is the previous one plus the next source byte minus 2, so the
            // source holds differences rather than the characters themselves.
            value = value + source[index] - 2;
            position = next;
        }
        // The deprecated String(byte[], int) constructor puts the given high byte above each byte,
        // so with 0 each byte maps to the char of the same value.
        String decoded = new String(result, 0);
        sequenceA = (sequenceB + 109) % 128;
        if (sequenceA % 2 == 0) {
            out[0] = decoded;
            return;
        }
        throw null;
    }

    /**
     * 初始化混淆字符串的解码KEY
     */
    public static void initXorKeys() {
        // The four keys are read by decodeString only; changing any of them changes every string
        // it produces.
        xorKeyA = '\u8D34';
        xorKeyB = '\u0716';
        xorKeyD = '\u317D';
        xorKeyC = '\uB029';
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op at runtime, so any Throwable, checked or
        // not, is rethrown unchanged and the declared return is never reached.
        throw (T) thrown;
    }
}
