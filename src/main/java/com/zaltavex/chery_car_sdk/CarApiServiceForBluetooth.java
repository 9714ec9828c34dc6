/*
 * Bridges a Flutter MethodChannel to the Quariria secure-key Bluetooth SDK. It initialises and
 * configures the SDK, connects to the vehicle held in CarConfigs, logs in, and sends vehicle
 * commands built from fixed byte arrays or from bytes the caller supplies. It also shares,
 * revokes, lists and activates keys. Results arrive asynchronously, either through a CarCallback
 * or as maps with "code", "msg" and sometimes "data" pushed to Dart with invokeMethod on "bt_msg"
 * or "bt_msg_event". The vehicle id, MAC, user id, device id, account type and air type are read
 * from static CarConfigs fields at call time, so those fields must be set before the calls that
 * read them.
 */
package com.zaltavex.chery_car_sdk;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.business.bean.QuaririaSharedSecureKey;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.business.init.QuaririaInitConfiguration;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.callback.QuaririaKeyEnabledStateCallback;
import com.quariria.key.callback.QuaririaKeysCallback;
import com.quariria.key.config.ble.BlePeripheralProperty;
import com.quariria.key.config.log.QuaririaLogListener;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.listener.VehicleCommandListener;
import com.quariria.key.listener.VehicleConnectListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Declares no fields of its own: all state lives in the static CarConfigs fields and inside the
 * SDK. The singleton instance and the static methods therefore act on the same shared SDK state.
 */
