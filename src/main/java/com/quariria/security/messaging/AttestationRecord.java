/*
 * Reads a certificate's key attestation. parseSequence unwraps the extension into the
 * KeyDescription sequence, and the constructor takes the two security levels and the root of trust
 * from fixed positions of the KeyDescription schema. A missing or wrongly typed field throws
 * instead of leaving a field unset.
 */
package com.quariria.security.messaging;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

import java.io.IOException;
import java.security.cert.X509Certificate;

/** The Android key attestation extension (KeyDescription) of a key's leaf certificate. */
public class AttestationRecord {
    private static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";
    /**
     * Context tag number of the root-of-trust entry in an authorization list.
     */
    private static final int ROOT_OF_TRUST_TAG = 704;

    /** Security levels: SOFTWARE(0), TRUSTED_ENVIRONMENT(1), STRONG_BOX(2). */
    public enum KeySource {
        SOFTWARE, TRUSTED_ENVIRONMENT, STRONG_BOX
    }

    /** The hardware-enforced authorization list, of which only the root of trust is read. */
    public static class AuthorizationList {
        /**
         * Holds null until the constructor finds a root-of-trust entry, so hasValue tells whether
         * one was present.
         */
        public ValueHolder<CertVerifyInfo> verifyValue = new ValueHolder<>(null);
    }

    public KeySource keySource;
    public KeySource keyStorage;
    public AuthorizationList certVerify = new AuthorizationList();

    /**
     * getExtensionValue returns the DER octet string around the value, hence the second unwrap.
     */
    public static ASN1Sequence parseSequence(X509Certificate certificate) throws IOException {
        byte[] extension = certificate.getExtensionValue(KEY_DESCRIPTION_OID);
        if (extension == null) {
            throw new IOException("no attestation extension");
        }
        return ASN1Sequence.getInstance(ASN1OctetString.getInstance(extension).getOctets());
    }

    public AttestationRecord(ASN1Sequence sequence) {
        // Index 1 is the attestation security level and index 3 the keymaster security level; each
        // enumerated value indexes KeySource, so 1 gives TRUSTED_ENVIRONMENT.
        keySource = level(sequence.getObjectAt(1));
        keyStorage = level(sequence.getObjectAt(3));
        // Index 7 is the hardware-enforced list; with several root-of-trust entries the last one
        // wins.
        for (ASN1Encodable entry : ASN1Sequence.getInstance(sequence.getObjectAt(7))) {
            ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(entry);
            if (tagged.getTagNo() == ROOT_OF_TRUST_TAG) {
                ASN1Sequence rootOfTrust = ASN1Sequence.getInstance(tagged.getExplicitBaseObject());
                CertVerifyInfo info = new CertVerifyInfo();
                // Element 1 of the root of trust is the device-locked flag, element 2 the
                // verified-boot state, where 0 gives VERIFIED.
                info.verified = ASN1Boolean.getInstance(rootOfTrust.getObjectAt(1)).isTrue();
                info.state = CertVerifyInfo.VerifyState.values()[enumValue(rootOfTrust.getObjectAt(2))];
                certVerify.verifyValue = new ValueHolder<>(info);
            }
        }
    }

    private static KeySource level(ASN1Encodable value) {
        return KeySource.values()[enumValue(value)];
    }

    /**
     * Throws for a value that is not ENUMERATED or does not fit an int; the callers' values()
     * lookup throws past the last constant.
     */
    private static int enumValue(ASN1Encodable value) {
        ASN1Primitive primitive = value.toASN1Primitive();
        return ASN1Enumerated.getInstance(primitive).intValueExact();
    }
}
