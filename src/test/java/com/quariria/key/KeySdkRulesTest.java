/*
 * Checks the key SDK's auth error mapping, config setter return codes and approved-key sync
 * against the BLE peripheral attached in setUp, where the static CarBleModule.vehicleError chooses
 * the error the car answers with. setUp opens the init gate, attaches the device, turns direct
 * connect on, connects a BleCommandSender and registers it under VIN so the helpers can find it;
 * tearDown sets the error back to 0, the RTC type back to 1 and direct connect off, and
 * disconnects. auth runs one startAuth and returns the callback outcomes joined by commas, such as
 * "auth" or an error code.
 */
package com.quariria.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.command.BleCommandSender;
import com.quariria.key.business.SdkInitGate;
import com.quariria.key.business.auth.AesAuthHelper;
import com.quariria.key.business.init.QuaririaConfigBusiness;
import com.quariria.key.business.key.ApprovedKeySyncHelper;
import com.quariria.key.components.implementation.http.RequestCenter;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.ble.BlePeripheralProperty;
import com.quariria.key.config.log.QuaririaLogListener;
import com.quariria.key.connection.ConnectionRegistry;
import com.quariria.key.exception.QuaririaException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import car.ble.CarBleModule;
import car.ble.CarGatt;
import keyserver.KeyServer;

/** The rules the key jobs rest on: auth's error mapping, the config return codes, the approved-key sync. */
@RunWith(RobolectricTestRunner.class)
public class KeySdkRulesTest {
    /**
     * Used both as the auth target and as the key the sender is registered under.
     */
    static final String VIN = "LVTDB21B5ND000009";
    BleCommandSender sender;
    final List<String> outcomes = new ArrayList<>();

    /**
     * Records a success as "auth" or "session" and an error as its numeric code, so one string
     * comparison checks the outcome.
     */
    final AesAuthHelper.AuthCallback record = new AesAuthHelper.AuthCallback() {
        public void onAuthSuccess(String vin) {
            outcomes.add("auth");
        }

        public void onSessionSuccess(String vin) {
            outcomes.add("session");
        }

        public void onError(QuaririaException error) {
            outcomes.add(String.valueOf(error.getErrorCode()));
        }
    };

    /** With direct connect on, the link goes to the device at the address given, with no scan. */
    @Before
    public void setUp() {
        SdkInitGate.open(RuntimeEnvironment.getApplication());
        CarGatt.attach("AA:BB:CC:00:00:09", "NONE");
        QuaririaSdkConfig.setSupportDirectConnect(true);
        sender = new BleCommandSender(VIN);
        boolean[] linked = {false};
        // The listener's onLink sets the flag, and the assertion after idling confirms the link
        // came up.
        sender.connect("AA:BB:CC:00:00:09", 203, new BleCommandSender.LinkListener() {
            public void onLink(boolean ready) {
                linked[0] = ready;
            }

            public void onPush(BleWholeProtocol frame) {
            }
        });
        // The link callback is posted to the main looper and only runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(linked[0]);
        // The auth and sync helpers look up the sender by VIN in this registry.
        ConnectionRegistry.getSenders().put(VIN, sender);
    }

    @After
    public void tearDown() {
        CarBleModule.vehicleError = 0;
        QuaririaSdkConfig.setRtcCalibrateType(1);
        QuaririaSdkConfig.setSupportDirectConnect(false);
        sender.disconnect();
    }

    String auth(AesAuthHelper helper) {
        // Cleared first so the joined result holds only this run's outcomes.
        outcomes.clear();
        helper.startAuth(sender.getSession(), VIN, record);
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(",", outcomes);
    }

    @Test
    public void rtcErrorsPassOnceThenMapToTheirCodes() {
        QuaririaSdkConfig.setRtcCalibrateType(0);
        // Pairs of {car error, expected code}; for example car error 96 must come out as 2012.
        int[][] cases = {{11, 2011}, {67, 2011}, {97, 2002}, {96, 2012}, {70, 5002}};
        for (int[] c : cases) {
            CarBleModule.vehicleError = c[0];
            // On the same helper the first run reports "auth" and the second the mapped code, so a
            // new helper per case makes each first run pass again.
            AesAuthHelper helper = new AesAuthHelper();
            assertEquals("auth", auth(helper));
            assertEquals(String.valueOf(c[1]), auth(helper));
        }
    }