public class CarApiServiceForBluetooth {
    /**
     * Returns the one instance, which is created the first time SingletonHolder is touched. JVM
     * class initialisation runs that creation once, even when callers arrive concurrently.
     */
    public static CarApiServiceForBluetooth instance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final CarApiServiceForBluetooth INSTANCE = new CarApiServiceForBluetooth();
    }


    /**
     * Registers a connection listener that forwards each event to Dart on "bt_msg": 201 connected,
     * 202 disconnected, 203 pair code, 204 vehicle status and 210 parking data, while a connect
     * failure uses the SDK's own error code. It must be registered before connectVehicle, because
     * onConnected is what starts loginAccount.
     */
    public static void startListenConnect(final MethodChannel channel) {
        System.out.println("银基蓝牙SDK开始监听...");
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:开始监听连接");
              // Every callback below captures and reuses this one map, so a key written by one
              // event stays in later messages until it is overwritten. For example, the pair
              // code's "data" is still present in a following 202 message.
              final Map<String,Object> result = new HashMap<>();
            QuaririaSecureKeyManager.setVehicleConnectListener(new VehicleConnectListener() {
                @Override
                public void onConnected(String vin) {
                    // Sends the login frame as soon as the link reports connected. This listener
                    // receives no result for that send; loginAccount only prints exceptions thrown
                    // while the frame is built or sent.
                    result.put("code", 201);
                    result.put("msg", "连接成功");
                    channel.invokeMethod("bt_msg",result);
                    System.out.println("银基蓝牙SDK[连接成功]:"+result);
                    loginAccount();

                }

                @Override
                public void onDisconnect(String vin) {
                    // Only "code" and "msg" are replaced here, so any "data" left by an earlier
                    // status or pair-code event goes out again with this message.
                    result.put("code", 202);
                    result.put("msg", "断开连接");
                    channel.invokeMethod("bt_msg",result);
                    System.out.println("银基蓝牙SDK[断开连接]:"+result);
                }

                @Override
                public void onConnectFail(String vin, QuaririaException e) {
                    System.out.println("银基蓝牙SDK[连接失败]:"+e.errorMsg);
                    // The SDK's errorCode goes into the same "code" field that the fixed codes
                    // use, so Dart cannot tell it apart by key alone.
                    result.put("code", e.errorCode);
                    result.put("msg", e.errorMsg);
                    channel.invokeMethod("bt_msg",result);
                }

                @Override
                public void onReceivePairCode(String vin, String pairCode) {
                    result.put("code", 203);
                    result.put("msg", "收到配对码");
                    // Only this event puts a String in "data". The status and parking events
                    // replace it with a byte array.
                    result.put("data",pairCode);
                    channel.invokeMethod("bt_msg",result);
                    System.out.println("银基蓝牙SDK[收到配对码]:"+result);
                }

                @Override
                public void onReceiveVehicleStatus(String vin, byte[] bytes) {
                    super.onReceiveVehicleStatus(vin, bytes);
                    result.put("code", 204);
                    // The byte array crosses the standard Flutter codec as a byte list. A null
                    // array is stored as null and the message is still sent.
                    result.put("data",bytes);
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:收到车况数据");
                    // The null check skips only the formatted dump in the log file. The event
                    // itself is still sent below.
                    if (bytes != null) {
                        LogUtils.writeToFile(LogUtils.getPath(), LogUtils.bytePrintAsString(bytes));
                    }
                    channel.invokeMethod("bt_msg",result);
                }


                @Override
                public void onReceivePilotedParking(String vin, byte[] status) {
                    result.put("code", 210);
                    // Uses the same shared map and channel method as the status event, told apart
                    // only by code 210.
                    result.put("data",status);
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:收到泊车数据");
                    if (status != null) {
                        LogUtils.writeToFile(LogUtils.getPath(), LogUtils.bytePrintAsString(status));
                    }
                    channel.invokeMethod("bt_msg",result);
                }
            });

    }

    //登录账户
    public static void loginAccount() {
        // Builds the login frame in this order: the 0x80 header, one byte with the combined length
        // of the three segments, the three-byte account segment, then a user-id segment and a
        // device-id segment. Each id segment is a marker byte, a length byte and the id's bytes.
        // Example: userId "u1" and deviceId "d123" give segments of 3, 4 and 6 bytes, a length
        // byte of 13, and a frame of 15 bytes. Any exception, such as a null CarConfigs.userId, is
        // caught and only printed.
        try {
            QuaririaVehicleCommand.Builder builder = new QuaririaVehicleCommand.Builder();
            byte[] head = new byte[]{(byte) 0x80};

            byte[] valueArr;

            // An accountType of 0 makes the last byte 0x00. Every other value, negative ones
            // included, makes it 0x01.
            if (CarConfigs.accountType == 0) {
                valueArr = new byte[]{0X10, 0X01, 0x00};
            } else {
                valueArr = new byte[]{0X10, 0X01, 0x01};
            }

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] userIdData = CarConfigs.userId.getBytes();
            // The length byte comes from the string's char count. The (byte) cast keeps only the
            // low eight bits of that count.
            byte[] userIdArr = new byte[]{0X11, (byte) CarConfigs.userId.length()};
            userIdArr = mergeByteArrays(userIdArr, userIdData);


            byte[] phoneData =  CarConfigs.deviceId.getBytes();
            byte[] phoneArr = new byte[]{0X12, (byte) CarConfigs.deviceId.length()};
            phoneArr = mergeByteArrays(phoneArr, phoneData);
            // Counts only the three segments; the header and this byte itself are excluded. The
            // cast keeps the low eight bits of the sum.
            byte[] dataArr = new byte[]{(byte) (valueArr.length + userIdArr.length + phoneArr.length)};
            byte[] result = mergeByteArrays(head, dataArr, valueArr, userIdArr, phoneArr);
            builder.initWithData(result);
            builder.setVin(CarConfigs.vin);
            // The timeout is fixed at 15 here, whereas sendCommand takes it from the Dart request.
            builder.setTimeout(15);
            QuaririaSecureKeyManager.sendVehicleCommand(builder.create());
        } catch (Exception e) {
            System.out.println("登录蓝牙账户失败:"+e.getMessage());
        }
    }

    /**
     * Logs out through the SDK directly and reports no result to the caller.
     */
    public void logOut() {
        QuaririaSecureKeyManager.logout();
    }

    /**
     * Concatenates the arrays in argument order into one new array. The first loop sums the
     * lengths to size the result; the second copies each array at a running offset. Example: {1}
     * and {2,3} are copied at offsets 0 and 1, giving {1,2,3}. Passing no arrays returns an empty
     * array, and a null element throws NullPointerException in the first loop.
     */
    public static byte[] mergeByteArrays(byte[]... arrays) {
        int totalLength = 0;

        for (byte[] array : arrays) {
            totalLength += array.length;
        }

        byte[] mergedArray = new byte[totalLength];
        int currentIndex = 0;

        for (byte[] array : arrays) {
            System.arraycopy(array, 0, mergedArray, currentIndex, array.length);
            currentIndex += array.length;
        }

        return mergedArray;
    }

    //监听命令
    public static void startListenCommand(final MethodChannel channel) {
        // Registers a command listener that turns SDK command progress into "bt_msg_event" maps:
        // 207 sent, 2070 send failed, 208 executed, 2080 execution failed and 209 raw data.
        // sendCommand and sendBytesCommand call it before every send, so each send creates a new
        // listener and a new result map.
        System.out.println("JOJOJOJOJOJOJOJOJO:开始监听指令");
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:开始监听指令");
        // Shared by all callbacks of this listener, so "msg" and "data" from an earlier event
        // persist until a later event overwrites them.
        final Map<String,Object> result = new HashMap<>();
        try {
                QuaririaSecureKeyManager.setVehicleCommandListener(new VehicleCommandListener() {
                @Override
                public void onSendSuccess(QuaririaVehicleCommandResponse response) {
                    super.onSendSuccess(response);

                    // Each failure code is its success code with a zero appended: 207 pairs with
                    // 2070, and 208 pairs with 2080.
                    result.put("code", 207);
                    result.put("data", response.getCommandValue());
                    result.put("msg", "发送成功");
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:指令发送成功");
                    channel.invokeMethod("bt_msg_event",result);        }

                @Override
                public void onSendFail(QuaririaVehicleCommandResponse response, QuaririaException e) {
                    super.onSendFail(response, e);

                    result.put("code", 2070);
                    result.put("data", response.getCommandValue());
                    result.put("msg", e.errorMsg);
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:指令发送失败");
                    channel.invokeMethod("bt_msg_event",result);
                }

                // The executing stage only calls the parent method and sends nothing to Dart.
                @Override
                public void onExecuting(QuaririaVehicleCommandResponse response) {
                    super.onExecuting(response);

                }

                @Override
                public void onExecuteSuccess(QuaririaVehicleCommandResponse response) {
                    super.onExecuteSuccess(response);
                    result.put("code", 208);
                    result.put("data", response.getCommandValue());
                    result.put("msg", "执行指令成功");
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:执行指令成功");
                    channel.invokeMethod("bt_msg_event",result);
                }

                @Override
                public void onExecuteFail(QuaririaVehicleCommandResponse response, QuaririaException e) {
                    super.onExecuteFail(response, e);
                    result.put("code", 2080);
                    result.put("data", response.getCommandValue());
                    result.put("msg", e.errorMsg);
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:" +e.errorMsg);
                    channel.invokeMethod("bt_msg_event",result);
                }

                @Override
                public void onReceiveCommandRawData(byte[] data, QuaririaException e) {
                    super.onReceiveCommandRawData(data, e);
                    // Code 209 is used both for plain raw data and for raw data with an error, so
                    // Dart has to read "msg" to tell the two apart.
                    result.put("code", 209);
                    result.put("data", data);

                    if (e != null) {
                        result.put("msg", e.errorMsg);
                    } else {
                        result.put("msg", "指令执行中");
                    }
                    LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:指令执行结果数据");
                    // On null data, only the log dump is skipped; the message still goes out with
                    // null "data".
                    if (data != null) {
                        LogUtils.writeToFile(LogUtils.getPath(), LogUtils.bytePrintAsString(data));
                    }
                    channel.invokeMethod("bt_msg_event",result);
                }

                // Always returns true.
                @Override
                public boolean isEnableCommandRawDataReturn() {
                    return true;
                }
            });
        }  catch (Exception e) {
            // Only exceptions thrown synchronously while registering reach this handler. Errors
            // that happen later arrive through the listener.
            LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:开始监听指令报错:"+ e.getMessage());
        }

    }

    //初始化蓝牙
    public  void initBluetoothSdk(Activity context, Map<String, Object> params,
                                  CarCallback callback) {
        // Initialises the SDK using token and userId taken from params, unlike initSecureKey,
        // which reads them from CarConfigs. It reports through the CarCallback instead of the
        // channel and configures no BLE peripheral, so configBluetoothSDK is called separately.
        // requestPermissions returns without waiting for the user's answer, so init starts at
        // once.
        final Map<String, Object> result = new HashMap<>();
        //初始化SDK
        ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, 0);
        QuaririaSecureKeyManager.enableLog(true);
        QuaririaSecureKeyManager.enableVehicleStatus(true);
        // Each value is cast to String. A missing key yields null, and a non-String value throws
        // ClassCastException.
        String phone = (String) params.get("mobile");
        String baseUrl = (String) params.get("baseUrl");
        String token = (String) params.get("token");
        String userId = (String) params.get("userId");

        QuaririaSecureKeyManager.supportAutoPair(false);
        QuaririaInitConfiguration.Builder builder = new QuaririaInitConfiguration.Builder()
                .setAppId("YOUR_APP_ID")
                .setCompanyId("1")
                .setAppToken(token)
                .setSession("0000")
                .setUserId(userId)
                .setBaseUrl(baseUrl)
                // 存放加密文件路径
                .setPath(CarConfigs.btPath)
                .setMobile(phone);

        // Success is reported as code 200. On error, the SDK's errorCode is converted to a string
        // for CarError.
        QuaririaSecureKeyManager.initSecureKey(context.getBaseContext(), builder.build(),
                new QuaririaCallback() {
                    @Override
                    public void onSuccess() {
                        result.put("code", 200);
                        result.put("msg", "初始化成功");
                        callback.onSuccess(result);
                        System.out.println("银基蓝牙SDK[初始化]:成功:"+result);
                    }
                    @Override
                    public void onError(QuaririaException e) {
                        callback.onError(new CarError(String.valueOf(e.errorCode), e.errorMsg));

                    }
                });


    }

    //配置蓝牙SDK
    public void configBluetoothSDK(Map<String, Object> params, CarCallback callback) {
        // Picks the peripheral setup from bleLocationType. "0" runs configSDK and reports code
        // 206. "1" or "2" runs configSDKForMultiPeripheral and reports code 200. Any failure is
        // reported as CarError "-1". A null or any other value runs neither setup and calls
        // neither callback method.
        Map<String, Object> result = new HashMap<>();
        String bleNamePrefix = (String) params.get("bleNamePrefix");
        String bleLocationType = (String) params.get("bleLocationType");

        // Objects.equals, like the constant-first equals below, accepts a null bleLocationType
        // without throwing.
        if (Objects.equals(bleLocationType, "0")) {
            //配置蓝牙信息
            if (configSDK(bleNamePrefix)) {
                result.put("code", 206);
                result.put("msg", "成功");
                callback.onSuccess(result);
            } else {
                callback.onError(new CarError("-1", "配置单蓝牙特性失败"));
            }

        } else if (("1").equals(bleLocationType) || ("2").equals(bleLocationType)) {
            //配置蓝牙信息
            if (configSDKForMultiPeripheral(bleNamePrefix)) {
                result.put("code", 200);
                result.put("msg", "成功");
                callback.onSuccess(result);
            } else {
                // The message is put into the map, but only the CarError is passed on.
                result.put("msg", "配置多蓝牙特性失败");
                callback.onError(new CarError("-1", "配置多蓝牙特性失败"));
            }
        }
    }
  
    //初始化SDK
    public static void initSecureKey(Activity context, Map<String, Object> params,  MethodChannel channel) {
        // Initialises the SDK with token and userId from CarConfigs. Once init succeeds, it
        // applies the peripheral setup chosen by bleLocationType and reports on "bt_msg". On
        // success, code 206 is sent whether or not that setup worked; only "msg" changes. A
        // bleLocationType other than "0", "1" or "2" skips the setup but still sends 206.
        final Map<String,Object> result = new HashMap<>();
        //初始化SDK
        ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, 0);
        QuaririaSecureKeyManager.enableLog(true);
        QuaririaSecureKeyManager.enableVehicleStatus(true);
        String phone = (String) params.get("mobile");
        String baseUrl = (String) params.get("baseUrl");
        String bleNamePrefix = (String) params.get("bleNamePrefix");
        String bleLocationType = (String) params.get("bleLocationType");

        // These prints and the ones below write the received values to standard output.
        System.out.println("银基蓝牙SDK[初始化]:接收到的手机:"+phone);
        System.out.println("银基蓝牙SDK[初始化]:接收到的baseUrl:"+baseUrl);
        System.out.println("银基蓝牙SDK[初始化]:接收到的bleNamePrefix:"+bleNamePrefix);

        QuaririaSecureKeyManager.supportAutoPair(false);
        QuaririaInitConfiguration.Builder builder = new QuaririaInitConfiguration.Builder()
                .setAppId("YOUR_APP_ID")
                .setCompanyId("1")
                .setAppToken(CarConfigs.token)
                .setSession("0000")
                .setUserId(CarConfigs.userId)
                .setBaseUrl(baseUrl)
                // 存放加密文件路径
                .setPath(CarConfigs.btPath)
                .setMobile(phone)
                .setUserId(CarConfigs.userId);

        QuaririaSecureKeyManager.initSecureKey(context.getBaseContext(), builder.build(),
                new QuaririaCallback() {
                    @Override
                    public void onSuccess() {
                        result.put("code", 206);
                        result.put("msg", "初始化成功");

                        // The setup runs inside onSuccess, so it always follows a completed init
                        // and never runs after a failed one.
                        if (Objects.equals(bleLocationType, "0")) {
                            //配置蓝牙信息
                            if (configSDK(bleNamePrefix)) {
                                channel.invokeMethod("bt_msg",result);
                            } else {
                                result.put("msg", "配置单蓝牙特性失败");
                                channel.invokeMethod("bt_msg",result);
                            }

                        } else if (("1").equals(bleLocationType) || ("2").equals(bleLocationType)) {
                            //配置蓝牙信息
                            if (configSDKForMultiPeripheral(bleNamePrefix)) {
                                channel.invokeMethod("bt_msg",result);
                            } else {
                                result.put("msg", "配置多蓝牙特性失败");
                                channel.invokeMethod("bt_msg",result);
                            }
                        }
                        System.out.println("银基蓝牙SDK[初始化]:成功:"+result);
                    }
                    @Override
                    public void onError(QuaririaException e) {
                        // On init failure, the SDK's errorCode and errorMsg replace 206 and the
                        // success text in the same map.
                        result.put("code", e.errorCode);
                        result.put("msg", e.errorMsg);
                        channel.invokeMethod("bt_msg",result);
                        System.out.println("银基蓝牙SDK[初始化]:失败:"+e.errorMsg);
                        System.out.println("银基蓝牙SDK[初始化]:bt_app_id:YOUR_APP_ID");
                    }
                });
    }

    //连接设备
    public void connectVehicle() {

        // Starts a connection to CarConfigs.vin and CarConfigs.mac. The outcome arrives later
        // through the listener set in startListenConnect; this catch only sees exceptions thrown
        // by the call itself.
        System.out.println("银基蓝牙SDK[开始连接]");

        try {
                    QuaririaSecureKeyManager.connectVehicle(new QuaririaVehicleProperty().
                    setVin(CarConfigs.vin).setBleId(CarConfigs.mac));
            } catch (Exception e) {
                System.out.println("银基蓝牙SDK[连接失败1]:"+e.getMessage());
            }
    }

    /**
     * Applies the single-peripheral settings in a fixed order and stops at the first call that
     * returns nonzero, leaving the later settings unapplied. It returns true only when all four
     * checked calls return 0. The return value of setGattVersion is not checked.
     */
    public static boolean configSDK(String bleNamePrefix) {
        BlePeripheralProperty.Builder builder = new BlePeripheralProperty.Builder()
                .setBleNamePrefix(bleNamePrefix)
                //单蓝牙特性
                .setLocationType(2)
                .setBleAdvertisingType(1)
                .setBleNameType(2);


        QuaririaSecureKeyManager.setGattVersion(1);
        if (QuaririaSecureKeyManager.setBlePeripheralProperty(builder.build()) != 0) {
            return false;
        }

        //设置车辆激活类型
        int ret = QuaririaSecureKeyManager.setVehicleActivationType(2);
        if (ret != 0) {
            return false;
        }

        //设置车机校准时间类型
        ret = QuaririaSecureKeyManager.setRtcCalibrationType(1);
        if (ret != 0) {
            return false;
        }

        //设置协议类型
        ret = QuaririaSecureKeyManager.enableProfileSetting(false);
        if (ret != 0) {
            return false;
        }

        return true;
    }

    //多蓝牙外设配置
    public static boolean configSDKForMultiPeripheral(String bleNamePrefix) {
        // Runs the same sequence and checks as configSDK. The only differences are the values
        // passed to setLocationType (3 instead of 2) and setBleAdvertisingType (2 instead of 1).
        BlePeripheralProperty.Builder builder = new BlePeripheralProperty.Builder()
                .setBleNamePrefix(bleNamePrefix)
                //多蓝牙特性
                .setLocationType(3)
                .setBleAdvertisingType(2)
                .setBleNameType(2);

        QuaririaSecureKeyManager.setGattVersion(1);
        if (QuaririaSecureKeyManager.setBlePeripheralProperty(builder.build()) != 0) {
            return false;
        }

        //设置车辆激活类型
        int ret = QuaririaSecureKeyManager.setVehicleActivationType(2);
        if (ret != 0) {
            return false;
        }

        //设置车机校准时间类型
        ret = QuaririaSecureKeyManager.setRtcCalibrationType(1);
        if (ret != 0) {
            return false;
        }

        //设置协议类型
        ret = QuaririaSecureKeyManager.enableProfileSetting(false);
        if (ret != 0) {
            return false;
        }

        return true;
    }


    //激活钥匙
    public void enableSecureKey(final MethodChannel channel) {
        // Queries the key's activation state first, then calls enableSecureKey only when that
        // state is 1. State 0 sends code 200 with a "don't activate again" message. Any other
        // state sends nothing. Both the fresh and the repeated activation use code 200, so Dart
        // has to check "msg" to tell them apart.
        final Map<String,Object> result = new HashMap<>();
        // Built before the query so that the nested callback can reuse it if activation is needed.
        QuaririaVehicleProperty vehicleProperty = new QuaririaVehicleProperty();
        vehicleProperty.setVin(CarConfigs.vin);
        vehicleProperty.setBleId(CarConfigs.mac);
        QuaririaSecureKeyManager.getSecureKeyEnabledState(CarConfigs.vin, new QuaririaKeyEnabledStateCallback() {
            @Override
            public void onSuccess(int state) {
                // 1: 未激活, 0: 已激活
                if (state == 1) {

                    QuaririaSecureKeyManager.enableSecureKey(vehicleProperty, new QuaririaCallback() {
                        @Override
                        public void onSuccess() {
                            System.out.println("银基蓝牙SDK[激活钥匙]:成功");
                            result.put("code", 200);
                            result.put("msg", "钥匙激活成功");
                            channel.invokeMethod("bt_msg",result);
                        }

                        @Override
                        public void onError(QuaririaException e) {
                            System.out.println("银基蓝牙SDK[激活钥匙]:失败:"+e.errorMsg);
                            // An activation failure and a failed state query both report the SDK
                            // errorCode through the same shared map.
                            result.put("code", e.errorCode);
                            result.put("msg", e.errorMsg);
                            channel.invokeMethod("bt_msg",result);
                        }
                    });
                } else if (state == 0) {

                    System.out.println("银基蓝牙SDK[激活钥匙]:成功");
                    result.put("code", 200);
                    result.put("msg", "请勿重复激活");
                    channel.invokeMethod("bt_msg",result);
                }
            }

            @Override
            public void onError(QuaririaException e) {
                System.out.println("银基蓝牙SDK[激活钥匙]:失败");
                result.put("code", e.errorCode);
                result.put("msg", e.errorMsg);
                channel.invokeMethod("bt_msg",result);
            }
        });
    }

    //注销蓝牙钥匙
    public  void disableSecureKey(String vin, final CarCallback callback) {
        // Reports both outcomes through callback.onSuccess, never onError. "data" is true on
        // success and false on failure, and on failure "code" holds the SDK errorCode.
        final Map<String, Object> result = new HashMap<>();
        QuaririaSecureKeyManager.disableSecureKey(vin, new QuaririaCallback() {
            @Override
            public void onSuccess() {
                System.out.println("银基蓝牙SDK[注销钥匙]:失败");
                result.put("code",200);
                result.put("data",true);
                result.put("msg", "注销成功");
                callback.onSuccess(result);
            }
            @Override
            public void onError(QuaririaException e) {
                System.out.println("银基蓝牙SDK[注销钥匙]:"+e.errorMsg);
                result.put("code", e.errorCode);
                result.put("data",false);
                result.put("msg", e.errorMsg);
                callback.onSuccess(result);

            }
        });
    }

    //断开连接
    public void disconnectVehicle() {
        // Disconnects CarConfigs.vin rather than a parameter. The resulting event reaches Dart
        // through onDisconnect as code 202.
        QuaririaSecureKeyManager.disconnectVehicle(CarConfigs.vin);
    }

    //分享钥匙
    public  void shareSecureKey(Map<String, Object> params,final CarCallback callback) {

        // Shares the key for CarConfigs.vin between two timestamps with the given receiver. The
        // casts need a Long for startTime and endTime: a missing key throws NullPointerException
        // on unboxing, and an Integer value throws ClassCastException.
        final Map<String, Object> result = new HashMap<>();

        // A QuaririaSecureKey object is used through the QuaririaSharedSecureKey type, so the
        // former is a subtype of the latter.
        QuaririaSharedSecureKey key = new QuaririaSecureKey();

        long startTime = (Long) params.get("startTime");
        long endTime = (Long) params.get("endTime");
        String phone = (String) params.get("phone");
        String name = (String) params.get("name");

        key.setVin(CarConfigs.vin);
        key.setStartTimestamp(startTime);
        key.setEndTimestamp(endTime);
        key.setReceiverMobile(phone);
        // The name is stored as ext. The list methods read it back under "receiverAccountName".
        key.setExt(name);





        QuaririaSecureKeyManager.shareSecureKey(key,new QuaririaCallback() {
            @Override
            public void onSuccess() {

                result.put("code",200);
                result.put("data",true);
                result.put("msg", "分享成功");
                callback.onSuccess(result);
            }
            @Override
            public void onError(QuaririaException e) {
                callback.onError(new CarError(String.valueOf(e.errorCode), e.errorMsg));
            }
        });
    }


    public void downloadSharedSecureKey(String keyId,final CarCallback callback) {
    }

    //回收钥匙
    public  void revokeSharedSecureKey(Map<String, Object> params,final CarCallback callback) {
        // Revokes keyId for the vin given in params, not CarConfigs.vin. Success sends code 206
        // with "data" true. Errors reach the caller only as a CarError built from the SDK code.
        final Map<String, Object> result = new HashMap<>();
        String vin = (String) params.get("vin");
        String keyId = (String) params.get("keyId");

        QuaririaSecureKeyManager.revokeSharedSecureKey(keyId, vin, new QuaririaCallback() {
            @Override
            public void onSuccess() {
                result.put("code",206);
                result.put("data",true);
                result.put("msg", "已撤销钥匙分享");
                callback.onSuccess(result);
            }
            @Override
            public void onError(QuaririaException e) {
                result.put("code",206);
                result.put("data",false);
                result.put("msg", e.errorMsg);
                callback.onError(new CarError(String.valueOf(e.errorCode), e.errorMsg));
            }
        });
    }

    //获取分享列表
    public void getOwnedSecureKeys(final CarCallback callback) {

        // Converts each owned key into a plain map that the channel codec can carry. An empty list
        // gives code 201 with an empty list; otherwise the code is 200. An error with code 3000 is
        // only printed and neither callback method runs. Every other error goes to
        // callback.onError.
        final Map<String, Object> result = new HashMap<>();

        QuaririaSecureKeyManager.getOwnedSecureKeys(new ArrayList<String>(), 6, 6, -1, new QuaririaKeysCallback() {
            @Override
            public void onSuccess(List<QuaririaSecureKey> list, boolean b) {
                System.out.println("自己已经拥有的钥匙列表:"+list.size());

                List<Map<String,Object>> secureKeys = new ArrayList<>();

                if (list.size() < 1) {
                    result.put("code",201);
                    result.put("data",secureKeys);
                    result.put("msg", "分享列表为空");
                    callback.onSuccess(result);
                    return ;
                }
                for (QuaririaSecureKey secureKey : list) {
                    Map<String,Object> data = new HashMap<>();
                    data.put("keyId",secureKey.getKeyId());
                    data.put("vin",secureKey.getVin());
                    data.put("ownerMobile",secureKey.getOwnerMobile());
                    data.put("receiverAccountName",secureKey.getExt());
                    data.put("receiverMobile",secureKey.getReceiverMobile());
                    data.put("startTime",secureKey.getStartTimestamp());
                    data.put("endTime",secureKey.getEndTimestamp());
                    // "status" is filled from getStyle.
                    data.put("status",secureKey.getStyle());
                    secureKeys.add(data);
                }

                result.put("code",200);
                result.put("data",secureKeys);
                result.put("msg", "分享列表已获取");
                callback.onSuccess(result);

            }
            @Override
            public void onError(QuaririaException e) {
                System.out.println("自己已经拥有的钥匙列表:"+e.errorCode+e.errorMsg);
                switch (e.errorCode) {
                    case 3000:{
                        break;
                    }
                    default: {
                        callback.onError(new CarError(String.valueOf(e.errorCode),e.errorMsg));
                    }
                        break;
                }
            }
        });
    }

    //获取蓝牙分享 列表
    public void getSharedSecureKeys(Map<String, Object> params, final MethodChannel channel) {
        // Fetches one page of keys shared for a single vin and reports on "bt_msg" with code 205.
        // The page value must be an Integer: a missing key throws NullPointerException. An error
        // sends the SDK code with null "data".
        final Map<String, Object> result = new HashMap<>();
        int page = (int) params.get("page");
        String vin = (String) params.get("vin");
        List<String> vins = new ArrayList<>();
        vins.add(vin);

        QuaririaSecureKeyManager.getSharedSecureKeys(vins, 1, 6, page, new QuaririaKeysCallback() {
            @Override
            public void onSuccess(List<QuaririaSecureKey> list, boolean b) {
                System.out.println("蓝牙分享列表:"+list.size());
                List<Map<String,Object>> secureKeys = new ArrayList<>();
                // An empty page sends two messages. The first has null "data" and the "empty"
                // text. Then the code after the if-else runs in both branches and sends a second
                // 205 with an empty list and the "obtained" text.
                if (list.size() < 1) {
                    result.put("code",205);
                    result.put("data",null);
                    result.put("msg", "分享列表为空");
                    channel.invokeMethod("bt_msg",result);
                } else {
                    for (QuaririaSecureKey secureKey : list) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("keyId",secureKey.getKeyId());
                        data.put("receiverAccountName",secureKey.getExt());
                        data.put("receiverMobile",secureKey.getReceiverMobile());
                        data.put("startTime",secureKey.getStartTimestamp());
                        data.put("endTime",secureKey.getEndTimestamp());
                        data.put("status",secureKey.getStyle());
                        secureKeys.add(data);
                    }
                }
                result.put("code",205);
                result.put("data",secureKeys);
                result.put("msg", "分享列表已获取");
                channel.invokeMethod("bt_msg",result);

            }
            @Override
            public void onError(QuaririaException e) {
                result.put("code", e.errorCode);
                result.put("data",null);
                result.put("msg", "获取列表失败:"+e.errorMsg);
                channel.invokeMethod("bt_msg",result);
            }
        });
    }

    //获取钥匙激活的状态
    public void getSecureKeyEnabledState(Map<String, Object> params, CarCallback callback) {
        // State 0 calls onSuccess with an empty map. Any other state calls onError with "-1" and
        // the "not activated" text, which matches enableSecureKey's reading of 0 as activated.
        final Map<String, Object> result = new HashMap<>();
        String vin = (String) params.get("vin");
        QuaririaSecureKeyManager.getSecureKeyEnabledState(vin, new QuaririaKeyEnabledStateCallback() {
            @Override
            public void onSuccess(int i) {
                if (i == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(new CarError("-1", "未激活"));
                }
            }
            @Override
            public void onError(QuaririaException e) {
                callback.onError(new CarError(String.valueOf(e.errorCode), e.errorMsg));
            }
        });
    }

    // 日志监听
    public  void setLogListener(Activity activity, final MethodChannel channel) {
        // Starts the file log, then forwards each SDK log line to Dart as code 300. "type" holds
        // the level letter and "msg" holds "tag#msg". Each line is also appended to the log file.
        // Unlike the other listeners, every message builds its own map, so no key carries over
        // between lines.
        LogUtils.initLog(activity.getApplicationContext());
        QuaririaSecureKeyManager.enableLog(true);
        QuaririaSecureKeyManager.setLogListener(new QuaririaLogListener() {
            // The six level methods i, d, w, v, e and f are identical except for the "type"
            // letter.
            @Override
            public void i(final String tag, final String msg) {
                super.i(tag, msg);
                final Map<String, Object> result = new HashMap<>();
                result.put("code",300);
                result.put("type","i");
                result.put("msg", tag + "#" + msg);
                // The send is posted to the UI thread because Flutter channel calls must run on
                // the platform main thread. The file write below runs at once on the calling
                // thread, so it can happen before Dart receives the message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("bt_msg",result);
                    }
                });
                LogUtils.writeToFile(LogUtils.getPath(), "银基原始日志："+tag + "#" + msg);
            }
            @Override
            public void d(final String tag, final String msg) {
                super.d(tag, msg);
                final Map<String, Object> result = new HashMap<>();
                result.put("code",300);
                result.put("type","d");
                result.put("msg", tag + "#" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("bt_msg",result);
                    }
                });
                LogUtils.writeToFile(LogUtils.getPath(), "银基原始日志："+tag + "#" + msg);
            }
            @Override
            public void w(final String tag, final String msg) {
                super.w(tag, msg);
                final Map<String, Object> result = new HashMap<>();
                result.put("code",300);
                result.put("type","w");
                result.put("msg", tag + "#" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("bt_msg",result);
                    }
                });
                LogUtils.writeToFile(LogUtils.getPath(), "银基原始日志："+tag + "#" + msg);
            }
            @Override
            public void v(final String tag, final String msg) {
                super.v(tag, msg);
                final Map<String, Object> result = new HashMap<>();
                result.put("code",300);
                result.put("type","v");
                result.put("msg", tag + "#" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("bt_msg",result);
                    }
                });
                LogUtils.writeToFile(LogUtils.getPath(), "银基原始日志："+tag + "#" + msg);
            }
            @Override
            public void e(final String tag, final String msg) {
                super.e(tag, msg);
                final Map<String, Object> result = new HashMap<>();
                result.put("code",300);
                result.put("type","e");
                result.put("msg", tag + "#" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("bt_msg",result);
                    }
                });
                LogUtils.writeToFile(LogUtils.getPath(), "银基原始日志："+tag + "#" + msg);
            }

            @Override
            public void f(final String tag, final String msg) {
                super.f(tag, msg);
                final Map<String, Object> result = new HashMap<>();
                result.put("code",300);
                result.put("type","f");
                result.put("msg", tag + "#" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("bt_msg",result);
                    }
                });
                LogUtils.writeToFile(LogUtils.getPath(), "银基原始日志："+tag + "#" + msg);
            }

        });
    }

    public  void exportLogFile() {
    }

    //发送命令

    public void sendCommand(Map<String, Object> params,final MethodChannel channel) {
        // Registers the command listener, reads the request, picks a byte array by command name,
        // then builds and sends a command for CarConfigs.vin with the timeout from Dart. The
        // outcome comes back through startListenCommand's listener on "bt_msg_event".
        byte[] data = null;
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:收到flutter端的请求,开始拼装蓝牙指令:"+params);
        // The listener is registered before the send, so it is in place when the first command
        // callback fires.
        startListenCommand(channel);
        System.out.println("蓝牙指令:"+params);
        String command = (String) params.get("command");
        String conditionOp = (String) params.get("conditionOp");
        // Every command needs temp as a Double and extra and timeout as Integers. A missing key
        // throws NullPointerException while unboxing, even for commands that never use these
        // values, such as lockOn.
        double temp = (double) params.get("temp");
        int extra = (int) params.get("extra");
        int timeout = (int) params.get("timeout");


        QuaririaVehicleCommand.Builder builder = new QuaririaVehicleCommand.Builder();

        //判断进入的指令
        if (command.equals(CarCommand.engineOn.name())) {
            data = new byte[]{0x6, 0x6, 0x1, 0x1, 0x1, 0x3, 0x1, 0x0};
        } else if (command.equals(CarCommand.engineOff.name())) {
            data = new byte[]{0x6, 0x3, 0x1, 0x1, 0x0};
        } else if (command.equals(CarCommand.lockOn.name())) {
            data = new byte[]{0x1, 0x3, 0x1, 0x1, 0x1};
        } else if (command.equals(CarCommand.lockOff.name())) {
            data = new byte[]{0x1, 0x3, 0x1, 0x1, 0x0};
        } else if (command.equals(CarCommand.tailgateOpen.name())) {
            data = new byte[]{0x2, 0x3, 0x20, 0x1, 0x1};
        } else if (command.equals(CarCommand.tailgateClose.name())) {
            data = new byte[]{0x2, 0x3, 0x20, 0x1, 0x0};
        } else if (command.equals(CarCommand.findCar.name())) {
            data = new byte[]{0x3, 0x0};
        } else if (command.equals(CarCommand.scuttleOpen.name())) {
            // Only the low eight bits of extra are kept, so 300 becomes 44.
            byte b = (byte) extra;
            data = new byte[]{0x4, 0x6, 0x30, 0x1, 0x1, 0x34, 0x1, b};
        } else if (command.equals(CarCommand.scuttleUp.name())) {
            data = new byte[]{0x4, 0x3, 0x30, 0x1, 0x2};
        } else if (command.equals(CarCommand.scuttleClose.name())) {
            data = new byte[]{0x4, 0x3, 0x30, 0x01, 0x0};
        } else if (command.equals(CarCommand.windowsOpen.name())) {
            data = new byte[]{(byte)0x5, (byte) 0x3, 0x40, 0x1, 0x3};
        } else if (command.equals(CarCommand.windowsVentilate.name())) {
            data = new byte[]{0x5, 0x3, 0x40, 0x01, 0x1};
        } else if (command.equals(CarCommand.windowsClose.name())) {
            data = new byte[]{0x5, 0x3, 0x40, 0x1, 0x0};
        } else if (command.equals(CarCommand.trunkLockOn.name())) {
            data = new byte[]{0x8, 0x3, 0x1, 0x1, 0x1};
        } else if (command.equals(CarCommand.trunkLockOff.name())) {
            data = new byte[]{0x8, 0x3, 0x1, 0x1, 0x0};
        } else if (command.equals(CarCommand.ac.toString())){
            // Takes the integer part of temp from its decimal string and multiplies it by ten.
            // Example: 22.5 gives "22.5", then "22", then 220, so byteValue is {0x00, 0xDC}. A
            // negative value such as -3.7 gives -30, so byteValue is {0xFF, 0xE2}.
            int multiply = 10;
            //整数部分
            String parts = String.valueOf(temp);
            String acTemp = parts.split("\\.")[0];
            String result = String.valueOf(acTemp);
            int number = Integer.parseInt(result);
            int acNumber = number * multiply;
            byte[] byteValue = new byte[2];
            byteValue[0] = (byte) (acNumber >> 8); // 高位字节
            byteValue[1] = (byte) acNumber;        // 低位字节
            if (byteValue[0] < 0) {
                byteValue[0] |= 0xFF00;
            }
            if (byteValue[1] < 0) {
                byteValue[1] |= 0xFF00;
            }

            // conditionOp is compared with the toString() of each ConditionCommand constant. A
            // null conditionOp throws NullPointerException, but only on the ac branch. Every array
            // here except close carries byteValue at indexes 7 and 8, and each array ends with the
            // low eight bits of CarConfigs.airType.
            if (conditionOp.equals(ConditionCommand.open.toString())){

                data = new byte[]{0x7,0xA,0x1,0x1,0x1,0x62,0x2,byteValue[0],byteValue[1],0x69,0x1,(byte)CarConfigs.airType};

            } else if (conditionOp.equals(ConditionCommand.close.toString())){

                data = new byte[]{0x07,0x06,0x01,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};

            } else if (conditionOp.equals(ConditionCommand.leftAiryOnH.toString())) {

                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x67,0x01,0x02,0x69,0x01,(byte)CarConfigs.airType};

            } else if (conditionOp.equals(ConditionCommand.leftAiryOnL.toString())) {

                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x67,0x01,0x01,0x69,0x01,(byte)CarConfigs.airType};

            } else if (conditionOp.equals(ConditionCommand.leftAiryOff.toString())) {

                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x67,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.leftHeatingOnH.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x65,0x01,0x02,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.leftHeatingOnL.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x65,0x01,0x01,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.leftHeatingOff.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x65,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.rightAiryOnH.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x68,0x01,0x02,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.rightAiryOnL.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x68,0x01,0x01,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.rightAiryOff.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x68,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.rightHeatingOnH.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x66,0x01,0x02,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.rightHeatingOnL.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x66,0x01,0x01,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.rightHeatingOff.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x66,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.FogClearFOn.toString())) {
                data = new byte[]{0x07,0x10,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x63,0x01,0x01,0x61,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.FogClearFOff.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x63,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.FogClearBOn.toString())) {
                data = new byte[]{0x07,0x13,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x63,0x01,0x01,0x64,0x01,0x01,0x61,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.FogClearBOff.toString())) {
                data = new byte[]{0x07,0x10,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x63,0x01,0x00,0x64,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.AirClearOn.toString())) {
                data = new byte[]{0x07,0x13,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x61,0x01,0x01,0x63,0x01,0x00,0x64,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            } else if (conditionOp.equals(ConditionCommand.AirClearOff.toString())) {
                data = new byte[]{0x07,0x0D,0x01,0x01,0x01,0x62,0x02,byteValue[0],byteValue[1],0x61,0x01,0x00,0x69,0x01,(byte)CarConfigs.airType};
            }



        } else {
            // Explicitly sets the same null that an unmatched command would leave anyway.
            data = null;
        }

        // Receives null when no branch matched. The command is still created and sent in that
        // case.
        builder.initWithData(data);
        builder.setVin(CarConfigs.vin);
        // Unlike loginAccount and sendBytesCommand, which fix the timeout at 15, this uses the
        // timeout sent by Dart.
        builder.setTimeout(timeout);
        QuaririaVehicleCommand commandObj = builder.create();


        final Map<String,Object> result = new HashMap<>();
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:蓝牙指令拼装完成,开始发送:"+params);
        QuaririaSecureKeyManager.sendVehicleCommand(commandObj);
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:蓝牙指令已发送,等待监听回调:"+params);
    }

    /**
     * Sends raw bytes that Dart supplies as a string. LogUtils.stringToBytes defines how that
     * string is read. As in sendCommand, the listener is registered first, and the target is
     * CarConfigs.vin, but the timeout is fixed at 15.
     */
    public void sendBytesCommand(Map<String, Object> params, final MethodChannel channel) {
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:收到flutter端的请求,开始拼装蓝牙指令:"+params);
        startListenCommand(channel);
        System.out.println("蓝牙指令:"+params);
        String commandBytes = (String) params.get("commandBytes");
        byte[] bytes = LogUtils.stringToBytes(commandBytes);

        QuaririaVehicleCommand.Builder builder = new QuaririaVehicleCommand.Builder();
        builder.initWithData(bytes);
        builder.setVin(CarConfigs.vin);
        builder.setTimeout(15);

        QuaririaVehicleCommand commandObjBytes = builder.create();
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:蓝牙指令拼装完成,开始发送:"+params);
        QuaririaSecureKeyManager.sendVehicleCommand(commandObjBytes);
        LogUtils.writeToFile(LogUtils.getPath(),"JOJOJOJOJOJOJOJOJO:蓝牙指令已发送,等待监听回调:"+params);
    }


    //发送透传数据
    public void sendUnreliableData(Map<String, Object> params) {
       // Converts Dart's list of ints to bytes and sends them for CarConfigs.vin without any
       // callback or listener. Each value keeps only its low eight bits: 255 becomes the byte 0xFF
       // (-1 in Java) and 256 becomes 0. A missing "commandData" key throws NullPointerException
       // at size().
       System.out.println("蓝牙UDP通道:"+params);
       ArrayList<Integer> commandData = (ArrayList<Integer>) params.get("commandData");
        byte[] bytes = new byte[commandData.size()];
        for (int i = 0; i < commandData.size(); i++) {
            bytes[i] = (byte)(int)commandData.get(i);
        }

      QuaririaSecureKeyManager.sendUnreliableData(CarConfigs.vin,bytes);
    }
}
