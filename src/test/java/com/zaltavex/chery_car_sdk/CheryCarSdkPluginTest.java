/*
 * Drives the chery_car_sdk method channel of a Robolectric MainActivity by handing MethodCalls
 * straight to its Dart executor. Each test checks both the reply and the JSON body that the local
 * VehicleCloudServer recorded. One server serves the whole class. setUp creates it on first use,
 * points both vehicle.api base URLs at it, then sends updateConfigs and 0initSDK, so every test
 * starts with a session for VIN0001 and token tok. call pumps the main looper until a Result
 * callback fires, and lastRequest and data read what went out and what came back.
 */
package com.zaltavex.chery_car_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirovio.traveller.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.ApiEndpoints;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import messaging.RTMqttAddress;
import vehiclecloud.VehicleCloudServer;

/** The chery_car_sdk channel's vehicle-cloud jobs, delivered as the engine delivers them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheryCarSdkPluginTest {
    /**
     * Static so one server outlives the per-test instances JUnit creates. stopCloud stops it after
     * the last test and clears it, so a later run of the class builds a new one.
     */
    static VehicleCloudServer cloud;
    MainActivity activity;

    /** A reply: "success", "error" or "notImplemented", with the value or the error code. */
    static final class Reply {
        /**
         * Stays null until a Result callback runs, and call polls on exactly that. On an error,
         * value holds the error code rather than a result.
         */
        String kind;
        Object value;
        String message;
    }

    @Before
    public void setUp() throws Exception {
        if (cloud == null) {
            cloud = new VehicleCloudServer();
        }
        // Both URLs lead to the same server, so 0initSDK reaches it whichever environment it
        // picks. initSdkPicksProductionOnlyForEnvZero changes the test URL and puts it back in a
        // finally block.
        System.setProperty("vehicle.api.baseUrl", cloud.getBaseUrl());
        System.setProperty("vehicle.api.testBaseUrl", cloud.getBaseUrl());
        // A fresh activity is set up before every test, and call reaches the channel through its
        // engine.
        activity = Robolectric.setupActivity(MainActivity.class);
        Map<String, Object> session = new HashMap<>();
        session.put("vin", "VIN0001");
        session.put("userId", "u-7");
        session.put("token", "tok");
        // These session values are what later requests carry; climateSendsTheAirStateWithTheSeat
        // expects vin VIN0001 and airType 0 in the body without passing them.
        session.put("airType", "0");
        assertEquals(200, ((Map<?, ?>) call("updateConfigs", session).value).get("code"));
        Map<String, Object> init = new HashMap<>();
        init.put("env", "1");
        init.put("appId", "app");
        init.put("secretKey", "secret");
        assertEquals(200, ((Map<?, ?>) call("0initSDK", init).value).get("code"));
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
        cloud = null;
    }

    /**
     * Replies may be posted from other threads back to the main looper, so delivering alone is not
     * enough; the loop below idles the looper and sleeps. After 500 rounds of 10 ms, about 5 s, it
     * returns a Reply whose kind is still null instead of failing.
     */
    Reply call(String method, Object arguments) throws InterruptedException {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().deliver("chery_car_sdk", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        reply.kind = "success";
                        reply.value = result;
                    }

                    public void error(String code, String message, Object details) {
                        reply.kind = "error";
                        reply.value = code;
                        reply.message = message;
                    }

                    public void notImplemented() {
                        reply.kind = "notImplemented";
                    }
                });
        for (int i = 0; i < 500 && reply.kind == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply;
    }

    static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Takes alternating keys and values, so keys must be Strings; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A list as the Flutter codec hands it over. */
    static List<Object> list(Object... items) {
        // Arrays.asList is fixed-size, so the items are copied into an ArrayList.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The data of the last request that reached the cloud, checked to have come at that path. */
    static JSONObject lastRequest(String pathEnd) {
        List<VehicleCloudServer.Received> all = cloud.getReceived();
        // Throws if the server has received nothing. The path is the assertion message, so a
        // failure shows where the request actually went.
        VehicleCloudServer.Received last = all.get(all.size() - 1);
        assertTrue(last.path, last.path.endsWith(pathEnd));
        return last.data;
    }

    static JSONObject data(Reply reply) throws Exception {
        Map<?, ?> map = (Map<?, ?>) reply.value;
        // Fails unless the reply map carries code 200; its data entry is a JSON string that is
        // then parsed.
        assertEquals(200, map.get("code"));
        return new JSONObject((String) map.get("data"));
    }

    @Test
    public void climateSendsTheAirStateWithTheSeat() throws Exception {
        // With type 2 the status lands in pSeatHeatingState and dSeatHeatingState is left out, so
        // type selects which seat field is filled.
        Reply reply = call("0seatHeat", args("airState", "1", "airTemperature", "21", "type", "2", "status", "3"));
        JSONObject sent = lastRequest("/brandAppControl/vehicleRemoteControl/vehicleCommand/airState");
        assertEquals("3", sent.getString("pSeatHeatingState"));
        assertFalse(sent.has("dSeatHeatingState"));
        assertEquals("0", sent.getString("airType"));
        assertEquals("VIN0001", sent.getString("vin"));
        assertEquals("airState", data(reply).getString("command"));

        // Rear window heating goes to the same airState endpoint, with its state passed through
        // under the same key.
        call("0rwinHeat", args("airState", "0", "rWinHeatingState", "1"));
        assertEquals("1", lastRequest("/airState").getString("rWinHeatingState"));
    }

    @Test
    public void bodyCommandsCarryTheirState() throws Exception {
        // status is passed as the int 1 but sent as the string "1". engineTime 15 appears in the
        // body although no argument supplies it.
        Reply reply = call("0startEngine", args("status", 1));
        JSONObject sent = lastRequest("/vehicleCommand/engineState");
        assertEquals("1", sent.getString("engineState"));
        assertEquals("15", sent.getString("engineTime"));
        assertEquals("engineState", data(reply).getString("command"));

        // operate is sent as sunroofOperateState and state as sunroofState.
        call("0sunroofOperate", args("operate", "2", "type", "1", "state", "0"));
        sent = lastRequest("/vehicleCommand/sunroofOperateState");
        assertEquals("2", sent.getString("sunroofOperateState"));
        assertEquals("0", sent.getString("sunroofState"));
    }

    @Test
    public void oneDayQueryGoesToTheTripRecordOfThatDay() throws Exception {
        Reply reply = call("0getOneDay", args("date", "2024-05-01"));
        assertEquals("2024-05-01", lastRequest("/brandAppData/vehicleTripRecord/oneDay").getString("searchDate"));
        assertEquals("oneDay", data(reply).getString("query"));
    }

    @Test
    public void bookedUpgradeSendsThePlannedStart() throws Exception {
        // The single start time is wrapped as the first element of upgradePlanList, next to the
        // taskId.
        call("0remoteBookingUpgrade", args("taskId", "t-9", "upgradePlanStartTime", "1714550400000"));
        JSONObject sent = lastRequest("/vehicleCommand/setUpgradePlan");
        assertEquals("t-9", sent.getString("taskId"));
        assertEquals("1714550400000", sent.getJSONArray("upgradePlanList").getJSONObject(0).getString("upgradePlanStartTime"));
    }

    @Test
    public void chargeBookingIsSetAndReadBack() throws Exception {
        // timeLength goes in as the int 90 and comes out as "90" inside the first chargeAppintList
        // item. The read-back below then returns the status "1" that was set here.
        call("0setBookRecharge", args("status", "1", "cycle", "1,3", "time", "22:30", "itemStatus", "1", "timeLength", 90));
        JSONObject item = lastRequest("/vehicleCommand/chargeAppint").getJSONArray("chargeAppintList").getJSONObject(0);
        assertEquals("22:30", item.getString("time"));
        assertEquals("90", item.getString("timeLength"));
        Reply reply = call("0getBookRechargeInfo", null);
        lastRequest("/brandAppData/chargingPlan/data");
        assertEquals("1", data(reply).getString("chargeAppintStatus"));
    }

    @Test
    public void geoFencesAndDestinationSendLatitudeAndLongitudeInPlace() throws Exception {
        // A rectangle is sent with shape 2 and reportType enter as type 0. lat comes from the
        // first item of leftTopPoint and lon2 from the second item of rightBottomPoint, so the
        // lists are [lat, lon].
        call("0addRectGeoFence", args("name", "office", "reportType", "enter",
                "leftTopPoint", list("31.3", "121.4"), "rightBottomPoint", list("31.2", "121.5")));
        JSONObject sent = lastRequest("/brandAppMapService/geoFence/addGeoFence");
        assertEquals("2", sent.getString("shape"));
        assertEquals("0", sent.getString("type"));
        assertEquals("31.3", sent.getString("lat"));
        assertEquals("121.5", sent.getString("lon2"));

        // location is read the same way, with latitude as its first item and longitude as its
        // second.
        call("0sendAddressToCar", args("name", "home", "address", "A road", "location", list("31.23", "121.47")));
        sent = lastRequest("/sendToCar/getVehiclePosition");
        assertEquals("31.23", sent.getString("latitude"));
        assertEquals("121.47", sent.getString("longitude"));
    }

    @Test
    public void geoFencesAreKeptAndSwitched() throws Exception {
        // Uses a vin no other test uses and expects exactly the two fences added here back.
        CarConfigs.vin = "VIN-FENCES";
        String home = data(call("0addCircleGeoFence", args("name", "home", "reportType", "enter",
                "center", list("31.23", "121.47"), "radius", "500"))).getString("keyId");
        call("0addRectGeoFence", args("name", "office", "reportType", "leave",
                "leftTopPoint", list("31.3", "121.4"), "rightBottomPoint", list("31.2", "121.5")));
        // operateType 0 switches the home fence off. The list then shows state "0" for it, while
        // office, added second, keeps state "1".
        assertEquals("success", call("0setGeoFence", args("keyId", home, "operateType", 0)).kind);
        // 0getGeoFence replies with a map whose data entry is a JSON array string, listed in the
        // order the fences were added.
        JSONArray fences = new JSONArray((String) ((Map<?, ?>) call("0getGeoFence", null).value).get("data"));
        assertEquals(2, fences.length());
        assertEquals("0", fences.getJSONObject(0).getString("state"));
        assertEquals("office", fences.getJSONObject(1).getString("name"));
        assertEquals("1", fences.getJSONObject(1).getString("state"));
    }

    @Test
    public void verificationCodeNeedsNoSession() throws Exception {
        Reply reply = call("0sendVerificationCode", args("phone", "13800000000"));
        VehicleCloudServer.Received last = cloud.getReceived().get(cloud.getReceived().size() - 1);
        // The request reaches the cloud with no access token, even though setUp stored one; the
        // body carries the phone as telephone and codeType 0.
        assertNull(last.accessToken);
        assertEquals("13800000000", last.data.getString("telephone"));
        assertEquals("0", last.data.getString("codeType"));
        assertEquals("success", reply.kind);
    }

    @Test
    public void withoutTokenTheCloudRefusesAndUnknownMethodsAreNotFound() throws Exception {
        // Without a token the cloud answers 401. 0hunting and 0getTheftRemindStatus still reply
        // success with 401 in the map, while 0getGeoFence turns it into an error reply with code
        // "401".
        CarConfigs.token = null;
        Map<?, ?> refused = (Map<?, ?>) call("0hunting", null).value;
        assertEquals(401, refused.get("code"));
        assertEquals(401, ((Map<?, ?>) call("0getTheftRemindStatus", null).value).get("code"));
        Reply error = call("0getGeoFence", null);
        assertEquals("error", error.kind);
        assertEquals("401", error.value);

        // A method name the plugin doesn't know gives error "-404", whether its prefix is 0 or 2.
        Reply unknown = call("0flyToMoon", null);
        assertEquals("error", unknown.kind);
        assertEquals("-404", unknown.value);
        assertEquals("-404", call("2anything", null).value);
    }

    @Test
    public void callsThatTakeNoCallbackAreStillAnswered() throws Exception {
        // 1disconnectVehicle gets a success reply as well.
        assertEquals("success", call("1disconnectVehicle", null).kind);
    }

    @Test
    public void initSdkPicksProductionOnlyForEnvZero() throws Exception {
        // Points the test URL at an unreachable host so the two environments can be told apart.
        // Env "0" must keep the server URL with MQTT out of test mode, and a missing env must pick
        // the test URL with test mode on. The finally block restores the URL for later tests.
        System.setProperty("vehicle.api.testBaseUrl", "http://test.invalid");
        try {
            call("0initSDK", args("env", "0", "appId", "a", "secretKey", "s"));
            assertEquals(cloud.getBaseUrl(), ApiEndpoints.getInstance().getBaseUrl());
            assertFalse(RTMqttAddress.getInstance().isTestMode);
            call("0initSDK", args("appId", "a", "secretKey", "s"));
            assertEquals("http://test.invalid", ApiEndpoints.getInstance().getBaseUrl());
            assertTrue(RTMqttAddress.getInstance().isTestMode);
        } finally {
            System.setProperty("vehicle.api.testBaseUrl", cloud.getBaseUrl());
        }
    }
}
