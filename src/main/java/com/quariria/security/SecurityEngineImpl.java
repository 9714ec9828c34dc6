package com.quariria.security;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.quariria.security.event.message.EventMessage;
import com.quariria.security.log.DeviceIdProvider;
import com.quariria.security.log.EngineLogger;
import com.quariria.security.log.PathProvider;
import com.quariria.security.messaging.AttestationRecord;
import com.quariria.security.messaging.CertVerifyInfo;
import com.quariria.security.messaging.ValueHolder;
import com.quariria.security.callback.ResultCallback;
import com.quariria.security.keystore.TaAdmin;
import com.quariria.security.keystore2.KeyStoreManager;
import com.quariria.security.keystore2.WrappedKeyHelper;
import com.stringcodec.runtime.CipherState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityEngineImpl extends SecurityEngine {

    private WeakReference<Context> mContext;
    private static final String TAG = "SecurityEngineImpl";
    private static final int QUARIRIA_SHORT_FINGERPRINT_LENGTH = 6;
    private static final byte QUARIRIA_EC_PUBKEY_LENGTH = 65;
    private static final byte QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH = 80;
    private static final byte QUARIRIA_COUNTER_LENGTH = 4;
    private static final int QUARIRIA_SHARED_INFO_LENGTH = 130;
    private static final byte QUARIRIA_SHARED_KEY_LENGTH = 32;
    private static final int QUARIRIA_MAX_SIGNAURE_LENGTH = 512;
    private static final int QUARIRIA_SHA256_OUTPUT_LEN = 32;
    private static final int QUARIRIA_HMAC_SHA256_OUTPUT_LEN = 32;
    private static final int QUARIRIA_HMAC_KEY_LEN = 32;
    private static final int QUARIRIA_SESSION_KEY_LENGTH = 16;
    private static final int QUARIRIA_SESSION_IV_LENGTH = 16;

    private static final int AES_KEY_HEADER_SIZE = 12;

    // tables used to decode the obfuscated strings of this class
    private static byte[] sByteTable;
    private static char sGridWidth;
    public static int sTableKey;
    private static char[] sCharGrid;

    private long mNativeHandle;
    private TaAdmin securityTA;

    private static boolean sLibLoaded = false;
    private Map<String, LinkContext> mLinks = new HashMap<>();

    static {
        initCharGrid();
        initByteTable();
    }

    public SecurityEngineImpl(Context context) {
        mContext = new WeakReference<>(context);
        String rootPath = PathProvider.getPath(context);
        String storagePath = PathProvider.getPath(context);
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        File path = new File(storagePath);
        if (!path.exists()) {
            boolean result = path.mkdirs();
            EngineLogger.info(TAG, "mkdirs result is " + result + "when install SecurityEngineImpl");
        }
        String deviceId = DeviceIdProvider.getDeviceId(context);
        EngineLogger.info(TAG, "Initialize Acme Security Engine deviceId '" + deviceId
                + ", " + storagePath);

        mNativeHandle = nativeObjectInit(context, deviceId, rootPath, storagePath, nativeLibraryDir);
        securityTA = new TaAdmin(context);
    }

    public void doDestroy() {
        nativeDestroy(mNativeHandle);
        mNativeHandle = 0;
    }

    private void initTA(Context context) {
        if (securityTA == null) {
            securityTA = new TaAdmin(context);
        }
    }

    @Override
    public boolean isInstalled(Context context) {
        initTA(context);
        return securityTA.isKeyReady();
    }

    @Override
    public void installTAWhiteBox(Context context, ResultCallback callback) {
        EngineLogger.debug(TAG, "call installTAWhiteBox");
        initTA(context);
        securityTA.initialize(callback);
    }

    @Override
    public KeyVault getTAInfo() {
        return (securityTA != null) ? securityTA.getKeyVault() : null;
    }

    @Override
    public SecureResult<byte[][]> getAttestation(byte[] challenge) {
        SecureResult<byte[][]> result = new SecureResult<>();
        byte[][] certs;

        result.code = 0;
        if (challenge == null) {
            result.code = -1;
            EngineLogger.error(TAG, "getAttestation: challenge == null");
            return result;
        }

        if (KeyStoreManager.getInstance().hasAlias("oO0O121nkdfa021412")) {
            try {
                KeyStoreManager.getInstance().deleteKey("oO0O121nkdfa021412");
            } catch (KeyStoreException e) {
                EngineLogger.error(TAG, "getAttestation: KeyStoreException");
            }
        }

        KeyStoreManager.getInstance().createWrapKeyPair(mContext.get(),
                "oO0O121nkdfa021412", challenge);

        Certificate[] certificates = KeyStoreManager.getInstance().getCertificateChain("oO0O121nkdfa021412");

        if (certificates == null || certificates.length < 2) {
            result.code = -9802;
            EngineLogger.error(TAG, "getAttestation:  certs == null || (certs.length < 2)");
            return result;
        }

        certs = new byte[certificates.length][];
        try {
            for (int i = 0; i < certs.length; ++i) {
                certs[i] = certificates[i].getEncoded();
            }
            result.certificates = certs;
        } catch (CertificateEncodingException e) {
            EngineLogger.error(TAG, "getAttestation:  Failed to get certificate chain");
            return result;
        }

        AttestationRecord record = KeyStoreManager.getAttestationRecord(certificates[0]);
        if (record.keySource == AttestationRecord.KeySource.SOFTWARE && record.keyStorage
                == AttestationRecord.KeySource.SOFTWARE) {
            result.code = -7;
        }

        ValueHolder<CertVerifyInfo> verifyInfo = record.certVerify.verifyValue;
        if (verifyInfo.hasValue()) {
            if (!verifyInfo.getValue().verified || !(verifyInfo.getValue().state
                    == CertVerifyInfo.VerifyState.VERIFIED)) {
                result.code = -8;
                return result;
            }
        }
        return result;
    }

    @Override
    public EngineResult getKeyInfo(String keyId) {

        EngineResult result = new EngineResult();

        if (!securityTA.hasKey(keyId)) {
            result.code = -1;
            EngineLogger.error(TAG, "enter getKeyInfo no aes key");
            return result;
        }

        byte[] data = nativeKeyInfo(mNativeHandle, keyId);
        if (data == null) {
            result.code = -1;
            EngineLogger.error(TAG, "getKeyInfo:  data == null");
            return result;
        }

        if (data.length <= 4) {
            result.code = -1;
            result.data = null;
            EngineLogger.error(TAG, "getKeyInfo:  data.length <= 4");
            return result;
        }

        result.code = ByteBuffer.wrap(Arrays.copyOfRange(data, 0, 4)).getInt();
        if (result.code != 0) {
            result.data = null;
        } else {
            result.data = Arrays.copyOfRange(data, 4, data.length);
        }

        return result;
    }

    @Override
    public int registerSessionInfo(String keyId, SessionInfo info) {

        if (keyId == null || info == null || info.head == null || info.body == null
                || info.suffix == null || info.prefix == null) {
            EngineLogger.error(TAG, "registerSessionInfo: keyId: " + keyId + "info: " + info);
            return -1;
        }

        byte[] str = new byte[info.head.length + info.body.length];
        System.arraycopy(info.head, 0, str, 0, info.head.length);
        System.arraycopy(info.body, 0, str, info.head.length, info.body.length);

        byte[] head = new byte[] {0, 0, 0, 1};//binary big-endian int 32
        byte[] data = new byte[info.prefix.length + info.suffix.length + head.length];

        System.arraycopy(info.prefix, 0, data, 0, info.prefix.length);
        System.arraycopy(info.suffix, 0, data, info.prefix.length, info.suffix.length);
        System.arraycopy(head, 0, data, info.prefix.length + info.suffix.length, head.length);

        try {
            int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 7;
            byte shift = (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 54);
            Object[] algorithm = new Object[1];
            decodeCharString(length, shift, "\0\u0001\u0006\0\u0007\u0004\u35e2", algorithm);
            byte[] digest = MessageDigest.getInstance(((String) algorithm[0]).intern()).digest(data);
        } catch (NoSuchAlgorithmException e) {
            EngineLogger.error(TAG, " registerSessionInfo Exception---->: " + "Failed to register session info" + e.getMessage());
            return -2;
        }

        return -2;
    }

    @Override
    public int storeKey(String keyId, byte[] vckInfo, byte[] eDf, byte[] encKey) {

        if (TextUtils.isEmpty(keyId) || vckInfo == null || eDf == null || encKey == null) {
            EngineLogger.error(TAG, "storeKey:  keyId: " + keyId
                    + "|| vckInfo == null || eDf == null || encKey == null");
            return -9801;
        }

        if (SecurityConstants.parseHeader(encKey) == null) {
            return -9801;
        }

        final byte[] key = new byte[encKey.length - SecurityConstants.getHeaderLength()];
        System.arraycopy(encKey, SecurityConstants.getHeaderLength(), key, 0, key.length);

        int result = -1;
        try {
            boolean ret = securityTA.importWrappedKey(keyId, key);
            if (ret) {
                result = 0;
            }
        } catch (Exception e) {
            EngineLogger.error(TAG, "storeKey: store key failed: Exception---->"
                    + " " + e.getMessage());
        }

        if (result == 0) {
            byte[] encryptedKey = null;
            if (encKey.length < SecurityConstants.getHeaderLength()) {
                return -2;
            } else {
                encryptedKey = Arrays.copyOfRange(encKey, 0,
                        SecurityConstants.getHeaderLength());
            }

            result = nativeStoreKey(mNativeHandle, keyId, vckInfo, eDf, encryptedKey);
        }

        return result;
    }

    @Override
    public int deleteKey(String keyId) {
        return nativeDeleteKey(mNativeHandle, keyId);
    }

    @Override
    public EngineResult requestAuth(String keyId) {

        EngineResult result = new EngineResult();

        byte[] data = nativeRequestAuth(mNativeHandle, keyId);
        if (data == null) {
            result.code = -1;
            EngineLogger.error(TAG, "requestAuth:  data == null");
            return result;
        }

        result.code = ByteBuffer.wrap(Arrays.copyOfRange(data, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(data, 4, data.length);

        return result;
    }

    @Override
    public EngineResult requestSession(String keyId, byte[] data) {

        EngineResult result = new EngineResult();

        byte[] bytes = nativeRequestSession(mNativeHandle, keyId, data);
        if (bytes == null) {
            result.code = -1;
            EngineLogger.error(TAG, "requestSession:  data == null");
            return result;
        }

        result.code = ByteBuffer.wrap(Arrays.copyOfRange(bytes, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(bytes, 4, bytes.length);

        return result;
    }

    @Override
    public int verifySession(String keyId, byte[] data) {
        return nativeVerifySession(mNativeHandle, keyId, data);
    }

    @Override
    public EngineResult encryptData(String keyId, byte[] data) {
        EngineResult result = new EngineResult();

        byte[] bytes = nativeEncryptData(mNativeHandle, keyId, data);
        if (bytes == null) {
            result.code = -1;
            EngineLogger.error(TAG, "encryptData:  result == null");
            return result;
        }

        result.code = ByteBuffer.wrap(Arrays.copyOfRange(bytes, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(bytes, 4, bytes.length);

        return result;
    }

    @Override
    public EngineResult decryptData(String keyId, byte[] data) {
        EngineResult result = new EngineResult();

        byte[] bytes = nativeDecryptData(mNativeHandle, keyId, data);
        if (bytes == null) {
            result.code = -1;
            EngineLogger.error(TAG, "decryptData\uff1a result == null");
            return result;
        }

        result.code = ByteBuffer.wrap(Arrays.copyOfRange(bytes, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(bytes, 4, bytes.length);

        return result;
    }

    @Override
    public EngineResult storeCertificate(String keyId, CertKind.CertType type, byte[] certData) {
        EngineResult result = new EngineResult();
        result.data = null;
        result.code = -1;

        String keyId_ = getCertificateAlias(keyId, type);

        if (loadCertificate(keyId_, certData) < 0) {
            result.code = -4;
            result.message = "loadCertificate failed, keyId: " + keyId_;
            EngineLogger.error(TAG, "storeCertificate:  loadCertificate(keyId_, certData) < 0");
            return result;
        }

        if (type != CertKind.CertType.SeRoot) {
            if (type != CertKind.CertType.Device && type != CertKind.CertType.Vehicle) {
                result.code = 0;
                return result;
            }
        }

        byte[] certificate = getCertDER(keyId_);
        byte[] errCode = new byte[1];
        int ret = verifyCertificate(keyId, type, certificate, errCode);

        if (ret < 0) {
            result.code = -3;
            result.message = "verify cert failed, type: " + type.getCode() + ", errCode: " + errCode[0];
            EngineLogger.error(TAG, " storeCertificate:  verify cert failed, type: "
                    + type.getCode() + ", errCode: " + errCode[0]);
        } else {
            result.code = 0;
        }

        return result;
    }

    @Override
    public EngineResult deleteVehicleCertificate(String keyId) {
        EngineResult result = new EngineResult();
        result.data = null;
        result.code = -1;

        String keyId_ = getCertificateAlias(keyId, CertKind.CertType.Vehicle);

        try {
            securityTA.deleteKeyPair(keyId_);
            result.code = 0;
        } catch (Exception e) {
            EngineLogger.error(TAG, "deleteVehicleCertificate:  Exception--> "
                    + e.getMessage());
            result.code = -6;
            result.message = "exception when delete keystore item, alias:  " + keyId_;
        }
        return result;
    }

    @Override
    public EngineResult deleteDeviceCertificate(String keyId) {
        EngineResult result = new EngineResult();
        result.data = null;
        result.code = -1;

        String keyId_ = getCertificateAlias(keyId, CertKind.CertType.Device);
        String keyId2_ = getPrivateKeyAlias(keyId, CertKind.CertType.Device);

        try {
            securityTA.deleteKeyPair(keyId_);
            securityTA.deleteKeyPair(keyId2_);
            result.code = 0;
        } catch (Exception e) {
            EngineLogger.error(TAG, "Failed to deleteDeviceCertificate:  Exception--> "
                    + e.getMessage());
            result.code = -6;
            result.message = "exception when delete keystore item, keyId: " + keyId;
        }
        return result;
    }

    @Override
    public EngineResult getCertificateInfo(String keyId, CertKind.CertType type, CertificateInfo info) {
        EngineResult result = new EngineResult();
        result.data = null;
        result.code = -1;

        byte[] certData = getCertDER(getCertificateAlias(keyId, type));
        if (certData == null) {
            result.code = -6;
            result.message = "get cert data from keystore failed, keyid: " + keyId + ", type: " + type;
            EngineLogger.error(TAG, " getCertificateInfo : der == null");
            return result;
        }

        byte[] certInfo = nativeGetCertificateInfo(mNativeHandle, certData);
        if (certInfo == null) {
            result.code = -18;
            result.message = "nativeGetCertificateInfo failed";
            EngineLogger.error(TAG, " getCertificateInfo:  certInfo == null");
            return result;
        }

        if (info == null) {
            info = new CertificateInfo();
        }

        info.validity = new CertificateValidity();
        info.publicKeyInfo = new PublicKeyInfo();

        try {
            parseCertificateInfoFromStr(new String(certInfo), info);
        } catch (JSONException e) {
            EngineLogger.error(TAG, "Failed to get cert info: " + e.toString());
            result.data = null;
            result.code = 0;
            return result;
        }

        result.data = null;
        result.code = 0;
        return result;
    }

    @Override
    public EngineResult getCertificate(String keyId, CertKind.CertType type) {
        EngineResult result = new EngineResult();
        result.data = null;
        result.code = -1;

        byte[] der = getCertDER(getCertificateAlias(keyId, type));
        if (der == null) {
            result.code = -6;
            result.message = "get cert failed, alias: " + getCertificateAlias(keyId, type);
            EngineLogger.error(TAG, "getCertificate:  der == null");
            return result;
        }

        result.data = der;

        if (type != CertKind.CertType.SeRoot && type != CertKind.CertType.Device && type != CertKind.CertType.Vehicle) {
            result.code = 0;
            return result;
        }

        byte[] errCode = new byte[1];
        int ret = verifyCertificate(keyId, type, der, errCode);

        if (ret < 0) {
            result.code = -3;
            result.message = "verify cert failed, type " + type.getCode() + ", errCode: " + errCode[0];
            EngineLogger.error(TAG, "verify cert failed, type " + type.getCode() + ", errCode: " + errCode[0]);
        } else {
            result.code = 0;
        }
        return result;
    }

    @Override
    public EngineResult requestCSR(String keyId, CertKind.CertType type, CertificateInfo info) {
        EngineResult result = new EngineResult();
        result.data = null;
        result.code = -1;

        if (type != CertKind.CertType.Device) {
            if (type != CertKind.CertType.SeRoot) {
                result.code = -2;
                result.message = "wrong key type for csr, type: " + type.getCode();
                EngineLogger.error(TAG, "requestCSR\uff1a  wrong key type for csr, type: " + type.getCode());
                return result;
            }
        }

        if (info == null) {
            result.code = -2;
            result.message = "null info parameter";
            EngineLogger.error(TAG, "requestCSR:  null info parameter");
            return result;
        }

        if (info.commonName == null) {
            result.code = -2;
            result.message = "null commonName";
            EngineLogger.error(TAG, "requestCSR:  null commonName");
            return result;
        }

        if (info.country == null) {
            info.country = "CN";
        }

        if (info.organization == null) {
            info.organization = "default";
        }

        if (info.organizationalUnit == null) {
            info.organizationalUnit = "default";
        }

        List<SubjectItem> subject = new LinkedList<>();
        subject.add(new SubjectItem("O", info.organization));
        subject.add(new SubjectItem("OU", info.organizationalUnit));
        subject.add(new SubjectItem("CN", info.commonName));
        subject.add(new SubjectItem("C", info.country));

        String alias = getPrivateKeyAlias(keyId, type);

        securityTA.prepareKey(alias);

        byte[] pubKeyData = securityTA.getPublicKeyData(alias);
        if (pubKeyData == null) {
            result.code = -16;
            result.message = "getECPubKeyData failed";
            EngineLogger.error(TAG, "requestCSR: getECPubKeyData failed   pubKeyData == null");
            return result;
        }

        byte[] csr = nativeCreateCSR(mNativeHandle, keyId, type.getCode(), subject, pubKeyData);
        if (csr == null) {
            result.code = -17;
            result.message = "nativeCreateCSR failed";
            EngineLogger.error(TAG, "requestCSR:  nativeCreateCSR failed ");
            return result;
        }

        result.data = csr;
        result.code = 0;
        return result;
    }

    @Override
    public EngineResult requestAuthWithCertificate(String keyId) {
        EngineResult result = new EngineResult();
        result.code = -1;

        byte[] certDevice = getCertDER(getCertificateAlias(keyId, CertKind.CertType.Device));
        if (certDevice == null) {
            result.code = -6;
            result.message = "failed to get device cert data";
            EngineLogger.error(TAG, "requestAuthWithCertificate:  failed to get device cert data   : certDevice == null");
            return result;
        }

        byte[] errCode = new byte[1];
        int ret = verifyCertificate(keyId, CertKind.CertType.Device, certDevice, errCode);
        if (ret < 0) {
            result.code = -3;
            result.message = "verify device cert failed, errCode: " + errCode[0];
            EngineLogger.error(TAG, "requestAuthWithCertificate:  verify device cert failed, errCode: " + errCode[0]);
            return result;
        }

        byte[] certVehicle = getCertDER(getCertificateAlias(keyId, CertKind.CertType.Vehicle));
        if (certVehicle == null) {
            result.code = -6;
            result.message = "failed to get vehicle cert data";
            EngineLogger.error(TAG, "requestAuthWithCertificate:  failed to get vehicle cert data  certVehicle == null");
            return result;
        }

        ret = verifyCertificate(keyId, CertKind.CertType.Vehicle, certVehicle, errCode);
        if (ret < 0) {
            result.code = -3;
            result.message = "verify vehicle cert failed, errCode: " + errCode[0];
            EngineLogger.error(TAG, "verify vehicle cert failed, errCode: " + errCode[0]);
            return result;
        }

        LinkContext ctx = getLink(keyId);
        if (ctx == null) {
            result.code = -2;
            result.message = "no linkinfo for " + keyId;
            EngineLogger.error(TAG, "requestAuthWithCertificate:  ctx == null   keyId==" + keyId);
            return result;
        }

        KeyPair kp = securityTA.generateKeyPair();
        if (kp == null) {
            result.code = -13;
            result.message = "failed to gen tmp keypair";
            EngineLogger.error(TAG, "failed to gen tmp keypair :  kp == null");
            return result;
        }

        ctx.setKeyPair(kp);

        byte[] cert_fp = getCertFingerprint(getCertificateAlias(keyId, CertKind.CertType.Device));
        if (cert_fp == null) {
            result.code = -2;
            result.message = "failed to getCertFingerprint device";
            EngineLogger.error(TAG, "failed to getCertFingerprint device    :   cert_fp == null");
            return result;
        }

        byte[] encodedPub = securityTA.encodePublicKey((ECPublicKey) kp.getPublic());
        if (encodedPub == null) {
            result.code = -2;
            result.message = "failed to convertToUncompressedPoint";
            EngineLogger.errorMessage("failed to convertToUncompressedPoint:  encodedPub == null");
            return result;
        }

        byte[] signedData = new byte[cert_fp.length + encodedPub.length];
        System.arraycopy(cert_fp, 0, signedData, 0, cert_fp.length);
        System.arraycopy(encodedPub, 0, signedData, cert_fp.length, encodedPub.length);

        String alias = getPrivateKeyAlias(keyId, CertKind.CertType.Device);
        byte[] sign = securityTA.signData(alias, signedData);

        if (sign == null) {
            result.code = -14;
            result.message = "failed to sign data";
            EngineLogger.error(TAG, " failed to sign data : sign == null");
            return result;
        }

        byte[] packet = composeAuthPacket(cert_fp, encodedPub, sign);
        if (packet == null) {
            result.code = -15;
            result.message = "failed to compose packet";
            EngineLogger.error(TAG, "failed to compose packet  packet == null");
            return result;
        }

        result.code = 0;
        result.data = packet;
        return result;
    }

    @Override
    public EngineResult requestSessionWithCertificate(String keyId, byte[] packet) {
        EngineResult result = new EngineResult();
        result.code = -1;

        RemoteSessionPacket sessionPacket = parseRemoteSessionPacket(packet);
        if (sessionPacket == null) {
            result.code = -9;
            result.message = "failed to parse packet";
            EngineLogger.error(TAG, "requestSessionWithCertificate:   sessionPacket == null");
            return result;
        }

        byte[] tmpArray = new byte[QUARIRIA_SHORT_FINGERPRINT_LENGTH + QUARIRIA_EC_PUBKEY_LENGTH];

        System.arraycopy(sessionPacket.fingerprint, 0, tmpArray, 0, QUARIRIA_SHORT_FINGERPRINT_LENGTH);
        System.arraycopy(sessionPacket.pubKey, 0, tmpArray, QUARIRIA_SHORT_FINGERPRINT_LENGTH, QUARIRIA_EC_PUBKEY_LENGTH);

        String alias = getCertificateAlias(keyId, CertKind.CertType.Vehicle);
        if (!securityTA.verify(alias, tmpArray, sessionPacket.signature)) {
            result.code = -11;
            result.message = "failed to verify packet signature";
            EngineLogger.error(TAG, "requestSessionWithCertificate:  failed to verify packet signature");
            return result;
        }

        if (storeRemoteTmpECPublicKey(keyId, sessionPacket.pubKey) < 0) {
            result.code = -10;
            result.message = "failed to store remote pubkey";
            EngineLogger.error(TAG, "requestSessionWithCertificate:  failed to store remote pubkey");
            return result;
        }

        result.code = 0;
        return result;
    }

    @Override
    public EngineResult requestAuthWithSERootCertificate(String keyId) {
        EngineResult result = new EngineResult();
        result.code = -1;

        byte[] certSERoot = getCertDER(getCertificateAlias(keyId, CertKind.CertType.SeRoot));
        if (certSERoot == null) {
            result.code = -6;
            result.message = "failed to get seroot cert data";
            EngineLogger.error(TAG, " requestAuthWithSERootCertificate:      failed to get seroot cert data\"");
            return result;
        }

        byte[] errCode = new byte[1];
        int ret = verifyCertificate(keyId, CertKind.CertType.SeRoot, certSERoot, errCode);

        if (ret < 0) {
            result.code = -3;
            result.message = "verify seroot cert failed, errCode: " + errCode[0];
            EngineLogger.error(TAG, "requestAuthWithSERootCertificate:   verify seroot cert failed, errCode: " + errCode[0]);
            return result;
        }

        LinkContext ctx = getLink(keyId);
        if (ctx == null) {
            result.code = -2;
            result.message = "no linkinfo for " + keyId;
            EngineLogger.error(TAG, "requestAuthWithSERootCertificate: ctx == null ");
            return result;
        }

        KeyPair kp = securityTA.generateKeyPair();
        if (kp == null) {
            result.code = -13;
            result.message = "failed to gen tmp keypair";
            EngineLogger.error(TAG, " requestAuthWithSERootCertificate:  kp == null ");
            return result;
        }

        ctx.setKeyPair(kp);

        String alias = getCertificateAlias(keyId, CertKind.CertType.SeRoot);

        String privateKeyAlias = getPrivateKeyAlias(keyId, CertKind.CertType.SeRoot);

        byte[] encodedPub = securityTA.encodePublicKey((ECPublicKey) kp.getPublic());

        byte[] sign = securityTA.signData(privateKeyAlias, encodedPub);

        byte[] packet = composeAuthSERootPacket(getCertDER(alias), encodedPub, sign);
        if (packet == null) {
            result.code = -15;
            result.message = "failed to compose packet";
            EngineLogger.error(TAG, "requestAuthWithSERootCertificate:   packet == null");
            return result;
        }

        result.code = 0;
        result.data = packet;
        return result;
    }

    @Override
    public EngineResult requestSessionWithSERootCertificate(String keyId, byte[] packet) {
        EngineResult result = new EngineResult();
        result.code = -1;

        LinkContext ctx = getLink(keyId);
        if (ctx == null) {
            result.code = -2;
            result.message = "no linkinfo for " + keyId;
            EngineLogger.error(TAG, "requestSessionWithSERootCertificate:   ctx == null");
            return result;
        }

        SessionSERootPacket sessionSERootPacket = decomposeSessionSERootPacket(packet);
        if (sessionSERootPacket == null) {
            result.code = -9;
            result.message = "failed to decompose packet";
            EngineLogger.error(TAG, "requestSessionWithSERootCertificate:   sessionSERootPacket == null");
            return result;
        }

        if (storeRemoteTmpECPublicKey(keyId, sessionSERootPacket.pubKey) < 0) {
            result.code = -10;
            result.message = "failed to store remote pubkey";
            EngineLogger.error(TAG, "requestSessionWithSERootCertificate:   storeRemoteTmpECPublicKey(keyId, sessionSERootPacket.pubKey2) < 0)");
            return result;
        }

        byte[] pub = decryptSessionSERootPubKey(ctx, sessionSERootPacket.encPubKey);
        if (pub == null) {
            synchronized (this) {
                mLinks.remove(keyId);
            }
            result.code = -7;
            result.message = "failed to decrypt pubkey";
            EngineLogger.error(TAG, "requestSessionWithSERootCertificate:   vehiclePubKey == null");
            return result;
        }

        if (!verifySessionSERootSignature(ctx, pub, sessionSERootPacket.encPubKey, sessionSERootPacket.pubKey, sessionSERootPacket.signature)) {
            synchronized (this) {
                mLinks.remove(keyId);
            }
            result.code = -11;
            result.message = "failed to verify packet signature";
            EngineLogger.error(TAG, " failed to verify packet signature ");
            return result;
        }

        result.code = 0;
        return result;
    }

    @Override
    public EngineResult encryptWithCertificate(String keyId, byte[] data) {
        EngineResult result = new EngineResult();
        result.code = -1;

        LinkContext ctx = getLink(keyId);
        if (ctx == null || ctx.getAesKey() == null) {
            result.code = -2;
            result.message = "no linkinfo for " + keyId;
            EngineLogger.error(TAG, " encryptWithCertificate:  ctx == null || ctx.getAESKey() == null ");
            return result;
        }

        byte[] encdata = encryptSessionData(keyId, data);
        if (encdata == null) {
            result.code = -8;
            result.message = "failed to encrypt data";
            EngineLogger.error(TAG, "encryptWithCertificate:  encedData == null");
            return result;
        }

        result.code = 0;
        result.data = encdata;
        return result;
    }

    @Override
    public EngineResult decryptWithCertificate(String keyId, byte[] data) {
        EngineResult result = new EngineResult();
        result.code = -1;

        LinkContext ctx = getLink(keyId);
        if (ctx == null || ctx.getAesKey() == null) {
            result.code = -2;
            result.message = "no linkinfo for " + keyId;
            EngineLogger.error(TAG, "decryptWithCertificate:   ctx == null || ctx.getAESKey() == null");
            return result;
        }

        byte[] decdata = decryptSessionData(keyId, data);
        if (decdata == null) {
            result.code = -7;
            result.message = "failed to decrypt data";
            EngineLogger.error(TAG, "decryptWithCertificate:  decedData == null");
            return result;
        }

        result.code = 0;
        result.data = decdata;
        return result;
    }

    @Override
    public boolean isSupportImportKey() {
        return WrappedKeyHelper.isSupportImportWrappedKey();
    }

    @Override
    public boolean hasSecureHardware() {
        return WrappedKeyHelper.hasImportedKey();
    }

    @Override
    public boolean hasStrongBox(Context context) {
        return WrappedKeyHelper.hasStrongBox(context);
    }

    @Override
    public boolean hasKeyAlias(String keyId, CertKind.CertType type) {
        String alias = getPrivateKeyAlias(keyId, type);

        if (securityTA != null) {
            if (securityTA.hasKeyPair(alias)) {
                return true;
            }
        }
        return false;
    }

    public byte[] onEvent(int evt, byte[] data) {
        try {
            return handleEvent(evt, data);
        } catch (Exception e) {
            EngineLogger.error(TAG, "onEvent error: " + e.toString());
        }
        return null;
    }

    public byte[] handleEvent(int evt, byte[] data) {

        if (data == null) {
            EngineLogger.error(TAG, "handleEvent:  evt == null ");
            return null;
        }

        switch (evt) {
            // encrypt
            case 1001: {
                EventMessage sm = new EventMessage();
                sm.parse(data);

                EngineLogger.error(TAG, "handleEvent: " + sm.keyId + ", " + sm.alias + ", " + hexBytes2String(sm.header));
                try {
                    return securityTA.encrypt(sm.keyId, sm.body, sm.header);
                } catch (Exception e) {
                    EngineLogger.error(TAG, "handleEvent:  ACME_ENCRYPT 加密失败"
                            + "   Exception--> " + e.getMessage());
                }
            }
            break;
            // decrypt
            case 1002: {
                EventMessage sm = new EventMessage();
                sm.parse(data);

                EngineLogger.error(TAG, "handleEvent:   ACME_DECRYPT" + sm.keyId + ", "
                        + sm.alias + ", " + hexBytes2String(sm.header));

                try {
                    return securityTA.decrypt(sm.keyId, sm.body, sm.header);
                } catch (Exception e) {
                    EngineLogger.error(TAG, "handleEvent:  ACME_DECRYPT 解密失败"
                            + "  Exception--> " + e.getMessage());
                }
                return null;
            }
            // sign: [alias length][alias][cert type][data]
            case 1003: {
                int index = 0;
                int length = data[index];
                ++index;
                String alias = new String(Arrays.copyOfRange(data, 1, 1 + length));
                index += length;
                int type = data[index];
                index++;
                byte[] packet = Arrays.copyOfRange(data, length + 2, data.length);
                String privateKeyAlias = getPrivateKeyAlias(alias, convertToCertType(type));
                return securityTA.signData(privateKeyAlias, packet);
            }
        }
        return null;
    }

    private static String hexBytes2String(byte[] bytes) {
        String result = "";
        if (bytes == null) {
            return result;
        } else {
            Formatter formatter = new Formatter();
            int length = bytes.length;

            for (int i = 0; i < length; ++i) {
                byte b = bytes[i];
                result = formatter.format("%02X", new Object[]{Byte.valueOf(b)}).toString();
            }

            return result;
        }
    }

    private byte[] ecdh(LinkContext ctx) {
        byte[] secr = null;
        try {
            secr = securityTA.deriveSharedSecret(ctx.getKeyPair().getPrivate(), ctx.getRemotePublicKey());
        } catch (Exception e) {
            EngineLogger.error(TAG, "ecdh:  Exception--> " + e.getMessage());
            return null;
        }
        return secr;
    }

    private int loadCertificate(String keyId, byte[] data) {
        return securityTA.importCertificate(keyId, data);
    }

    private byte[] getCertDER(String keyId) {
        try {

            Certificate cert = securityTA.getCertificate(keyId);
            if (cert == null) {
                EngineLogger.error(TAG, "getCertDER:   cert == null");
                return null;
            } else {
                return cert.getEncoded();
            }
        } catch (Exception e) {
            EngineLogger.error(TAG, "getCertDER failed" + " " + " Exception--> " + e.getMessage());
            return null;
        }
    }

    private byte[] getCertFingerprint(String keyId) {
        byte[] der = getCertDER(keyId);
        if (der == null) {
            EngineLogger.error(TAG, "getCertFingerprint:  der == null ");
            return null;
        }
        byte[] digest = securityTA.hashData(der);
        if (digest == null) {
            EngineLogger.error(TAG, "getCertFingerprint:  dgst == null ");
            return null;
        }
        return Arrays.copyOf(digest, QUARIRIA_SHORT_FINGERPRINT_LENGTH);
    }

    public static byte[] composeAuthPacket(byte[] cert_fingerprint, byte[] pubKey, byte[] sign) {

        int listSize = 256;

        byte[] packet = new byte[listSize];

        int index = 0;
        packet[index] = 1;
        ++index;
        packet[index] = 1;
        ++index;
        packet[index] = 1;
        ++index;
        packet[index] = 2;
        ++index;
        packet[index] = QUARIRIA_SHORT_FINGERPRINT_LENGTH;
        ++index;

        System.arraycopy(cert_fingerprint, 0, packet, index, QUARIRIA_SHORT_FINGERPRINT_LENGTH);
        index += QUARIRIA_SHORT_FINGERPRINT_LENGTH;

        packet[index] = 3;
        ++index;
        packet[index] = QUARIRIA_EC_PUBKEY_LENGTH;
        ++index;

        System.arraycopy(pubKey, 0, packet, index, QUARIRIA_EC_PUBKEY_LENGTH);
        index += QUARIRIA_EC_PUBKEY_LENGTH;

        packet[index] = 4; //[0x4=SIGNATURE]
        ++index;
        packet[index] = (byte) sign.length;
        ++index;

        System.arraycopy(sign, 0, packet, index, sign.length);
        index += sign.length;

        return Arrays.copyOf(packet, index);
    }

    private byte[] composeAuthSERootPacket(byte[] seCert, byte[] pubKey, byte[] sign) {
        int cssType = 1;
        int certSN = 1;
        int certSV = 1;
        int certType = 2;
        int pubKeyType = 3;
        int signatureType = 4;

        int listSize = 2048;

        byte[] packet = new byte[listSize];
        short idx = 0;
        int idxEnd = listSize;

        packet[idx] = (byte) cssType;
        ++idx;
        packet[idx] = (byte) certSN;
        ++idx;
        packet[idx] = (byte) certSV;
        ++idx;
        packet[idx] = (byte) certType;
        ++idx;

        // 0x82: the certificate length follows in two bytes
        packet[idx] = (byte) 0x82;
        ++idx;

        short len = (short) seCert.length;
        packet[idx] = (byte) (len >>> 8);
        ++idx;
        packet[idx] = (byte) len;
        ++idx;

        if (idx + seCert.length > idxEnd) {
            EngineLogger.error(TAG, "composeAuthSERootPacket:  idx + seCert.length > idxEnd: "
                    + idxEnd + "idx: " + idx + "seCert.length: " + seCert.length);
            return null;
        }

        System.arraycopy(seCert, 0, packet, idx, seCert.length);
        idx += seCert.length;

        if (idx + QUARIRIA_EC_PUBKEY_LENGTH + 2 > idxEnd) {
            EngineLogger.error(TAG, " composeAuthSERootPacket:  idx "
                    + "+ ACME_EC_PUBKEY_LENGTH + 2 > idxEnd:  " + idxEnd + "idx: " + idx);
            return null;
        }
        packet[idx] = (byte) pubKeyType;
        ++idx;
        packet[idx] = QUARIRIA_EC_PUBKEY_LENGTH;
        ++idx;

        System.arraycopy(pubKey, 0, packet, idx, QUARIRIA_EC_PUBKEY_LENGTH);
        idx += QUARIRIA_EC_PUBKEY_LENGTH;

        if (idx + sign.length + 2 > idxEnd) {
            EngineLogger.error(TAG, "composeAuthSERootPacket: idx "
                    + "+ sign.length + 2 > idxEnd " + idxEnd + "idx: " + idx);
            return null;
        }

        packet[idx] = (byte) signatureType;
        ++idx;
        packet[idx] = (byte) sign.length;
        ++idx;

        System.arraycopy(sign, 0, packet, idx, sign.length);
        idx += sign.length;

        return Arrays.copyOf(packet, idx);
    }


    private RemoteSessionPacket parseRemoteSessionPacket(byte[] packet) {
        RemoteSessionPacket sessionPacket = new RemoteSessionPacket();
        RemoteSessionPacket result = null;

        int idx = 0;

        if (!(idx + 3 <= packet.length)) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket:  !(idx + 3 <= data.length)");
            return result;
        }

        if (packet[idx] != 0x1) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: data[idx] != 0x1");
            return result;
        }
        idx += 1;

        if (packet[idx] != 0x1) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: data[idx] != 0x1");
            return result;
        }
        idx += 1;

        if (packet[idx] != 0x1) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: data[idx] != 0x1");
            return result;
        }
        idx += 1;

        if (!(idx + QUARIRIA_SHORT_FINGERPRINT_LENGTH + 2 <= packet.length)) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: "
                    + "!(idx + ACME_SHORT_FINGERPRINT_LENGTH + 2 <= data.length)");
            return result;
        }

        if (packet[idx] != 0x2) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: data[idx] != 0x2");
            return result;
        }

        idx += 1;

        if (packet[idx] != QUARIRIA_SHORT_FINGERPRINT_LENGTH) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: "
                    + "data[idx] != ACME_SHORT_FINGERPRINT_LENGTH");
            return result;
        }

        idx += 1;

        sessionPacket.fingerprint = new byte[QUARIRIA_SHORT_FINGERPRINT_LENGTH];
        System.arraycopy(packet, idx, sessionPacket.fingerprint, 0, QUARIRIA_SHORT_FINGERPRINT_LENGTH);
        idx += QUARIRIA_SHORT_FINGERPRINT_LENGTH;

        if (!(idx + QUARIRIA_EC_PUBKEY_LENGTH + 2 <= packet.length)) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: "
                    + "!(idx + ACME_EC_PUBKEY_LENGTH + 2 <= data.length)");
            return result;
        }

        if (packet[idx] != 0x3) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket:  data[idx] != 0x3");
            return result;
        }
        idx += 1;

        if (packet[idx] != QUARIRIA_EC_PUBKEY_LENGTH) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket:  data[idx] != ACME_EC_PUBKEY_LENGTH");
            return result;
        }
        idx += 1;

        sessionPacket.pubKey = new byte[QUARIRIA_EC_PUBKEY_LENGTH];
        System.arraycopy(packet, idx, sessionPacket.pubKey, 0, QUARIRIA_EC_PUBKEY_LENGTH);
        idx += QUARIRIA_EC_PUBKEY_LENGTH;

        if (!(idx + 2 <= packet.length)) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: !(idx + 2 <= data.length)");
            return result;
        }

        if (packet[idx] != 0x4) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: data[idx] != 0x4");
            return result;
        }

        idx += 1;

        int signLen = packet[idx];

        idx += 1;

        if (!(idx + signLen <= packet.length)) {
            EngineLogger.error(TAG, "parseRemoteSessionPacket: !(idx + signLen <= data.length)");
            return result;
        }

        sessionPacket.signature = new byte[signLen];
        System.arraycopy(packet, idx, sessionPacket.signature, 0, signLen);
        idx += signLen;

        return sessionPacket;
    }

    private static byte[] composeSessionPacket(byte[] cert_fingerprint, byte[] pubKey, byte[] sign) {
        int cssType = 1;
        int certSN = 1;
        int certSV = 1;
        int certType = 2;
        int pubKeyType = 3;
        int signatureType = 4;

        int listSize = 256;

        byte[] packet = new byte[listSize];

        int index = 0;
        packet[index] = (byte) cssType;
        ++index;
        packet[index] = (byte) certSN;
        ++index;
        packet[index] = (byte) certSV;
        ++index;
        packet[index] = (byte) certType;
        ++index;
        packet[index] = QUARIRIA_SHORT_FINGERPRINT_LENGTH;
        ++index;

        System.arraycopy(cert_fingerprint, 0, packet, index, QUARIRIA_SHORT_FINGERPRINT_LENGTH);
        index += QUARIRIA_SHORT_FINGERPRINT_LENGTH;

        packet[index] = (byte) pubKeyType;
        ++index;
        packet[index] = QUARIRIA_EC_PUBKEY_LENGTH;
        ++index;

        System.arraycopy(pubKey, 0, packet, index, QUARIRIA_EC_PUBKEY_LENGTH);
        index += QUARIRIA_EC_PUBKEY_LENGTH;

        packet[index] = (byte) signatureType;
        ++index;
        packet[index] = (byte) sign.length;
        ++index;

        System.arraycopy(sign, 0, packet, index, sign.length);
        index += sign.length;

        return Arrays.copyOf(packet, index);
    }

    private static byte[] composeSessionSERootPacket(byte[] encpubKey, byte[] pubKey, byte[] sign) {
        int cssType = 1;
        int certSN = 1;
        int certSV = 1;
        int certType = 2;
        int encpubKeyType = 3;
        int pubKeyType = 3;
        int signatureType = 4;

        int listSize = 256;

        byte[] packet = new byte[listSize];

        int index = 0;
        packet[index] = (byte) cssType;
        ++index;
        packet[index] = (byte) certSN;
        ++index;
        packet[index] = (byte) certSV;
        ++index;
        packet[index] = (byte) certType;
        ++index;
        packet[index] = QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH;
        ++index;

        System.arraycopy(encpubKey, 0, packet, index, QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH);
        index += QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH;

        packet[index] = (byte) pubKeyType;
        ++index;
        packet[index] = QUARIRIA_EC_PUBKEY_LENGTH;
        ++index;

        System.arraycopy(pubKey, 0, packet, index, QUARIRIA_EC_PUBKEY_LENGTH);
        index += QUARIRIA_EC_PUBKEY_LENGTH;

        packet[index] = (byte) signatureType;
        ++index;
        packet[index] = (byte) sign.length;
        ++index;

        System.arraycopy(sign, 0, packet, index, sign.length);
        index += sign.length;

        return Arrays.copyOf(packet, index);
    }


    private SessionSERootPacket decomposeSessionSERootPacket(byte[] packet) {
        SessionSERootPacket sessionSERootPacket = new SessionSERootPacket();

        SessionSERootPacket result = null;

        int tmpIndex = 0;

        if (!(tmpIndex + 3 <= packet.length)) {
            return result;
        }

        if (packet[tmpIndex] != 0x1) {
            return result;
        }
        tmpIndex += 1;

        if (packet[tmpIndex] != 0x1) {
            return result;
        }
        tmpIndex += 1;

        if (packet[tmpIndex] != 0x1) {
            return result;
        }
        tmpIndex += 1;

        if (!(tmpIndex + QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH + 2 <= packet.length)) {
            return result;
        }

        if (packet[tmpIndex] != 0x2) {
            return result;
        }

        tmpIndex += 1;

        if (packet[tmpIndex] != QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH) {
            return result;
        }

        tmpIndex += 1;

        sessionSERootPacket.encPubKey = new byte[QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH];
        System.arraycopy(packet, tmpIndex, sessionSERootPacket.encPubKey, 0, QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH);
        tmpIndex += QUARIRIA_ENCRYPTED_EC_PUBKEY_LENGTH;

        if (!(tmpIndex + QUARIRIA_EC_PUBKEY_LENGTH + 2 <= packet.length)) {
            return result;
        }

        if (packet[tmpIndex] != 0x3) {
            return result;
        }
        tmpIndex += 1;

        if (packet[tmpIndex] != QUARIRIA_EC_PUBKEY_LENGTH) {
            return result;
        }
        tmpIndex += 1;

        sessionSERootPacket.pubKey = new byte[QUARIRIA_EC_PUBKEY_LENGTH];
        System.arraycopy(packet, tmpIndex, sessionSERootPacket.pubKey, 0, QUARIRIA_EC_PUBKEY_LENGTH);
        tmpIndex += QUARIRIA_EC_PUBKEY_LENGTH;

        if (!(tmpIndex + 2 <= packet.length)) {
            return result;
        }

        if (packet[tmpIndex] != 0x4) {
            return result;
        }

        tmpIndex += 1;

        int signLen = packet[tmpIndex];

        tmpIndex += 1;

        if (!(tmpIndex + signLen <= packet.length)) {
            return result;
        }

        sessionSERootPacket.signature = new byte[signLen];
        System.arraycopy(packet, tmpIndex, sessionSERootPacket.signature, 0, signLen);
        tmpIndex += signLen;
        return sessionSERootPacket;
    }

    private int storeRemoteTmpECPublicKey(String keyId, byte[] pubkey) {
        if (keyId == null || pubkey == null || pubkey.length != QUARIRIA_EC_PUBKEY_LENGTH) {
            EngineLogger.error(TAG, "storeRemoteTmpECPublicKey: keyId == null "
                    + "|| pubkey == null || pubkey.length != ACME_EC_PUBKEY_LENGTH ");
            return -2;
        }

        LinkContext ctx = getLink(keyId);
        if (ctx == null) {
            EngineLogger.error(TAG, "storeRemoteTmpECPublicKey:  ctx == null");
            return -2;
        }

        ECPublicKey remotePubkey = null;

        try {
            remotePubkey = securityTA.decodePublicKey(pubkey, ((ECPublicKey) ctx.getKeyPair().getPublic()).getParams());
        } catch (Exception e) {
            e.printStackTrace();
            EngineLogger.errorMessage("storeRemoteTmpECPublicKey:  " + "AcmeTAErrorCode_KeyStore_Wrong");
            return -6;
        }

        ctx.setRemotePublicKey(remotePubkey);

        byte[] secr = ecdh(ctx);
        if (secr == null) {
            EngineLogger.error(TAG, "storeRemoteTmpECPublicKey:  "
                    + "AcmeTAErrorCode_KeyStore_Wrong");
            return -6;
        }

        ctx.setSharedSecret(secr);

        byte[] sharedInfo = new byte[QUARIRIA_SHARED_INFO_LENGTH];

        byte[] encodedPub = securityTA.encodePublicKey((ECPublicKey) ctx.getKeyPair().getPublic());
        System.arraycopy(encodedPub, 0, sharedInfo, 0, QUARIRIA_EC_PUBKEY_LENGTH);

        System.arraycopy(pubkey, 0, sharedInfo, QUARIRIA_EC_PUBKEY_LENGTH, QUARIRIA_EC_PUBKEY_LENGTH);

        ctx.setSharedInfo(sharedInfo);

        return calcKeyMaterial(ctx);
    }

    private int calcKeyMaterial(LinkContext ctx) {
        byte[] input = new byte[QUARIRIA_SHARED_INFO_LENGTH + 4 + QUARIRIA_SHARED_KEY_LENGTH];

        byte[] aesKey = new byte[QUARIRIA_SESSION_KEY_LENGTH];
        byte[] iv = new byte[QUARIRIA_SESSION_IV_LENGTH];
        byte[] counter = new byte[QUARIRIA_SESSION_IV_LENGTH];
        byte[] hmacKey = new byte[QUARIRIA_HMAC_KEY_LEN];

        System.arraycopy(ctx.getSharedSecret(), 0, input, 0, QUARIRIA_SHARED_KEY_LENGTH);
        input[QUARIRIA_SHARED_KEY_LENGTH] = 0;
        input[QUARIRIA_SHARED_KEY_LENGTH + 1] = 0;
        input[QUARIRIA_SHARED_KEY_LENGTH + 2] = 0;
        input[QUARIRIA_SHARED_KEY_LENGTH + 3] = 1;
        System.arraycopy(ctx.getSharedInfo(), 0, input, QUARIRIA_SHARED_KEY_LENGTH + 4, QUARIRIA_SHARED_INFO_LENGTH);

        byte[] digest = securityTA.hashData(input);

        System.arraycopy(digest, 0, aesKey, 0, QUARIRIA_SESSION_KEY_LENGTH);
        System.arraycopy(digest, QUARIRIA_SESSION_KEY_LENGTH, iv, 0, QUARIRIA_SESSION_IV_LENGTH);

        input[QUARIRIA_SHARED_KEY_LENGTH] = 0;
        input[QUARIRIA_SHARED_KEY_LENGTH + 1] = 0;
        input[QUARIRIA_SHARED_KEY_LENGTH + 2] = 0;
        input[QUARIRIA_SHARED_KEY_LENGTH + 3] = 2;
        digest = securityTA.hashData(input);

        System.arraycopy(digest, 0, hmacKey, 0, QUARIRIA_HMAC_KEY_LEN);
        System.arraycopy(digest, QUARIRIA_SESSION_KEY_LENGTH, counter, 0, QUARIRIA_SESSION_IV_LENGTH);

        ctx.setKeyMaterial(aesKey, iv, counter, hmacKey);
        return 0;
    }

    private byte[] getPubKeyFingerPrint(String keyId) {
        try {
            Certificate cert = securityTA.getCertificate(keyId);
            if (cert == null) {
                return null;
            }

            byte[] pubKey = securityTA.encodePublicKey((ECPublicKey) cert.getPublicKey());
            return Arrays.copyOf(securityTA.hashData(pubKey), QUARIRIA_SHORT_FINGERPRINT_LENGTH);
        } catch (Exception e) {
            EngineLogger.error(TAG, "getPubKeyFingerPrint: " + e.getMessage());
            return null;
        }
    }

    private byte[] decryptSessionData(String keyId, byte[] data) {
        if (keyId == null || data == null || data.length < QUARIRIA_HMAC_SHA256_OUTPUT_LEN) {
            EngineLogger.error(TAG, "decryptSessionData:   keyId == null"
                    + " || data == null || data.length < ACME_HMAC_SHA256_OUTPUT_LEN");
            return null;
        }

        LinkContext ctx = getLink(keyId);
        if (ctx == null) {
            EngineLogger.error(TAG, "decryptSessionData: link == null ");
            return null;
        }

        SessionKeyInfo sessionKeyInfo = deriveSessionKey(ctx, false);
        if (sessionKeyInfo == null) {
            EngineLogger.error(TAG, "decryptSessionData: sessionKeyInfo == null ");
            return null;
        }

        byte[] content = new byte[data.length - QUARIRIA_HMAC_SHA256_OUTPUT_LEN];

        System.arraycopy(data, 0, content, 0, content.length);

        byte[] mac = new byte[QUARIRIA_HMAC_SHA256_OUTPUT_LEN];
        System.arraycopy(data, content.length, mac, 0, QUARIRIA_HMAC_SHA256_OUTPUT_LEN);

        byte[] calcedMac = securityTA.computeMac(content, sessionKeyInfo.macKey);
        if (calcedMac == null) {
            EngineLogger.error(TAG, "decryptSessionData: calcedMac == null ");
            return null;
        }

        if (!MessageDigest.isEqual(mac, calcedMac)) {
            EngineLogger.error(TAG, "decryptSessionData:  !Arrays.equals(mac, calcedMac)");
            return null;
        }

        return securityTA.cryptWithParams(sessionKeyInfo.aesKey, sessionKeyInfo.iv, content, false);
    }

    private byte[] encryptSessionData(String keyId, byte[] data) {
        if (keyId == null || data == null) {
            EngineLogger.error(TAG, "encryptSessionData: keyId==" + keyId + "   data==" + data);
            return null;
        }

        LinkContext ctx = getLink(keyId);
        if (ctx == null) {
            EngineLogger.error(TAG, " encryptSessionData:  ctx == null");
            return null;
        }

        SessionKeyInfo sessionKeyInfo = deriveSessionKey(ctx, true);
        if (sessionKeyInfo == null) {
            EngineLogger.error(TAG, " encryptSessionData:  sessionKeyInfo == null");
            return null;
        }

        byte[] enced = securityTA.cryptWithParams(sessionKeyInfo.aesKey, sessionKeyInfo.iv, data, true);
        if (enced == null) {
            EngineLogger.error(TAG, " encryptSessionData:  enced == null");
            return null;
        }

        byte[] macCode = securityTA.computeMac(enced, sessionKeyInfo.macKey);
        if (macCode == null) {
            EngineLogger.error(TAG, " encryptSessionData:  macCode == null");
            return null;
        }

        byte[] macEnced = new byte[enced.length + macCode.length];
        System.arraycopy(enced, 0, macEnced, 0, enced.length);
        System.arraycopy(macCode, 0, macEnced, enced.length, macCode.length);
        return macEnced;
    }

    private SessionKeyInfo deriveSessionKey(LinkContext ctx, boolean bEnc) {
        SessionKeyInfo sessionKeyInfo = new SessionKeyInfo();
        sessionKeyInfo.aesKey = ctx.getAesKey();
        sessionKeyInfo.macKey = ctx.getMacKey();

        if (!bEnc) {
            sessionKeyInfo.iv = ctx.getIv();
        } else {
            byte[] counter = nativeAddToBigNumber(mNativeHandle,
                    ctx.getCounter(), 1);
            if (counter == null) {
                return null;
            }

            if (counter.length < QUARIRIA_SESSION_IV_LENGTH) {
                return null;
            } else if (counter.length > QUARIRIA_SESSION_IV_LENGTH) {
                counter = Arrays.copyOf(counter, QUARIRIA_SESSION_IV_LENGTH);
            }

            sessionKeyInfo.iv = counter;
            ctx.setCounter(counter);
        }

        return sessionKeyInfo;
    }

    private byte[] decryptSessionSERootPubKey(LinkContext ctx, byte[] encPubKey) {
        SessionKeyInfo sessionKeyInfo = deriveSessionKey(ctx, false);
        if (sessionKeyInfo == null) {
            EngineLogger.error(TAG, "decryptSessionSERootPubKey:  keyInfo == null");
            return null;
        }

        return securityTA.cryptWithParams(sessionKeyInfo.aesKey, sessionKeyInfo.iv, encPubKey, false);
    }

    private boolean verifySessionSERootSignature(LinkContext ctx, byte[] vehiclePubKey,
                                                 byte[] encPubKey, byte[] pubKey,
                                                 byte[] signature) {

        byte[] packet = new byte[encPubKey.length + pubKey.length];

        System.arraycopy(encPubKey, 0, packet, 0, encPubKey.length);
        System.arraycopy(pubKey, 0, packet, encPubKey.length, pubKey.length);

        ECPublicKey ecPubKey = null;

        try {
            ecPubKey = securityTA.decodePublicKey(vehiclePubKey,
                    ((ECPublicKey) ctx.getKeyPair().getPublic()).getParams());
            return securityTA.verifySignature(ecPubKey, packet, signature);
        } catch (Exception e) {
            EngineLogger.error(TAG, "verifySessionSERootSignature:  Exception-->  " + e.getMessage());
            return false;
        }
    }

    private int verifyCertificate(String keyId, CertKind.CertType type, byte[] der, byte[] errCode) {
        String prKeyId = getCertificateAlias(keyId, CertKind.CertType.Root);
        byte[] caDer = getCertDER(prKeyId);
        if (caDer == null) {
            EngineLogger.error(TAG, "verifyCertificate: caDer == null ");
            return -6;
        }

        byte[] chDer = null;
        List<byte[]> chainDer = new LinkedList<>();
        if (type != CertKind.CertType.SeRoot) {
            if (type != CertKind.CertType.Device) {
                prKeyId = getCertificateAlias(keyId, CertKind.CertType.VehicleOEM);
                chDer = getCertDER(prKeyId);
                if (chDer == null) {
                    prKeyId = getCertificateAlias(keyId, CertKind.CertType.DeviceOEM);
                    chDer = getCertDER(prKeyId);
                }
            } else {
                prKeyId = getCertificateAlias(keyId, CertKind.CertType.DeviceOEM);
                chDer = getCertDER(prKeyId);
            }
        } else {
            prKeyId = getCertificateAlias(keyId, CertKind.CertType.DeviceOEM);
            chDer = getCertDER(prKeyId);
        }

        if (chDer == null) {
            EngineLogger.error(TAG, "verifyCertificate: chDer == null");
            return -6;
        }

        chainDer.add(chDer);
        return nativeVerifyCertificate(mNativeHandle, der, caDer, chainDer, errCode);
    }

    private String getCertificateAlias(String keyId, CertKind.CertType type) {
        String prefix = getPrefix(type);
        StringBuilder builder = new StringBuilder().append(prefix);
        if (type == CertKind.CertType.Device) {
            builder.append("_device_cert").append(keyId);
        } else if (type == CertKind.CertType.Vehicle) {
            builder.append("_vehicle_cert").append(keyId);
        } else {
            builder.append("_cert_");
            Object context = mContext.get();
            String aliasSuffix;
            // the suffix is read reflectively from the context object
            try {
                byte tableIndex = sByteTable[38];
                Object[] className = new Object[1];
                decodeByteString(tableIndex, tableIndex, tableIndex, className);
                Class<?> targetClass = Class.forName((String) className[0]);
                byte methodIndex = (byte) (sTableKey & 7);
                Object[] methodName = new Object[1];
                decodeByteString(methodIndex, methodIndex, methodIndex, methodName);
                aliasSuffix = (String) targetClass.getMethod((String) methodName[0]).invoke(context);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }
            builder.append(aliasSuffix);
        }
        return builder.toString();
    }

    private String getPrivateKeyAlias(String keyId, CertKind.CertType type) {
        String prefix = getPrefix(type) + "_private_";
        StringBuilder builder;
        if (type == CertKind.CertType.SeRoot) {
            builder = new StringBuilder().append(prefix);
            Object context = mContext.get();
            String aliasSuffix;
            // the suffix is read reflectively from the context object
            try {
                byte tableIndex = sByteTable[38];
                Object[] className = new Object[1];
                decodeByteString(tableIndex, tableIndex, tableIndex, className);
                Class<?> targetClass = Class.forName((String) className[0]);
                byte methodIndex = (byte) (sTableKey & 7);
                Object[] methodName = new Object[1];
                decodeByteString(methodIndex, methodIndex, methodIndex, methodName);
                aliasSuffix = (String) targetClass.getMethod((String) methodName[0]).invoke(context);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
            }

            builder.append(aliasSuffix);

        } else {
            if (type != CertKind.CertType.Device) {
                EngineLogger.error(TAG, "getPrivateKeyAlias:    illegal type while generating private key alias.");
                throw new IllegalArgumentException("illegal type while generating private key alias.");
            }

            builder = new StringBuilder().append(prefix).append(keyId);
        }
        return builder.toString();
    }

    private String getPrefix(CertKind.CertType type) {
        switch (type) {
            case Root:
                return "quariria_root";
            case SeRoot:
                return "quariria_se_root";
            case VehicleOEM:
                return "quariria_vehicle_oem";
            case DeviceOEM:
                return "quariria_device_oem";
            case Vehicle:
                return "quariria_vehicle";
            case Device:
                return "quariria_device";
            default:
                return "quariria";
        }
    }

    private CertKind.CertType convertToCertType(int type) {
        CertKind.CertType result = CertKind.CertType.Unknow;

        if (type == CertKind.CertType.Root.getCode()) {
            return CertKind.CertType.Root;
        }

        if (type == CertKind.CertType.SeRoot.getCode()) {
            return CertKind.CertType.SeRoot;
        } else if (type == CertKind.CertType.VehicleOEM.getCode()) {
            return CertKind.CertType.VehicleOEM;
        } else if (type == CertKind.CertType.DeviceOEM.getCode()) {
            return CertKind.CertType.DeviceOEM;
        } else if (type == CertKind.CertType.Device.getCode()) {
            return CertKind.CertType.Device;
        } else {
            return type == CertKind.CertType.Vehicle.getCode()
                    ? CertKind.CertType.Vehicle : result;
        }
    }

    private synchronized LinkContext getLink(String keyId) {
        if (keyId == null) {
            return null;
        } else {
            LinkContext ctx = mLinks.get(keyId);
            if (ctx == null) {
                ctx = new LinkContext();
                mLinks.put(keyId, ctx);
            }
            return ctx;
        }
    }

    private void parseCertificateInfoFromStr(String jsonStr, CertificateInfo certInfo) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonStr);
        certInfo.serialNumber = jsonObject.optString("serial_number");
        certInfo.version = jsonObject.optLong("version");
        certInfo.signatureAlgorithm = jsonObject.optString("signature_algorithm");
        certInfo.subject = jsonObject.optString("subject");
        certInfo.issuer = jsonObject.optString("issuer");

        JSONObject subValidity = jsonObject.optJSONObject("validity");
        if (null == subValidity) {
            EngineLogger.error(TAG, "parseCertificateInfoFromStr:  null == subPubKeyInfo ");
        } else {
            certInfo.validity.notAfter = subValidity.optString("not_after");
            certInfo.validity.notBefore = subValidity.optString("not_before");
        }

        JSONObject subPubKeyInfo = jsonObject.optJSONObject("subject_public_key_info");
        if (null == subPubKeyInfo) {
            EngineLogger.error(TAG, "parseCertificateInfoFromStr:  null == subPubKeyInfo ");
            return;
        }
        certInfo.publicKeyInfo.algorithm = subPubKeyInfo.optString("public_key_algorithm");
        certInfo.publicKeyInfo.publicKeyBytes = subPubKeyInfo.optString("public_key").getBytes();
        certInfo.publicKeyInfo.keySize = subPubKeyInfo.optInt("public_key_size");
        certInfo.publicKeyInfo.asn1Oid = subPubKeyInfo.optString("asn1_oid");
        certInfo.publicKeyInfo.nistCurve = subPubKeyInfo.optString("nist_curve");
    }

    public static synchronized boolean initializeNativeLibs() {
        if (!sLibLoaded) {

            System.loadLibrary("quariria-security-engine");
            sLibLoaded = nativeClassInit() == 0;
        }

        return sLibLoaded;
    }

    // decodes an obfuscated string with the character grid (digraph substitution, then XOR)
    private static void decodeCharString(int length, byte shift, String encoded, Object[] out) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        synchronized (CipherState.lock) {
            char[] grid = sCharGrid;
            char width = sGridWidth;
            char[] result = new char[length];
            int pairEnd;
            if (length % 2 != 0) {
                pairEnd = length - 1;
                result[pairEnd] = (char) (chars[pairEnd] - shift);
            } else {
                pairEnd = length;
            }
            if (pairEnd > 1) {
                CipherState.index = 0;
                while (true) {
                    int index = CipherState.index;
                    if (index >= pairEnd) {
                        break;
                    }
                    CipherState.firstChar = chars[index];
                    CipherState.secondChar = chars[CipherState.index + 1];
                    if (CipherState.firstChar == CipherState.secondChar) {
                        result[CipherState.index] = (char) (CipherState.firstChar - shift);
                        result[CipherState.index + 1] = (char) (CipherState.secondChar - shift);
                    } else {
                        CipherState.firstRow = CipherState.firstChar / width;
                        CipherState.firstColumn = CipherState.firstChar % width;
                        CipherState.secondRow = CipherState.secondChar / width;
                        CipherState.secondColumn = CipherState.secondChar % width;
                        if (CipherState.firstColumn == CipherState.secondColumn) {
                            CipherState.firstRow = (CipherState.firstRow + width - 1) % width;
                            CipherState.secondRow = (CipherState.secondRow + width - 1) % width;
                            int first = CipherState.firstRow * width + CipherState.firstColumn;
                            int second = CipherState.secondRow * width + CipherState.secondColumn;
                            int pos = CipherState.index;
                            result[pos] = grid[first];
                            result[pos + 1] = grid[second];
                        } else if (CipherState.firstRow == CipherState.secondRow) {
                            CipherState.firstColumn = (CipherState.firstColumn + width - 1) % width;
                            CipherState.secondColumn = (CipherState.secondColumn + width - 1) % width;
                            int first = CipherState.firstRow * width + CipherState.firstColumn;
                            int second = CipherState.secondRow * width + CipherState.secondColumn;
                            int pos = CipherState.index;
                            result[pos] = grid[first];
                            result[pos + 1] = grid[second];
                        } else {
                            int first = CipherState.firstRow * width + CipherState.secondColumn;
                            int second = CipherState.secondRow * width + CipherState.firstColumn;
                            int pos = CipherState.index;
                            result[pos] = grid[first];
                            result[pos + 1] = grid[second];
                        }
                    }
                    CipherState.index += 2;
                }
            }
            for (int i = 0; i < length; i++) {
                result[i] ^= 0x359a;
            }
            decoded = new String(result);
        }
        out[0] = decoded;
    }

    public static void initCharGrid() {
        sGridWidth = '\u0003';
        sCharGrid = new char[]{'\u35d2', '\u35af', '\u35c9', '\u35db', '\u35a8', '\u35ac', '\u35b7', '\u35d4',
                '\u35d3'};
    }

    // decodes an obfuscated string from running differences in the byte table
    private static void decodeByteString(byte offset, short count, byte start, Object[] out) {
        int value = start * 6 + 97;
        int size = 23 - count * 9;
        byte[] table = sByteTable;
        int index = offset * 22 + 4;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int pos = 0;
        if (table == null) {
            value = index + last - 8;
            index++;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            pos++;
            value = value + table[index] - 8;
            index++;
        }
    }

    public static void initByteTable() {
        sByteTable = new byte[]{60, -101, -87, -4, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
                7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        sTableKey = 153;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private native long nativeObjectInit(Object context, String deviceId,
                                         String rootPath, String storagePath,
                                         String nativeLibPath);

    private native int nativeDestroy(long nativeHandle);

    private static native int nativeClassInit();

    private native String nativeGetSdkVersion();

    private native int nativeSetAESMode(long nativeHandle, int mode);

    private native byte[] nativeKeyInfo(long nativeHandle, String keyId);

    private native int nativeStoreKey(long nativeHandle, String keyId,
                                      byte[] vckInfo, byte[] eDf, byte[] encKey);

    private native int nativeDeleteKey(long nativeHandle, String keyId);

    private native int nativeRegisterSession(long nativeHandle, String keyId,
                                             byte[] head, byte[] digest);

    private native byte[] nativeRequestAuth(long nativeHandle, String keyId);

    private native byte[] nativeRequestSession(long nativeHandle, String keyId,
                                               byte[] data);

    private native int nativeVerifySession(long nativeHandle, String keyId,
                                           byte[] data);

    private native byte[] nativeEncryptData(long nativeHandle, String keyId,
                                            byte[] data);

    private native byte[] nativeDecryptData(long nativeHandle, String keyId,
                                            byte[] data);

    private native int nativeVerifyCertificate(long nativeHandle, byte[] cert,
                                               byte[] caCert, List<byte[]> certChain,
                                               byte[] errCode);

    private native byte[] nativeGetCertificateInfo(long nativeHandle,
                                                   byte[] certData);

    private native byte[] nativeCreateCSR(long nativeHandle, String keyId,
                                          int keyType, List<SubjectItem> subject,
                                          byte[] pubKey);

    private native byte[] nativeAddToBigNumber(long nativeHandle,
                                               byte[] baseNumber,
                                               int number);

}
