/*
 * Stand-in for the native library quariria-security-engine (the maker's own crypto, not to be had).
 * stubs/nativelib/quariria-security-engine.c is the JNI library that SecurityEngineImpl loads; each of
 * its natives calls the method of the same name here. Keys and auth challenges live in memory per handle;
 * encryption and signing are asked of the TA through SecurityEngineImpl.onEvent, as the engine does
 * (1001 encrypt, 1002 decrypt, 1003 sign). Answers are [int32 code][payload]; codes: 0 ok, -1 unknown
 * key or bad input, -2 no auth requested, -3 the TA failed, -4 session check failed.
 */
package nativelib;

import com.quariria.security.SubjectItem;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuaririaSecurityEngine {
    private static final Map<Long, Engine> ENGINES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long nextHandle = 1;

    private static final class Engine {
        final Object owner;
        final Map<String, byte[][]> keys = new HashMap<>();
        final Map<String, byte[]> challenges = new HashMap<>();

        Engine(Object owner) {
            this.owner = owner;
        }

        /** SecurityEngineImpl.onEvent(event, data), the engine's call back into Java. */
        byte[] onEvent(int event, byte[] data) throws Exception {
            return (byte[]) owner.getClass().getMethod("onEvent", int.class, byte[].class).invoke(owner, event, data);
        }
    }

    static int nativeClassInit() {
        return 0;
    }

    static synchronized long nativeObjectInit(Object owner, Object context, String deviceId, String rootPath,
                                              String storagePath, String nativeLibPath) {
        ENGINES.put(nextHandle, new Engine(owner));
        return nextHandle++;
    }

    static synchronized int nativeDestroy(long handle) {
        return ENGINES.remove(handle) != null ? 0 : -1;
    }

    private static synchronized Engine engine(long handle) {
        return ENGINES.get(handle);
    }

    static byte[] answer(int code, byte[] payload) {
        return ByteBuffer.allocate(4 + payload.length).putInt(code).put(payload).array();
    }

    static int nativeStoreKey(long handle, String keyId, byte[] vckInfo, byte[] eDf, byte[] header) {
        Engine engine = engine(handle);
        if (engine == null || keyId == null || vckInfo == null || eDf == null || header == null) {
            return -1;
        }
        engine.keys.put(keyId, new byte[][]{vckInfo, eDf, header});
        return 0;
    }

    static byte[] nativeKeyInfo(long handle, String keyId) {
        byte[][] key = engine(handle).keys.get(keyId);
        return key == null ? answer(-1, new byte[0]) : answer(0, key[0]);
    }

    static int nativeDeleteKey(long handle, String keyId) {
        Engine engine = engine(handle);
        engine.challenges.remove(keyId);
        return engine.keys.remove(keyId) != null ? 0 : -1;
    }

    static byte[] nativeRequestAuth(long handle, String keyId) {
        Engine engine = engine(handle);
        if (!engine.keys.containsKey(keyId)) {
            return answer(-1, new byte[0]);
        }
        byte[] challenge = new byte[16];
        RANDOM.nextBytes(challenge);
        engine.challenges.put(keyId, challenge);
        return answer(0, challenge);
    }

    /** The session request: the TA encrypts the challenge followed by the vehicle's answer. */
    static byte[] nativeRequestSession(long handle, String keyId, byte[] data) {
        Engine engine = engine(handle);
        byte[] challenge = engine.challenges.get(keyId);
        if (challenge == null || data == null) {
            return answer(-2, new byte[0]);
        }
        byte[] plain = ByteBuffer.allocate(challenge.length + data.length).put(challenge).put(data).array();
        return taCrypt(engine, 1001, keyId, plain);
    }

    /** The vehicle's session answer must decrypt, with the key's TA key, to the challenge. */
    static int nativeVerifySession(long handle, String keyId, byte[] data) {
        Engine engine = engine(handle);
        byte[] challenge = engine.challenges.get(keyId);
        if (challenge == null) {
            return -2;
        }
        byte[] result = taCrypt(engine, 1002, keyId, data);
        int code = ByteBuffer.wrap(result).getInt();
        if (code != 0) {
            return code;
        }
        return ByteBuffer.wrap(result, 4, result.length - 4).equals(ByteBuffer.wrap(challenge)) ? 0 : -4;
    }

    static byte[] nativeEncryptData(long handle, String keyId, byte[] data) {
        return taCrypt(engine(handle), 1001, keyId, data);
    }

    static byte[] nativeDecryptData(long handle, String keyId, byte[] data) {
        return taCrypt(engine(handle), 1002, keyId, data);
    }

    /** Event 1001/1002: [keyId length][keyId][alias length][alias][header length][header][body]. */
    private static byte[] taCrypt(Engine engine, int event, String keyId, byte[] body) {
        byte[][] key = engine.keys.get(keyId);
        if (key == null || body == null) {
            return answer(-1, new byte[0]);
        }
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        byte[] id = keyId.getBytes();
        for (byte[] part : new byte[][]{id, id, key[2]}) {
            message.write(part.length);
            message.write(part, 0, part.length);
        }
        message.write(body, 0, body.length);
        byte[] result;
        try {
            result = engine.onEvent(event, message.toByteArray());
        } catch (Exception e) {
            result = null;
        }
        return result == null ? answer(-3, new byte[0]) : answer(0, result);
    }

    /** Verifies der against the first chain certificate and that against the CA; errCode 1 unreadable, 2 bad signature, 3 out of validity. */
    static int nativeVerifyCertificate(long handle, byte[] der, byte[] caDer, List<byte[]> chain, byte[] errCode) {
        X509Certificate cert;
        X509Certificate issuer;
        X509Certificate ca;
        try {
            cert = certificate(der);
            issuer = certificate(chain.get(0));
            ca = certificate(caDer);
        } catch (Exception e) {
            errCode[0] = 1;
            return -1;
        }
        try {
            issuer.verify(ca.getPublicKey());
            cert.verify(issuer.getPublicKey());
        } catch (Exception e) {
            errCode[0] = 2;
            return -1;
        }
        try {
            cert.checkValidity();
            issuer.checkValidity();
        } catch (Exception e) {
            errCode[0] = 3;
            return -1;
        }
        errCode[0] = 0;
        return 0;
    }

    private static X509Certificate certificate(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    static byte[] nativeGetCertificateInfo(long handle, byte[] certData) {
        try {
            X509Certificate cert = certificate(certData);
            SubjectPublicKeyInfo keyInfo = SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded());
            JSONObject publicKey = new JSONObject();
            publicKey.put("public_key_algorithm", cert.getPublicKey().getAlgorithm());
            publicKey.put("public_key", Hex.toHexString(keyInfo.getPublicKeyData().getBytes()));
            PublicKey key = cert.getPublicKey();
            publicKey.put("public_key_size", key instanceof ECPublicKey
                    ? ((ECPublicKey) key).getParams().getCurve().getField().getFieldSize()
                    : key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().bitLength() : 0);
            Object parameters = keyInfo.getAlgorithm().getParameters();
            if (parameters != null) {
                publicKey.put("asn1_oid", parameters.toString());
                if (parameters instanceof ASN1ObjectIdentifier) {
                    publicKey.put("nist_curve", NISTNamedCurves.getName((ASN1ObjectIdentifier) parameters));
                }
            }
            JSONObject validity = new JSONObject();
            validity.put("not_before", cert.getNotBefore().toString());
            validity.put("not_after", cert.getNotAfter().toString());
            JSONObject info = new JSONObject();
            info.put("serial_number", cert.getSerialNumber().toString(16));
            info.put("version", cert.getVersion());
            info.put("signature_algorithm", cert.getSigAlgName());
            info.put("subject", cert.getSubjectX500Principal().getName());
            info.put("issuer", cert.getIssuerX500Principal().getName());
            info.put("validity", validity);
            info.put("subject_public_key_info", publicKey);
            return info.toString().getBytes();
        } catch (Exception e) {
            return null;
        }
    }

    /** A PKCS#10 request for the P-256 key pubKey (uncompressed point), signed by the TA (event 1003). */
    static byte[] nativeCreateCSR(long handle, String keyId, int keyType, List<SubjectItem> subject, byte[] pubKey) {
        try {
            X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
            for (SubjectItem item : subject) {
                name.addRDN(BCStyle.INSTANCE.attrNameToOID(item.name), item.value);
            }
            AlgorithmIdentifier ecKey = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SECObjectIdentifiers.secp256r1);
            CertificationRequestInfo info = new CertificationRequestInfo(name.build(),
                    new SubjectPublicKeyInfo(ecKey, pubKey), new DERSet());
            byte[] tbs = info.getEncoded();
            byte[] id = keyId.getBytes();
            byte[] event = ByteBuffer.allocate(2 + id.length + tbs.length)
                    .put((byte) id.length).put(id).put((byte) keyType).put(tbs).array();
            byte[] signature = engine(handle).onEvent(1003, event);
            if (signature == null) {
                return null;
            }
            ASN1EncodableVector request = new ASN1EncodableVector();
            request.add(info);
            request.add(new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256));
            request.add(new DERBitString(signature));
            return new DERSequence(request).getEncoded();
        } catch (Exception e) {
            return null;
        }
    }

    /** baseNumber (big-endian, unsigned) plus number, kept to the same length. */
    static byte[] nativeAddToBigNumber(long handle, byte[] baseNumber, int number) {
        BigInteger sum = new BigInteger(1, baseNumber).add(BigInteger.valueOf(number));
        byte[] bytes = sum.toByteArray();
        byte[] result = new byte[baseNumber.length];
        int length = Math.min(bytes.length, result.length);
        System.arraycopy(bytes, bytes.length - length, result, result.length - length, length);
        return result;
    }
}
