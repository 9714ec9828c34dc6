/*
 * Runs the chery_car_sdk BLE key methods (those prefixed 1) through a Robolectric MainActivity,
 * against a local KeyServer and a car simulated by CarGatt.attach. setUp first resets the
 * CarBleModule static switches. It then installs a Dart handler that records every plugin push in
 * pushes, and sends updateConfigs, 1initBluetoothSdk and 1configBluetoothSDK in that order. call
 * gives only the immediate answer in reply. push and awaitReply keep pumping the main looper for
 * results that arrive later, and count tallies pushes already recorded. Tests take pushes.size()
 * as a mark before acting, so searches look only at what followed.
 */
package com.zaltavex.chery_car_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prirovio.traveller.MainActivity;
import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.security.SecurityEngineImpl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import car.ble.CarBleModule;
import car.ble.CarGatt;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import keyserver.KeyServer;

/**
 * The chery_car_sdk channel's BLE key jobs, as the engine delivers them, against the key server's
 * stand-in and the car's, found by a scan and reached over the GATT link.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyBleTest {
    static final String VIN = "LVTDB21B5ND000001";
    static final String MAC = "AA:BB:CC:00:00:01";
    /**
     * Shared by every test of the class and stopped once in stopServer.
     */
    static KeyServer keys;
    CarBleModule car;
    MainActivity activity;
    /**
     * Every call the plugin sent to the Dart side, in arrival order. The handler never answers
     * these calls.
     */
    final List<MethodCall> pushes = new ArrayList<>();
    /**
     * Reset to null by each call. An error is stored as "error " plus its code, and it stays null
     * when no answer came, which the bleLocationType 9 case relies on.
     */
    Object reply;

    @Before
    public void setUp() throws Exception {
        if (keys == null) {
            keys = new KeyServer();
        }
        // These statics would otherwise keep a value set by an earlier test, such as vehicleError
        // 26 or silent.
        CarBleModule.vehicleError = 0;
        CarBleModule.silent = false;
        // The car's name begins with CHR, the bleNamePrefix configured at the end of setUp, and
        // its MAC is the one the session below names.
        car = CarGatt.attach(MAC, "CHR-0001");
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.getFlutterEngine().getDartExecutor().setDartHandler((channel, call, answer) -> pushes.add(call));
        // accountType 1, userId 10086 and deviceId dev-1 are the values
        // connectSendsTheLoginFrameAndCommandsRunOnTheCar finds in the login frame.
        call("updateConfigs", args("vin", VIN, "userId", "10086", "token", "tok", "phone", "13800000000",
                "mac", MAC, "deviceId", "dev-1", "airType", "2", "accountType", 1));
        call("1initBluetoothSdk", args("mobile", "13800000000", "baseUrl", keys.url(), "token", "tok", "userId", "10086"));
        assertEquals(200, ((Map<?, ?>) reply).get("code"));
        call("1configBluetoothSDK", args("bleNamePrefix", "CHR", "bleLocationType", "0"));
    }

    @AfterClass
    public static void stopServer() {
        keys.stop();
        keys = null;
    }

    /**
     * Idles the main looper once, so only answers given within that pass land in reply; later ones
     * need awaitReply or push.
     */
    void call(String method, Object arguments) {
        reply = null;
        activity.getFlutterEngine().getDartExecutor().deliver("chery_car_sdk", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        reply = result;
                    }

                    public void error(String code, String message, Object details) {
                        reply = "error " + code;
                    }

                    public void notImplemented() {
                        reply = "notImplemented";
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the first push from `from` on that matches, and returns its arguments. */
    Map<?, ?> push(int from, Predicate<Map<?, ?>> match) throws InterruptedException {
        // Up to 300 rounds of idling plus 10 ms sleep, about 3 s. Each round rescans from from and
        // returns the earliest matching push, considering only calls whose arguments are a Map.
        // When nothing matches, it fails with the number of pushes seen.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = from; p < pushes.size(); p++) {
                if (pushes.get(p).arguments instanceof Map && match.test((Map<?, ?>) pushes.get(p).arguments)) {
                    return (Map<?, ?>) pushes.get(p).arguments;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no such push in " + pushes.size());
    }

    Map<?, ?> push(int from, int code) throws InterruptedException {
        // The code is compared as a boxed Integer, so a code sent as a Long or a String would not
        // match.
        return push(from, m -> Integer.valueOf(code).equals(m.get("code")));
    }

    /**
     * Does not pump the looper and counts only pushes already recorded after from.
     */
    long count(int from, int code) {
        return pushes.stream().skip(from).filter(c -> c.arguments instanceof Map
                && Integer.valueOf(code).equals(((Map<?, ?>) c.arguments).get("code"))).count();
    }

    /**
     * Returns silently after about 3 s even if reply is still null; the caller's assertion then
     * fails.
     */
    void awaitReply() throws InterruptedException {
        for (int i = 0; i < 300 && reply == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Fills every key sendCommand takes; timeout 10 is the limit that
     * aCommandTheCarLeavesUnansweredFailsAfterItsTimeout waits out.
     */
    static Map<String, Object> command(String name, String op, double temp) {
        return args("command", name, "conditionOp", op, "temp", temp, "extra", 0, "timeout", 10);
    }

    void connect() throws InterruptedException {
        // The listener is registered before the mark is taken, so the 201 searched for can only
        // come from 1connectVehicle.
        call("1startListenConnect", null);
        int from = pushes.size();
        call("1connectVehicle", null);
        push(from, 201);
    }

    @Test
    public void initAndConfigReportByLocationType() throws Exception {
        // bleLocationType 0 replies 206 and 2 replies 200, an empty prefix is an error -1, and 9
        // gets no answer at all.
        call("1configBluetoothSDK", args("bleNamePrefix", "CHR", "bleLocationType", "0"));
        assertEquals(206, ((Map<?, ?>) reply).get("code"));
        call("1configBluetoothSDK", args("bleNamePrefix", "CHR", "bleLocationType", "2"));
        assertEquals(200, ((Map<?, ?>) reply).get("code"));
        call("1configBluetoothSDK", args("bleNamePrefix", "", "bleLocationType", "1"));
        assertEquals("error -1", reply);
        call("1configBluetoothSDK", args("bleNamePrefix", "CHR", "bleLocationType", "9"));
        assertNull(reply);

        int from = pushes.size();
        // Unlike 1configBluetoothSDK, this result arrives as a push with code 206 rather than as
        // the reply.
        call("1initSecureKey", args("mobile", "13800000000", "baseUrl", keys.url(), "bleNamePrefix", "CHR", "bleLocationType", "1"));
        assertEquals("初始化成功", push(from, 206).get("msg"));
    }

    @Test
    public void connectSendsTheLoginFrameAndCommandsRunOnTheCar() throws Exception {
        call("1startListenCommand", null);
        int from = pushes.size();
        // Before any connection a command fails at once, reported as push 2070 with SDK error
        // 3002.
        call("1sendCommand", command("lockOn", "", 0));
        assertEquals("SDK error 3002", push(from, 2070).get("msg"));

        connect();
        // The login frame: account type 1, userId 10086, deviceId dev-1.
        byte[] login = (byte[]) push(0, m -> Integer.valueOf(208).equals(m.get("code"))).get("data");
        assertArrayEquals(new byte[]{(byte) 0x80, 17, 0x10, 1, 1, 0x11, 5, '1', '0', '0', '8', '6', 0x12, 5, 'd', 'e', 'v', '-', '1'}, login);

        from = pushes.size();
        call("1sendCommand", command("lockOff", "", 0));
        // The same lockOff frame is pushed twice, with code 208 and with code 209.
        assertArrayEquals(new byte[]{1, 3, 1, 1, 0}, (byte[]) push(from, 208).get("data"));
        assertArrayEquals(new byte[]{1, 3, 1, 1, 0}, (byte[]) push(from, 209).get("data"));
        from = pushes.size();
        // The space-separated hex text is turned into the bytes written, so "08 03 01 01 01" goes
        // out as 8, 3, 1, 1, 1.
        call("1sendBytesCommand", args("commandBytes", "08 03 01 01 01"));
        assertArrayEquals(new byte[]{8, 3, 1, 1, 1}, (byte[]) push(from, 208).get("data"));

        // With vehicleError 26 the car rejects the command, reported as push 2080 with SDK error
        // 5009; the switch is reset right after.
        CarBleModule.vehicleError = 26;
        from = pushes.size();
        call("1sendCommand", command("findCar", "", 0));
        assertEquals("SDK error 5009", push(from, 2080).get("msg"));
        CarBleModule.vehicleError = 0;

        from = pushes.size();
        call("1disconnectVehicle", null);
        push(from, 202);
    }

    @Test
    public void commandFramesCarryTheTemperatureTimesTen() throws Exception {
        connect();
        int from = pushes.size();
        call("1sendCommand", command("ac", "open", 22.9));
        // 22.9 appears as 0x00DC, which is 220, so the fraction is dropped before multiplying by
        // ten.
        assertArrayEquals(new byte[]{7, 0xA, 1, 1, 1, 0x62, 2, 0, (byte) 0xDC, 0x69, 1, 2}, (byte[]) push(from, 208).get("data"));
        from = pushes.size();
        call("1sendCommand", command("ac", "rightHeatingOnL", -5.5));
        byte[] frame = (byte[]) push(from, 208).get("data");
        // Compares bytes 7 to 11 only. -5.5 gives 0xFFCE, which is -50 as a signed 16-bit value,
        // again the whole degrees times ten.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xCE, 0x66, 1, 1}, Arrays.copyOfRange(frame, 7, 12));
        from = pushes.size();
        call("1sendCommand", args("command", "scuttleOpen", "conditionOp", "", "temp", 0.0, "extra", 300, "timeout", 10));
        // extra 300 travels as the two bytes 0x01 0x2C, since 1 * 256 + 44 = 300.
        assertArrayEquals(new byte[]{4, 6, 0x30, 1, 1, 0x34, 1, 0x2C}, (byte[]) push(from, 208).get("data"));
        // An unknown command sends no frame.
        from = pushes.size();
        call("1sendCommand", command("fly", "", 0));
        assertEquals("SDK error 3000", push(from, 2070).get("msg"));
    }

    @Test
    public void aCommandTheCarLeavesUnansweredFailsAfterItsTimeout() throws Exception {
        connect();
        int from = pushes.size();
        call("1sendCommand", command("lockOn", "", 0));
        // Waiting for the first command's frame shows the link works before the car goes silent.
        push(from, 208);
        CarBleModule.silent = true;
        call("1sendCommand", command("lockOff", "", 0));
        // idleFor moves the looper clock rather than the wall clock. After 9 s no failure may
        // exist yet, and one more second, reaching the 10 s timeout, must bring exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, count(from, 2080));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("SDK error 5002: no answer from the car in 10 s", push(from, 2080).get("msg"));
        assertEquals(1, count(from, 2080));
    }

    @Test
    public void theCarsPushesReachTheDartSide() throws Exception {
        connect();
        int from = pushes.size();
        call("1sendCommand", command("lockOff", "", 0));
        assertArrayEquals(new byte[]{1, 3, 1, 1, 0}, (byte[]) push(from, 204).get("data"));
        call("1sendCommand", command("tailgateOpen", "", 0));
        // tailgateOpen brings a 10-byte status that still holds the lock bytes before the
        // tailgate's. It is matched by length so the earlier 5-byte status is skipped.
        assertArrayEquals(new byte[]{1, 3, 1, 1, 0, 2, 3, 0x20, 1, 1}, (byte[]) push(from, m -> Integer.valueOf(204).equals(m.get("code"))
                && ((byte[]) m.get("data")).length == 10).get("data"));
        // A command that changes nothing, and one while the status is disabled, bring no status.
        from = pushes.size();
        // lockOff again changes nothing, and waiting for its 208 frame proves it was sent before
        // the status count is read.
        call("1sendCommand", command("lockOff", "", 0));
        push(from, 208);
        QuaririaSecureKeyManager.enableVehicleStatus(false);
        call("1sendCommand", command("lockOn", "", 0));
        // Byte 4 of the frame is 1 for lockOn and 0 for lockOff, which tells this frame apart from
        // the one above.
        push(from, m -> Integer.valueOf(208).equals(m.get("code")) && ((byte[]) m.get("data"))[4] == 1);
        // Counts from the mark taken before both commands, so neither the unchanged lock nor the
        // disabled status may bring a 204.
        assertEquals(0, count(from, 204));

        // Pushes the car starts on its own: the pair code arrives as a string under 203, and the
        // parking data as raw bytes under 210.
        car.push(CarBleModule.PAIR_CODE, "482913".getBytes());
        assertEquals("482913", push(from, 203).get("data"));
        car.push(CarBleModule.PILOTED_PARKING, new byte[]{2, 0x10, 0x20});
        assertArrayEquals(new byte[]{2, 0x10, 0x20}, (byte[]) push(from, 210).get("data"));
    }

    @Test
    public void aVehicleErrorDuringAuthFailsTheConnection() throws Exception {
        call("1startListenConnect", null);
        // Set before connecting, so the failure comes during authentication. Pushes with code 300
        // are skipped, and the first other push must carry 5009.
        CarBleModule.vehicleError = 26;
        int from = pushes.size();
        call("1connectVehicle", null);
        assertEquals(5009, push(from, m -> !Integer.valueOf(300).equals(m.get("code"))).get("code"));
    }

    @Test
    public void initCreatesTheSecurityEngineAndInstallsItsTa() throws Exception {
        // Clears the static engine through reflection so 1initBluetoothSdk has to create it again.
        Field engine = QuaririaSecureKeyManager.class.getDeclaredField("securityEngine");
        engine.setAccessible(true);
        engine.set(null, null);
        // The log listener makes log lines arrive as pushes with a msg entry, which is what the
        // checks below match on.
        call("1setLogListener", null);
        int from = pushes.size();
        call("1initBluetoothSdk", args("mobile", "13800000000", "baseUrl", keys.url(), "token", "tok", "userId", "10086"));
        assertTrue(engine.get(null) instanceof SecurityEngineImpl);
        push(from, m -> "QuaririaSecureKeyManager#security engine for QuariRiaTA_AES".equals(m.get("msg")));
        // Waits 3 s of wall time for the install to end before looking for its failure line; push
        // then waits up to about 3 s more.
        Thread.sleep(3000);
        push(from, m -> String.valueOf(m.get("msg")).startsWith("QuaririaSecureKeyManager#TA install failed: "));
    }

    @Test
    public void unreliableDataIsWrittenToTheLink() throws Exception {
        connect();
        call("1setLogListener", null);
        int from = pushes.size();
        // The bytes are given as a list of Integers, including 255, and one write of one part is
        // expected.
        call("1sendUnreliableData", args("commandData", new ArrayList<>(Arrays.asList(1, 2, 255))));
        push(from, m -> "QuaririaSecureKeyManager#unreliable data 1/1 written".equals(m.get("msg")));
        from = pushes.size();
        call("1logOut", null);
        push(from, m -> "QuaririaSecureKeyManager#logged out".equals(m.get("msg")));
        // After 1logOut the query fails immediately with error 1010, so no awaitReply is needed.
        call("1getSecureKeyEnabledState", args("vin", VIN));
        assertEquals("error 1010", reply);
    }

    @Test
    public void keyIsEnabledOnceAndDisabled() throws Exception {
        // A vin of its own, so the first query fails with error -1 before any key has been enabled
        // here.
        CarConfigs.vin = "VINENABLE";
        call("1getSecureKeyEnabledState", args("vin", "VINENABLE"));
        awaitReply();
        assertEquals("error -1", reply);
        int from = pushes.size();
        call("1enableSecureKey", null);
        assertEquals("钥匙激活成功", push(from, 200).get("msg"));
        // A second activation is reported by message; only the first carries code 200 with the
        // success message.
        call("1enableSecureKey", null);
        assertEquals("请勿重复激活", push(from, m -> "请勿重复激活".equals(m.get("msg"))).get("msg"));
        call("1getSecureKeyEnabledState", args("vin", "VINENABLE"));
        awaitReply();
        // Once enabled, the state query replies with an empty map. Disabling then returns data
        // true for this vin and false for a vin never enabled.
        assertEquals(new HashMap<>(), reply);
        call("1disableSecureKey", args("vin", "VINENABLE"));
        awaitReply();
        assertEquals(true, ((Map<?, ?>) reply).get("data"));
        call("1disableSecureKey", args("vin", "OTHERVIN"));
        awaitReply();
        assertEquals(false, ((Map<?, ?>) reply).get("data"));
    }

    @Test
    public void sharedKeysAreListedAndRevoked() throws Exception {
        // Start and end times are Longs and come back as Long in the list, which is why 2000L is
        // compared.
        call("1shareKey", args("startTime", 1000L, "endTime", 2000L, "phone", "13900000000", "name", "Li"));
        awaitReply();
        assertEquals(200, ((Map<?, ?>) reply).get("code"));
        int from = pushes.size();
        call("1getSharedSecureKeys", args("page", 1, "vin", VIN));
        List<?> shared = (List<?>) push(from, 205).get("data");
        // The list comes as push 205, and the key just shared is taken to be its last entry.
        Map<?, ?> key = (Map<?, ?>) shared.get(shared.size() - 1);
        assertEquals("Li", key.get("receiverAccountName"));
        assertEquals(2000L, key.get("endTime"));

        call("1revokeSharedSecureKey", args("vin", VIN, "keyId", key.get("keyId")));
        awaitReply();
        assertEquals(true, ((Map<?, ?>) reply).get("data"));
        // A keyId the server doesn't know fails with error 4004.
        call("1revokeSharedSecureKey", args("vin", VIN, "keyId", "nokey"));
        awaitReply();
        assertEquals("error 4004", reply);

        from = pushes.size();
        call("1enableSecureKey", null);
        push(from, 200);
        call("1getOwnedSecureKeys", null);
        awaitReply();
        List<?> owned = (List<?>) ((Map<?, ?>) reply).get("data");
        // After enabling, the owned list must hold an entry for VIN with no receiverMobile.
        assertTrue(owned.stream().anyMatch(k -> VIN.equals(((Map<?, ?>) k).get("vin")) && ((Map<?, ?>) k).get("receiverMobile") == null));
    }

    @Test
    public void theKeepAliveBroadcastConnectsTheConfiguredVehicle() throws Exception {
        call("1startListenConnect", null);
        int from = pushes.size();
        // The broadcast for another vin is ignored. The lower-case VIN still matches the
        // configured one, and exactly one 201 must follow.
        activity.sendBroadcast(new Intent("com.quariria.vck.alive.action.VEHICLE_FIND").putExtra("vin", "OTHERVIN"));
        activity.sendBroadcast(new Intent("com.quariria.vck.alive.action.VEHICLE_FIND").putExtra("vin", VIN.toLowerCase()));
        push(from, 201);
        assertEquals(1, count(from, 201));
    }
}
