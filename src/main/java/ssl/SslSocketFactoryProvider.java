/*
 * Builds an SSLContext from two in-memory key stores. One holds the CA as its only trusted entry,
 * and the other holds the client's private key with its certificate. The three asset streams are
 * opened together and closed by try-with-resources whatever the outcome.
 */
package ssl;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import messaging.RTMqttAddress;

import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * The TLS socket factory for ssl:// brokers: it trusts the CA and presents the client certificate
 * and key that RTMqttAddress names, read from the app's assets. Without those files it is the
 * platform's default factory.
 */
public class SslSocketFactoryProvider {

    public static SocketFactory getSocketFactory(Context context) {
        RTMqttAddress address = RTMqttAddress.getInstance();
        try (InputStream ca = context.getAssets().open(address.getCaCertFile());
             InputStream cert = context.getAssets().open(address.getClientCertFile());
             InputStream key = context.getAssets().open(address.getClientKeyFile())) {
            CertificateFactory certificates = CertificateFactory.getInstance("X.509");
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, and that must happen before any entry can
            // be added.
            trusted.load(null, null);
            trusted.setCertificateEntry("ca", certificates.generateCertificate(ca));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);

            // The key file may hold a PEM key pair or a bare PKCS#8 PrivateKeyInfo; either way
            // only the private key is kept.
            Object pem = new PEMParser(new InputStreamReader(key)).readObject();
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            PrivateKey privateKey = pem instanceof PEMKeyPair
                    ? converter.getKeyPair((PEMKeyPair) pem).getPrivate()
                    : converter.getPrivateKey((PrivateKeyInfo) pem);
            KeyStore own = KeyStore.getInstance(KeyStore.getDefaultType());
            own.load(null, null);
            // The entry's password must match the one passed to keys.init below, or the key
            // manager cannot recover the key.
            own.setKeyEntry("client", privateKey, new char[0], new Certificate[]{certificates.generateCertificate(cert)});
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(own, new char[0]);

            SSLContext tls = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider pick its default source.
            tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return tls.getSocketFactory();
        } catch (Exception e) {
            // Any failure on the way ends here, not only a missing asset: an unparsable
            // certificate or an unexpected PEM object does too.
            return javax.net.ssl.SSLSocketFactory.getDefault();
        }
    }
}