    @Test
    public void otherAuthFailuresMapToTheirCodes() {
        QuaririaSdkConfig.setRtcCalibrateType(1);
        // With RTC calibration set, car error 26 maps to 5009.
        CarBleModule.vehicleError = 26;
        assertEquals("5009", auth(new AesAuthHelper()));
        // With RTC calibration set (type 1), an RTC-class code is a plain failure.
        CarBleModule.vehicleError = 11;
        assertEquals("5002", auth(new AesAuthHelper()));
        CarBleModule.vehicleError = 0;
        // Once the link is down, auth fails with 3002.
        sender.disconnect();
        assertEquals("3002", auth(new AesAuthHelper()));
        outcomes.clear();
        // An empty VIN is rejected with 2017 without the looper being idled, so that check happens
        // before anything is sent.
        new AesAuthHelper().startAuth(sender.getSession(), "", record);
        assertEquals("[2017]", outcomes.toString());
    }

    @Test
    public void configSettersAnswer1010BeforeInitAnd3000ForABadArgument() {
        BlePeripheralProperty chr = new BlePeripheralProperty.Builder().setBleNamePrefix("CHR").setLocationType(2).build();
        // With the gate closed, setters answer 1010 whatever their argument.
        SdkInitGate.close();
        assertEquals(1010, QuaririaConfigBusiness.setBlePeripheralProperty(chr));
        assertEquals(1010, QuaririaConfigBusiness.setRtcCalibrateType(1));
        SdkInitGate.open(RuntimeEnvironment.getApplication());
        // A builder with nothing set and a negative usage time both give 3000.
        assertEquals(3000, QuaririaConfigBusiness.setBlePeripheralProperty(new BlePeripheralProperty.Builder().build()));
        assertEquals(3000, QuaririaConfigBusiness.setShareKeyOfflineUsageTime(-1));
        // A valid property gives 0 and its name prefix becomes the SDK config's prefix.
        assertEquals(0, QuaririaConfigBusiness.setBlePeripheralProperty(chr));
        assertEquals("CHR", QuaririaSdkConfig.getBleNamePrefix());
    }

    @Test
    public void approvedKeySyncLogsTheCarsResultAndAlwaysFinishes() throws Exception {
        // The key server answers the sync's requests; RequestCenter is pointed at its URL before
        // the sync starts.
        KeyServer server = new KeyServer();
        RequestCenter.configure(server.url(), "tok", new JSONObject());
        List<String> lines = new ArrayList<>();
        QuaririaSecureKeyManager.enableLog(true);
        QuaririaSecureKeyManager.setLogListener(new QuaririaLogListener() {
            @Override
            public void d(String tag, String msg) {
                lines.add(msg);
            }
        });
        try {
            int[] finished = {0};
            // Auth first, so the sync has an authenticated session to send over.
            auth(new AesAuthHelper());
            ApprovedKeySyncHelper.getInstance().startSync(VIN, () -> finished[0]++);
            // Polls up to 300 times with 10 ms sleeps, running the main looper each time, and
            // stops as soon as the completion callback has counted.
            for (int i = 0; i < 300 && finished[0] == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, finished[0]);
            // The log carries the car's result 0 for the approved-key list.
            assertTrue(lines.toString(), lines.contains("批准钥匙列表同步结果为：0"));

            // With the link down, the sync still finishes exactly once and logs that it sent
            // nothing because the car is not connected.
            sender.disconnect();
            lines.clear();
            ApprovedKeySyncHelper.getInstance().startSync(VIN, () -> finished[0]++);
            for (int i = 0; i < 300 && finished[0] == 1; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(2, finished[0]);
            assertTrue(lines.toString(), lines.contains("车辆未连接，批准钥匙列表数据不发送"));
        } finally {
            // Runs even when an assertion fails, so the listener and server do not outlive this
            // test.
            QuaririaSecureKeyManager.setLogListener(null);
            server.stop();
        }
    }
}
