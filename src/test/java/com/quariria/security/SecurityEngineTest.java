/*
 * Checks SecurityEngineImpl's results, integer codes and EngineResult code, data and message, for
 * TA install, device capabilities, key storage, certificates, the TLV auth and session packets,
 * and logging. setUp asserts the native libraries load and builds a new engine on the application
 * context for each test. Results come back directly except for installTAWhiteBox, which reports
 * through a ResultCallback the test polls for. One test uses reflection on the private
 * nativeStoreKey and mNativeHandle to put a key in place before asking for it.
 */
package com.quariria.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quariria.security.callback.ResultCallback;
import com.quariria.security.errors.WrappedKeyPairError;
import com.quariria.security.log.EngineLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The security engine as its callers use it: the native library's stand-in behind it, the compat
 * (BKS) store as the TA's store, since there is no AndroidKeyStore here. Calls that reach the
 * engine's hidden strings end in the error codes the engine gives for them.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityEngineTest {
    private Application app;
    private SecurityEngineImpl engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        assertTrue(SecurityEngineImpl.initializeNativeLibs());
        engine = new SecurityEngineImpl(app);
    }

    @Test
    public void installTaReportsTheWrappingKeyFailure() throws Exception {
        List<Exception> outcome = new ArrayList<>();
        engine.installTAWhiteBox(app, new ResultCallback() {
            @Override
            public void onSuccess() {
                outcome.add(null);
            }

            @Override
            public void onError(Exception error) {
                outcome.add(error);
            }
        });
        // Polls up to 100 times with 100 ms sleeps, idling the main looper each time, until the
        // callback has recorded an outcome.
        for (int i = 0; i < 100 && outcome.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The install fails with WrappedKeyPairError and leaves the TA not installed, while its
        // info still reports the app's package name.
        assertTrue(outcome.get(0) instanceof WrappedKeyPairError);
        assertFalse(engine.isInstalled(app));
        assertEquals(app.getPackageName(), engine.getTAInfo().packageName);
    }

    @Test
    public void attestationAndCapabilitiesNeedTheDevice() {
        // A null challenge gives -1 and a two-byte one gives -9802.
        assertEquals(-1, engine.getAttestation(null).code);
        assertEquals(-9802, engine.getAttestation(new byte[]{1, 2}).code);
        assertFalse(engine.isSupportImportKey());
        assertFalse(engine.hasSecureHardware());
        assertFalse(engine.hasStrongBox(app));
        // hasStrongBox follows the package manager's StrongBox feature flag.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE, true);
        assertTrue(engine.hasStrongBox(app));
    }

    @Test
    public void storeKeyChecksItsInputBeforeTheTa() {
        // The input checks answer -9801 for a null second array or a 12-byte last array; with 20
        // bytes the input passes and the TA, holding no such key, answers -1.
        assertEquals(-9801, engine.storeKey("k1", null, new byte[1], new byte[20]));
        assertEquals(-9801, engine.storeKey("k1", new byte[1], new byte[1], new byte[12]));
        assertEquals(-1, engine.storeKey("k1", new byte[1], new byte[1], new byte[20]));
        assertEquals(-1, engine.getKeyInfo("k1").code);
    }

    /** Native answers are [int32 code][payload]; the TA's encryption is asked for through onEvent. */
    @Test
    public void nativeAnswersUnpackToCodeAndData() throws Exception {
        // For an alias never stored the engine answers -1 with empty data.
        EngineResult unknown = engine.requestAuth("k2");
        assertEquals(-1, unknown.code);
        assertEquals(0, unknown.data.length);
        assertEquals(-1, engine.deleteKey("k2"));

        Method store = SecurityEngineImpl.class.getDeclaredMethod("nativeStoreKey", long.class, String.class,
                byte[].class, byte[].class, byte[].class);
        Field handle = SecurityEngineImpl.class.getDeclaredField("mNativeHandle");
        store.setAccessible(true);
        handle.setAccessible(true);
        // Stores the key through the native call directly, which returns 0.
        assertEquals(0, store.invoke(engine, handle.get(engine), "k2", new byte[]{7}, new byte[]{8}, new byte[12]));

        EngineResult auth = engine.requestAuth("k2");
        assertEquals(0, auth.code);
        // With the key present, requestAuth answers 0 with 16 bytes of data.
        assertEquals(16, auth.data.length);
        assertEquals(-3, engine.encryptData("k2", new byte[]{1}).code);
        assertEquals(0, engine.deleteKey("k2"));
    }

    @Test
    public void certificateCallsCheckTypeAndSubject() {
        CertificateInfo info = new CertificateInfo();
        // Vehicle keys are refused for a CSR with -2, and the message names type 4.
        EngineResult wrongType = engine.requestCSR("k1", CertKind.CertType.Vehicle, info);
        assertEquals(-2, wrongType.code);
        assertEquals("wrong key type for csr, type: 4", wrongType.message);
        // A Device CSR without a common name is refused before anything else is tried.
        assertEquals("null commonName", engine.requestCSR("k1", CertKind.CertType.Device, info).message);
        info.commonName = "phone";
        assertEquals(-16, engine.requestCSR("k1", CertKind.CertType.Device, info).code);
        // requestCSR fills in the country "CN" on the caller's info object.
        assertEquals("CN", info.country);
        assertEquals(-4, engine.storeCertificate("k1", CertKind.CertType.Root, new byte[]{0x30}).code);
        assertEquals(-6, engine.getCertificate("k1", CertKind.CertType.Vehicle).code);
        assertFalse(engine.hasKeyAlias("k1", CertKind.CertType.Device));
    }

    @Test
    public void authPacketIsTlv() {
        byte[] fingerprint = {1, 2, 3, 4, 5, 6};
        byte[] pub = new byte[65];
        Arrays.fill(pub, (byte) 9);
        byte[] sign = {7, 7, 7};
        byte[] packet = SecurityEngineImpl.composeAuthPacket(fingerprint, pub, sign);
        // Three leading bytes, then tag and length before each field: 5 + 6 (fingerprint) + 2 + 65
        // (public key) + 2 + 3 (signature) = 83 bytes.
        assertEquals(5 + 6 + 2 + 65 + 2 + 3, packet.length);
        // Bytes 1,1,1 lead; tag 2 length 6 precedes the fingerprint, and tag 3 length 65 precedes
        // the public key at offset 13.
        assertArrayEquals(new byte[]{1, 1, 1, 2, 6, 1, 2, 3, 4, 5, 6, 3, 65}, Arrays.copyOf(packet, 13));
        // The signature's tag 4 and length 3 sit at offsets 78 and 79, after 13 + 65 bytes.
        assertArrayEquals(new byte[]{4, 3, 7, 7, 7}, Arrays.copyOfRange(packet, 78, 83));
    }

    /** A vehicle packet that parses goes on to the signature check, which needs the vehicle's certificate. */
    @Test
    public void sessionPacketIsParsedBeforeItsSignature() {
        // Same layout as the auth packet, with every field zero.
        byte[] packet = new byte[5 + 6 + 2 + 65 + 2 + 3];
        System.arraycopy(new byte[]{1, 1, 1, 2, 6}, 0, packet, 0, 5);
        packet[11] = 3;
        packet[12] = 65;
        packet[78] = 4;
        packet[79] = 3;
        // A packet that parses reaches the signature check and fails with -11, as no vehicle
        // certificate is stored.
        assertEquals(-11, engine.requestSessionWithCertificate("k1", packet).code);
        // A declared key length of 64 no longer matches the layout, so parsing fails with -9.
        packet[12] = 64;
        assertEquals(-9, engine.requestSessionWithCertificate("k1", packet).code);
        // A three-byte packet is also a parse failure, -9.
        assertEquals(-9, engine.requestSessionWithSERootCertificate("k1", new byte[]{1, 1, 1}).code);
        assertEquals(-2, engine.encryptWithCertificate("k1", new byte[]{1}).code);
        assertEquals(-2, engine.decryptWithCertificate("k1", new byte[32]).code);
    }

    @Test
    public void logListenerGetsTaggedLines() {
        List<String> lines = new ArrayList<>();
        // The listener receives each line as "tag|message"; once it is set to null, later logs no
        // longer reach the list.
        EngineLogger.setLogListener((tag, msg) -> lines.add(tag + "|" + msg));
        engine.deleteVehicleCertificate("k3");
        EngineLogger.setLogListener(null);
        EngineLogger.logError("T", "after");
        // The tag is "idk_security_engineLog:" followed by the class name, and the failed delete
        // logs its exception line.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("idk_security_engineLog:SecurityEngineImpl|")
                && l.contains("deleteVehicleCertificate:  Exception--> ")));
        assertFalse(lines.stream().anyMatch(l -> l.endsWith("after")));
    }
}
