/*
 * Declares the security engine's operations; a concrete subclass supplies each one. There are
 * three groups: TA setup (isInstalled, installTAWhiteBox, getTAInfo, getAttestation), key-id calls
 * for the AES digital key, and certificate calls. Results come back as a plain int code, an
 * EngineResult whose code is 0 on success, or, for the TA install, a ResultCallback. Every key and
 * certificate call names the key by its keyId string; the certificate calls also take a
 * CertKind.CertType, whose code is its ordinal.
 */
package com.quariria.security;

import android.content.Context;

import com.quariria.security.callback.ResultCallback;

/**
 * The security engine: the trusted application (TA) that holds the keys, the AES digital key
 * calls of the native engine, and the certificate (PKI) calls.
 */
public abstract class SecurityEngine {

    public abstract boolean isInstalled(Context context);

    /**
     * The only asynchronous method here: the outcome arrives through the callback's onSuccess or
     * onError, not through a return value.
     */
    public abstract void installTAWhiteBox(Context context, ResultCallback callback);

    public abstract KeyVault getTAInfo();

    /**
     * Takes a caller-supplied challenge and returns the certificate chain as an array of encoded
     * certificates, together with a code.
     */
    public abstract SecureResult<byte[][]> getAttestation(byte[] challenge);

    public abstract EngineResult getKeyInfo(String keyId);

    public abstract int registerSessionInfo(String keyId, SessionInfo info);

    /**
     * Returns a bare int status, unlike the EngineResult calls, so no data or message comes back.
     */
    public abstract int storeKey(String keyId, byte[] vckInfo, byte[] eDf, byte[] encKey);

    public abstract int deleteKey(String keyId);

    public abstract EngineResult requestAuth(String keyId);

    public abstract EngineResult requestSession(String keyId, byte[] data);

    public abstract int verifySession(String keyId, byte[] data);

    public abstract EngineResult encryptData(String keyId, byte[] data);

    public abstract EngineResult decryptData(String keyId, byte[] data);

    public abstract EngineResult storeCertificate(String keyId, CertKind.CertType type, byte[] certData);

    public abstract EngineResult deleteVehicleCertificate(String keyId);

    public abstract EngineResult deleteDeviceCertificate(String keyId);

    public abstract EngineResult getCertificateInfo(String keyId, CertKind.CertType type, CertificateInfo info);

    public abstract EngineResult getCertificate(String keyId, CertKind.CertType type);

    public abstract EngineResult requestCSR(String keyId, CertKind.CertType type, CertificateInfo info);

    /**
     * The certificate handshake comes in two pairs: device certificate and SE root certificate. In
     * each pair the Auth call takes only the key id, and the Session call also takes the peer's
     * packet bytes.
     */
    public abstract EngineResult requestAuthWithCertificate(String keyId);

    public abstract EngineResult requestSessionWithCertificate(String keyId, byte[] packet);

    public abstract EngineResult requestAuthWithSERootCertificate(String keyId);

    public abstract EngineResult requestSessionWithSERootCertificate(String keyId, byte[] packet);

    public abstract EngineResult encryptWithCertificate(String keyId, byte[] data);

    public abstract EngineResult decryptWithCertificate(String keyId, byte[] data);

    public abstract boolean isSupportImportKey();

    public abstract boolean hasSecureHardware();

    public abstract boolean hasStrongBox(Context context);

    /**
     * Checks for a stored alias for this key id and certificate kind.
     */
    public abstract boolean hasKeyAlias(String keyId, CertKind.CertType type);
}
