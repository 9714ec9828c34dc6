/*
 * Bridges calls from a Flutter plugin to the VehOptManager singleton. Each public method reads its
 * arguments from a Map decoded from the method channel, normalizes them into the strings and beans
 * VehOptManager expects, and passes them together with the token, userId and vin held in static
 * CarConfigs fields. Most request methods allocate a fresh result map: a successful HTTP callback
 * stores code 200 and the raw response string under data, while a failure either stores code and
 * msg and still goes through onSuccess or becomes a CarError through onError, depending on the
 * method. Dart callers must therefore check the code key as well as listen for errors. The two
 * MQTT methods instead push results to Flutter by invoking "mqtt_msg" on a MethodChannel. Each
 * request sends whatever CarConfigs holds at the moment of the call.
 */
package com.zaltavex.chery_car_sdk;

import android.app.Activity;

import com.garnorio.chery.apis.HttpCallBack;
import com.garnorio.chery.apis.IHttpLogListener;
import com.garnorio.chery.bean.GeoFenceBean;
import com.garnorio.chery.bean.RTAirBean;
import com.garnorio.chery.bean.RTBookingChargeBean;
import com.garnorio.chery.bean.RTBookingTripBean;
import com.garnorio.chery.bean.RTBookingUpgradingBean;
import com.garnorio.chery.bean.RTSunRoofBean;
import com.garnorio.chery.mqtt.RTMsgClientListener;
import com.garnorio.chery.sdk.VehOptManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 雄狮定制Api定义
 */
public class CarApiService {
    /**
     * Holder idiom: the JVM initializes SingletonHolder, and so creates INSTANCE, only on first
     * access. Class initialization is serialized, so concurrent first calls to instance() share
     * one object.
     */
    public static class SingletonHolder {
        public static final CarApiService INSTANCE = new CarApiService();
    }
    /**
     * Every caller gets the same CarApiService. It declares no fields of its own, so all state it
     * uses lives in CarConfigs and VehOptManager.
     */
    public static CarApiService instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @description 初始化sdk
     * @param env 环境
     * @param appId 应用id
     * @param secretKey 应用秘钥
     */
    public void initSDK(Activity activity,Map<String, Object> params,CarCallback callback){
        // initSDK answers only through onSuccess. It sends code 200 with a success message, or
        // code -1 with the exception text appended to the message.
        Map<String,Object> result = new HashMap<>();
        System.out.println("雄狮SDK开始初始化:");
        // These three casts run before the try block, so a non-String value under env, appId or
        // secretKey throws ClassCastException to the caller instead of producing code -1.
        String env = (String) params.get("env");
        String appId = (String) params.get("appId");
        String secretKey = (String) params.get("secretKey");
        try{
            // The SDK setup runs in this order: application context from the Activity, then app
            // credentials, environment and log output. A null activity throws here and is caught
            // as code -1.
            VehOptManager.getInstance().init(activity.getApplicationContext());
            VehOptManager.getInstance().initAppConfig(appId, secretKey);
            // Only the exact string "0" selects environment 0. "1", any other string or a missing
            // env all give 1.
            int envValue = (Objects.equals(env, "0")) ? 0 : 1;
            System.out.println("雄狮SDK环境:"+envValue);
            VehOptManager.getInstance().setEnvironmentConfig(envValue);
            VehOptManager.getInstance().setLogOut(true);
            result.put("code",200);
            result.put("msg","初始化成功");
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg","初始化失败"+e);
        }
        System.out.println("初始化SDK:"+result);
        // This call sits after the try/catch, so the callback fires exactly once whichever branch
        // ran.
        callback.onSuccess(result);
    }

    /**
     * @description 发送验证码
     * @param phone 手机号
     */
    public void sendVerificationCode(Map<String, Object> params, CarCallback callback){
        // Sends the phone string and a fixed second argument to the SDK. Success returns the raw
        // response under data; SDK failures and thrown exceptions both go to onError.
        Map<String,Object> result = new HashMap<>();
        String phone = (String) params.get("phone");
        System.out.println("=========sendVerificationCode=========");
        System.out.println("|phone:"+ phone);
        
        try{
            // The whole SDK call sits inside try, so a non-String phone or an exception thrown
            // synchronously by the SDK is turned into CarError "400".
            VehOptManager.getInstance().sendVerificationCode(phone,"0", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    System.out.println("sendVerificationCode:"+response);
                    result.put("code",200);
                    result.put("msg","初始化成功");
                    result.put("data",response);
                    callback.onSuccess(result);
                }

                // SDK failures keep their numeric code, converted to a string, in the CarError.
                // Synchronous exceptions are reported as "400" with the exception message instead.
                @Override
                public void onFailure(int code, String msg) {
                    System.out.println("sendVerificationCode[ERROR]:"+msg);
                    callback.onError(new CarError(String.valueOf(code),msg));
                }
            });
        }catch (Exception e){
            callback.onError(new CarError("400",e.getMessage()));
        }
    }

    /**
     * @description 获取车辆权限
     * @param vehicleTypeId 车型
     * @param appRoleTypeList 权限列表
     */
    public void queryPermissionList(Map<String, Object> params, CarCallback callback){
        // Sends the CarConfigs token and userId with the vehicle type and role list; no vin is
        // part of this request.
        Map<String, Object> result = new HashMap<>();
        String vehicleTypeId = (String) params.get("vehicleTypeId");
        List<Object> appRoleTypeList = (List<Object>) params.get("appRoleTypeList");
        // Each element becomes a string by concatenation with "". Integers from Dart become their
        // decimal text, so [1, 2] becomes ["1", "2"], and a null element becomes "null".
        List<String> appRoleTypeList$ = new ArrayList<>();
        // This loop runs before the try block, so a missing appRoleTypeList throws
        // NullPointerException to the caller and no callback fires.
        for(int i=0;i<appRoleTypeList.size();i++){
            appRoleTypeList$.add(appRoleTypeList.get(i)+"");
        }
        System.out.println("=========queryPermissionList=========");
        System.out.println("|vehicleTypeId:"+ vehicleTypeId);
        try{
            // Success and failure follow the same split as sendVerificationCode: data on
            // onSuccess, and the SDK code as a string on onError.
            VehOptManager.getInstance().queryPermissionList(CarConfigs.token, CarConfigs.userId, vehicleTypeId, appRoleTypeList$, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    System.out.println("queryPermissionList:"+response);
                    result.put("code",200);
                    result.put("msg","初始化成功");
                    result.put("data",response);
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    System.out.println("queryPermissionList[ERROR]:"+msg);
                    callback.onError(new CarError(String.valueOf(code),msg));
                }
            });
        }catch (Exception e){
            callback.onError(new CarError("400",e.getMessage()));
        }


    }

    /**
     * Prints the current CarConfigs token, userId and vin to standard output and changes nothing.
     */
    public void printCarInfo(){
        System.out.println("=======当前车辆参数========:");
        System.out.println("|token:"+CarConfigs.token);
        System.out.println("|userId:"+CarConfigs.userId);
        System.out.println("|vin:"+CarConfigs.vin);
    }

    /**
     * @description 启动
     * @param status 启动状态
     */
    public void startEngine(Map<String, Object> params, CarCallback callback) {
        // The whole body is inside try. A missing status fails on unboxing and a non-Integer
        // status fails on the cast; both are reported through onError with code "-1" and the
        // exception text.
        Map<String, Object> result = new HashMap<>();
        try {
            Integer status = (Integer) params.get("status");
            // Integer 1 sends "1". Any other integer, such as 0 or 2, sends "0".
            String engineState = (status == 1) ? "1" : "0";
            // 调用SDK接口
            VehOptManager.getInstance().rtEngineState(
                    CarConfigs.token, CarConfigs.userId, CarConfigs.vin, 
                    engineState, "15", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // Code 200 only means the SDK reported a response; the response string itself
                    // is handed to Dart unparsed.
                    result.put("code", 200);
                    result.put("data", response);
                    callback.onSuccess(result);
                }

                // An SDK failure is returned through onSuccess with the SDK code under code, so
                // only thrown exceptions reach onError here.
                @Override
                public void onFailure(int code, String msg) {
                    result.put("code", code);
                    result.put("msg", msg);
                    callback.onSuccess(result);
                }
            });
        } catch (Exception e) {
            callback.onError(new CarError("-1", e.toString()));
        }
    }
    /**
     * @description 打开空调
     * @param airState 空调开关状态
     * @param airTemperature 温度
     */
    public void startCondition(Map<String, Object> params,CarCallback callback) {
        // Builds one RTAirBean from the air state, temperature and up to three optional switches,
        // then sends it with rtAirState. The seat, window-heating and purification methods below
        // follow the same shape with different extra fields.
        Map<String, Object> result = new HashMap<>();
        try {
            // 参数转换
            System.out.println("JOJO空调数据:"+params);
            // airState is normalized: exactly "1" stays "1", and anything else, including a
            // missing key, becomes "0". A non-String value fails the cast and lands in the catch
            // block.
            String airState = Objects.equals((String)params.get("airState"), "1")?"1":"0";
            // airTemperature is passed through unchecked and may be null when the key is absent.
            String airTemperature = (String)params.get("airTemperature");
            RTAirBean param = new RTAirBean();
            // airType comes from CarConfigs, not from params. A value of 0 maps to "0" and any
            // other value maps to "1".
            String airType = CarConfigs.airType==0? "0":"1";
            // Each optional flag is set only when its key is present. A present key with any value
            // other than "1" is sent as "0", while an absent key leaves that field unset on the
            // bean.
            if(params.containsKey("airPurification")) {
                String airPurification = Objects.equals((String) params.get("airPurification"), "1") ? "1" : "0";
                param.setAirPurification(airPurification);

            }
            if(params.containsKey("fWinHeatingState")) {
                String fWinHeatingState = Objects.equals((String)params.get("fWinHeatingState"), "1")?"1":"0";
                param.setFWinHeatingState(fWinHeatingState);
            }
            if(params.containsKey("rWinHeatingState")) {
                String rWinHeatingState = Objects.equals((String)params.get("rWinHeatingState"), "1")?"1":"0";
                param.setRWinHeatingState(rWinHeatingState);
            }
            param.setAirType(airType);
            param.setAirState(airState);
            param.setAirTemperature(airTemperature);
            System.out.println("空调操作:");
            System.out.println("|token:"+CarConfigs.token);
            System.out.println("|userId:"+CarConfigs.userId);
            System.out.println("|vin:"+CarConfigs.vin);
            System.out.println("|airType:"+airType);
            System.out.println("|airState:"+airState);
            System.out.println("|airTemperature:"+airTemperature);
            // The CarConfigs strings are read once here and passed as arguments, so reassigning
            // CarConfigs afterwards does not change this request.
            VehOptManager.getInstance().rtAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    result.put("code",200);
                    result.put("data",response);
                    System.out.println("开启空调成功:"+String.valueOf(result));
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    result.put("code",code);
                    result.put("msg",msg);
                    System.out.println("开启空调失败:"+String.valueOf(result));
                    callback.onSuccess(result);
                }
            });
        }catch (Exception e){
            // Exceptions raised while building the bean or calling the SDK are returned through
            // onSuccess with code -1 and the exception object itself under msg.
            result.put("code",-1);
            result.put("msg",e);
            callback.onSuccess(result);
        }
    }
    /**
     * @description 座椅加热
     * @param airState 空调开关状态
     * @param airTemperature 温度
     * @param status 加热状态
     * @param type 加热位置 1-主驾 2-副驾
     */
    public void seatHeat(Map<String, Object> params,CarCallback callback) {
        // Sends the same air-state bean plus a seat heating field for one seat. status is passed
        // through as given, not normalized the way airState is.
        Map<String, Object> result = new HashMap<>();
        try {
            String airState = Objects.equals((String)params.get("airState"), "1")?"1":"0";
            String airTemperature = (String)params.get("airTemperature");
            String status = (String)params.get("status");
            String type = (String)params.get("type");
            RTAirBean param = new RTAirBean();
            String airType = CarConfigs.airType==0? "0":"1";
            System.out.println("座椅加热:空调类型:"+CarConfigs.airType);
            param.setAirType(airType);
            param.setAirState(airState);
            param.setAirTemperature(airTemperature);
            // type "1" sets the driver field and "2" sets the passenger field. Any other value
            // sets neither, so only the air fields are sent.
            if(Objects.equals(type,"1")){
                param.setDSeatHeatingState(status);
            }else if(Objects.equals(type,"2")){
                param.setPSeatHeatingState(status);
            }
            // The log label depends only on a test for "1", so any other type, recognized or not,
            // is logged under the passenger label.
            System.out.println((Objects.equals(type, "1") ? "主驾" : "副驾") + "加热操作:");
            System.out.println("|token:" + CarConfigs.token);
            System.out.println("|userId:" + CarConfigs.userId);
            System.out.println("|vin:" + CarConfigs.vin);
            System.out.println("|airType:" + airType);
            System.out.println("|airState:" + airState);
            System.out.println("|airTemperature:" + airTemperature);
            if(Objects.equals(type,"1")) {
                System.out.println("|DSeatHeatingState:" + status);
            }else{
                System.out.println("|PSeatHeatingState:" + status);
            }
            VehOptManager.getInstance().rtAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    result.put("code",200);
                    result.put("data",response);

                    System.out.println("座椅加热成功:"+String.valueOf(result));
                    callback.onSuccess(result);
                }

                // Unlike the sibling air methods, an SDK failure here goes to onError with the
                // code as a string. The catch block below still reports through onSuccess with
                // code -1.
                @Override
                public void onFailure(int code, String msg) {
                    result.put("code",code);
                    result.put("msg",msg);
                    System.out.println("座椅加热失败:"+String.valueOf(result));
                    callback.onError(new CarError(String.valueOf(code),msg));
                }
            });
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg",e);
            System.out.println("座椅加热异常:"+result);
            callback.onSuccess(result);
        }
    }
    /**
     * @description 座椅通风
     * @param airState 空调开关状态
     * @param airTemperature 温度
     * @param status 通风状态
     * @param type 通风位置 1-主驾 2-副驾
     */
    public void seatVentilate(Map<String, Object> params,CarCallback callback) {
        // Mirrors seatHeat but sets ventilation fields, and reports SDK failures through onSuccess
        // rather than onError.
        Map<String, Object> result = new HashMap<>();
        try{
            String airState = Objects.equals((String)params.get("airState"), "1")?"1":"0";
            String airTemperature = (String)params.get("airTemperature");
            String status = (String)params.get("status");
            String type = (String)params.get("type");
            RTAirBean param = new RTAirBean();
            String airType = CarConfigs.airType==0? "0":"1";
            param.setAirType(airType);
            param.setAirState(airState);
            param.setAirTemperature(airTemperature);
            // Uses the same type mapping as seatHeat: "1" sets the driver field, "2" the passenger
            // field, and anything else sets no seat field.
            if(Objects.equals(type,"1")){
                param.setDSeatVentilateState(status);
            }else if(Objects.equals(type,"2")){
                param.setPSeatVentilateState(status);
            }
            System.out.println((Objects.equals(type, "1") ? "主驾" : "副驾") + "通风操作:");
            System.out.println("|token:" + CarConfigs.token);
            System.out.println("|userId:" + CarConfigs.userId);
            System.out.println("|vin:" + CarConfigs.vin);
            System.out.println("|airType:" + airType);
            System.out.println("|airState:" + airState);
            System.out.println("|airTemperature:" + airTemperature);
            if(Objects.equals(type,"1")) {
                System.out.println("|DSeatVentilateState:" + status);
            }else{
                System.out.println("|PSeatVentilateState:" + status);
            }
            VehOptManager.getInstance().rtAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    result.put("code",200);
                    result.put("data",response);
                    System.out.println("座椅通风成功:"+String.valueOf(result));
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    result.put("code",code);
                    result.put("msg",msg);
                    System.out.println("座椅通风失败:"+String.valueOf(result));
                    callback.onSuccess(result);
                }
            });
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg",e);
            callback.onSuccess(result);
        }

    }
    /**
     * @description 前除霜
     * @param airState 空调开关状态
     * @param airTemperature 温度
     * @param fWinHeatingState 前风窗加热状态
     */
    public void fwinHeat(Map<String, Object> params,CarCallback callback) {
        // Always sets the front window heating field, normalized so only "1" stays "1". Unlike
        // startCondition, a missing fWinHeatingState is sent as "0" rather than left unset.
        Map<String, Object> result = new HashMap<>();
        try{
            String airState = Objects.equals((String)params.get("airState"), "1")?"1":"0";
            String airTemperature = (String)params.get("airTemperature");
            String fWinHeatingState = Objects.equals((String)params.get("fWinHeatingState"), "1")?"1":"0";
            RTAirBean param = new RTAirBean();
            String airType = CarConfigs.airType==0? "0":"1";
            param.setAirType(airType);
            param.setAirState(airState);
            param.setAirTemperature(airTemperature);
            param.setFWinHeatingState(fWinHeatingState);
            System.out.println("前除霜操作");
            System.out.println("|token:" + CarConfigs.token);
            System.out.println("|userId:" + CarConfigs.userId);
            System.out.println("|vin:" + CarConfigs.vin);
            System.out.println("|airType:" + airType);
            System.out.println("|airState:" + airState);
            System.out.println("|airTemperature:" + airTemperature);
            System.out.println("|fWinHeatingState:" + fWinHeatingState);
            VehOptManager.getInstance().rtAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    result.put("code",200);
                    result.put("data",response);
                    System.out.println("前除霜成功:"+String.valueOf(result));
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    result.put("code",code);
                    result.put("msg",msg);
                    System.out.println("前除霜失败:"+String.valueOf(result));
                    callback.onSuccess(result);
                }
            });
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg",e);
            callback.onSuccess(result);
        }
    }
    /**
     * @description 后除霜
     * @param airState 空调开关状态
     * @param airTemperature 温度
     * @param status 座椅通风状态
     * @param type 座椅位置 1-主驾 2-副驾
     * @param rWinHeatingState 后风窗加热状态
     */
    public void rwinHeat(Map<String, Object> params,CarCallback callback) {
        // Sets rear window heating the way fwinHeat sets the front one. It also applies status as
        // a driver or passenger ventilation field when type is "1" or "2".
        Map<String, Object> result = new HashMap<>();
        try{
            String airState = Objects.equals((String)params.get("airState"), "1")?"1":"0";
            String airTemperature = (String)params.get("airTemperature");
            String status = (String)params.get("status");
            String type = (String)params.get("type");
            String rWinHeatingState = Objects.equals((String)params.get("rWinHeatingState"), "1")?"1":"0";
            RTAirBean param = new RTAirBean();
            String airType = CarConfigs.airType==0? "0":"1";
            param.setAirType(airType);
            param.setAirState(airState);
            param.setAirTemperature(airTemperature);
            // When type is absent or unrecognized, no seat field is set, so the request carries
            // only the air and rear window values.
            if(Objects.equals(type,"1")){
                param.setDSeatVentilateState(status);
            }else if(Objects.equals(type,"2")){
                param.setPSeatVentilateState(status);
            }
            param.setRWinHeatingState(rWinHeatingState);
            VehOptManager.getInstance().rtAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    result.put("code",200);
                    result.put("data",response);
                    System.out.println("座椅通风成功:"+String.valueOf(result));
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    result.put("code",code);
                    result.put("msg",msg);
                    System.out.println("座椅通风失败:"+String.valueOf(result));
                    callback.onSuccess(result);
                }
            });
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg",e);
            callback.onSuccess(result);
        }

    }
    /**
     * @description 空气净化
     * @param airState 空调开关状态
     * @param airTemperature 温度
     * @param airPurification 空气净化状态
     */
    public void airPur(Map<String, Object> params,CarCallback callback) {
        // Always sets airPurification, normalized to "1" or "0", alongside the air state,
        // temperature and the CarConfigs-derived air type.
        Map<String, Object> result = new HashMap<>();
        try{
            String airState = Objects.equals((String)params.get("airState"), "1")?"1":"0";
            String airTemperature = (String)params.get("airTemperature");
            String status = (String)params.get("status");
            String type = (String)params.get("type");
            String airPurification = Objects.equals((String)params.get("airPurification"), "1")?"1":"0";
            RTAirBean param = new RTAirBean();
            String airType = CarConfigs.airType==0? "0":"1";
            param.setAirType(airType);
            param.setAirState(airState);
            param.setAirTemperature(airTemperature);
            param.setAirPurification(airPurification);
            System.out.println("空气净化操作");
            System.out.println("|token:" + CarConfigs.token);
            System.out.println("|userId:" + CarConfigs.userId);
            System.out.println("|vin:" + CarConfigs.vin);
            System.out.println("|airType:" + airType);
            System.out.println("|airState:" + airState);
            System.out.println("|airTemperature:" + airTemperature);
            System.out.println("|airPurificationState:" + airPurification);
            VehOptManager.getInstance().rtAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    result.put("code",200);
                    result.put("data",response);
                    System.out.println("座椅通风成功:"+String.valueOf(result));
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    result.put("code",code);
                    result.put("msg",msg);
                    System.out.println("座椅通风失败:"+String.valueOf(result));
                    callback.onSuccess(result);
                }
            });
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg",e);
            callback.onSuccess(result);
        }

    }

    /**
     * @description 获取车辆详情
     */
    public void getVehicleDetail(CarCallback callback){
        // Takes no params: vin, token and userId all come from CarConfigs. There is no try block
        // here, so an exception thrown synchronously by the SDK call reaches the caller.
        Map<String, Object> result = new HashMap<>();
        System.out.println("|获取车辆详情");
        System.out.println("|当前车辆vin:"+CarConfigs.vin);
        System.out.println("|当前车辆token:"+CarConfigs.token);
        System.out.println("|当前车辆userId:"+CarConfigs.userId);
        
        // The answer arrives asynchronously through HttpCallBack. The result map is filled only
        // inside whichever callback method the SDK invokes.
        VehOptManager.getInstance().getVehicleConditionData(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("返回数据:"+result);
                callback.onSuccess(result);
                
            }
    
            // Failures also go back through onSuccess, carrying the SDK code, so Dart always
            // receives a map and must branch on code.
            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("报错信息:"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 寻车
     */
    public void hunting(CarCallback callback){
        // Has the same no-argument shape as getVehicleDetail, calling rtFindCar with the
        // CarConfigs identity.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().rtFindCar(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 远程车门状态
     * @param status 车门开关状态
     */
    public void remoteDoorState(Map<String, Object> params,
            CarCallback callback) {
        // status must be a Boolean: true sends "1" and false sends "0". A missing value fails on
        // unboxing with NullPointerException and, with no try block, reaches the caller.
        Map<String, Object> result = new HashMap<>();
        boolean isOpen = (Boolean) params.get("status");
        System.out.println("用户id33333:" + CarConfigs.userId);
        String doorState = isOpen ? "1" : "0";
        VehOptManager.getInstance().rtDoorState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, doorState,
                new HttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        result.put("code", 200);
                        result.put("data", response);
                        System.out.println(result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        result.put("code", code);
                        result.put("msg", msg);
                        System.out.println(result);
                        callback.onSuccess(result);
                    }
                });
    }
    /**
     * @description 车后备箱
     */
    public void trunkLock(CarCallback callback){
        // Sends only the CarConfigs identity; this call takes no open or close argument.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().rtTrunkLock(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 车天窗
     * @param operate 天窗操作
     * @param type 天窗类型
     * @param state 天窗状态
     */
    public void sunroofOperate(Map<String, Object> params,CarCallback callback){
        // operate, type and state are copied as strings onto RTSunRoofBean without checks, so
        // missing keys put null values on the bean.
        Map<String, Object> result = new HashMap<>();
        RTSunRoofBean param = new RTSunRoofBean();
        // 天窗操作
        String operate = (String) params.get("operate");
        // 天窗类型
        String type = (String) params.get("type");
        // 天窗状态
        String state = (String) params.get("state");
        param.setSunroofOperateState(operate);
        param.setSunroofType(type);
        param.setSunroofState(state);
        VehOptManager.getInstance().rtSunroofOperateState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * @description 车窗
     * @param status 车窗状态
     * @return void
     */
    public void windowOperate(Map<String, Object> params,CarCallback callback){
        // status is passed straight to rtWindowState as a string. A non-String value throws
        // ClassCastException to the caller before any callback.
        Map<String, Object> result = new HashMap<>();
        // 车窗状态
        String status = (String) params.get("status");
        System.out.println("JOJO:收到的参数:"+params);
        VehOptManager.getInstance().rtWindowState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,status, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * @description 尾门
     * @param status 尾门状态
     * @return void
     */
    public void liftGateOperate(Map<String, Object> params,CarCallback callback){
        // Has the same shape as windowOperate, sending status to rtLiftGateOperateState.
        Map<String, Object> result = new HashMap<>();
        // 尾门状态
        String status = (String) params.get("status");
        System.out.println("JOJO:收到的参数:"+params);
        VehOptManager.getInstance().rtLiftGateOperateState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, status, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 防盗提醒
     * @param status 防盗提醒状态
     * @return void
     */
    public void theftRemind(Map<String, Object> params,CarCallback callback){
        // Sends status, as given, to rtTheftRemindStatus.
        Map<String, Object> result = new HashMap<>();
        // 防盗提醒状态
        String status = (String) params.get("status");
        System.out.println("JOJO:收到的参数:"+params);
        VehOptManager.getInstance().rtTheftRemindStatus(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, status, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure this method stores the fixed code 201 instead of the SDK's code. The
                // SDK's numeric code is therefore not passed on, and only msg carries the SDK's
                // detail.
                result.put("code",201);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);

            }
        });
    }
    /**
     * @description 自动空调
     * @return void
     */
    public void setAutoAirState(Map<String, Object> params,CarCallback callback){
        // status is forwarded to rtAutoAirState unchanged and may be null when absent.
        Map<String, Object> result = new HashMap<>();
        // 自动空调状态
        String status = (String) params.get("status");
        VehOptManager.getInstance().rtAutoAirState(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,status, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the SDK code and message are put into the map and delivered
                // through onSuccess.
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 一键启动加热
     * @param status 加热状态
     * @param continuedTime 加热时间
     * @param gearState 加热档位
     * @return void
     */
    public void oneClickHeating(Map<String, Object> params,CarCallback callback){
        // status is normalized to "1" or "0". continuedTime and gearState must be Strings or
        // absent, and are forwarded unchanged.
        Map<String, Object> result = new HashMap<>();
        String status = Objects.equals((String) params.get("status"), "1") ? "1" : "0";
        String continuedTime = (String) params.get("continuedTime");
        String gearState = (String) params.get("gearState");
        VehOptManager.getInstance().rcOneClickHeating(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,status, continuedTime, gearState, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // As in setAutoAirState, a failure delivers the SDK code and message through onSuccess.
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 获取防盗提醒状态
     * @return void
     */
    public void getTheftRemindStatus(Map<String, Object> params,CarCallback callback){
        // Reads the theft reminder setting for the CarConfigs vehicle; the answer arrives as the
        // raw response string under data.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().getTheftRemindStatus(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // As in setAutoAirState, a failure delivers the SDK code and message through onSuccess.
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 获取车辆故障诊断
     */
    public void getDiagnoseData(CarCallback callback){
        // Uses the read-only shape: success puts the raw response under data, failure puts the SDK
        // code and msg, and both go through onSuccess.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().getDiagnoseData(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getDiagnoseData"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });

    }
    /**
     * @description 获取最后的驾驶详情
     */
    public void getLastDriveInfo(CarCallback callback){
        // Uses the same read-only shape as getDiagnoseData, calling getLastDriveInfo for the
        // CarConfigs vehicle.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().getLastDriveInfo(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getLastDriveInfo"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 获取一天驾驶数据
     */
    public void getOneDay(Map<String, Object> params,CarCallback callback){
        // The date value is passed to the SDK unchanged as the start time string.
        Map<String, Object> result = new HashMap<>();
        String startTime = (String) params.get("date");
        String vin = (String) params.get("vin");
        System.out.println("JOJO:收到的参数:"+startTime);
        // A vin in params overrides CarConfigs.vin. For example, {date: d, vin: v} queries v,
        // while {date: d} queries the configured vehicle. Token and userId always come from
        // CarConfigs.
        VehOptManager.getInstance().getOneDay(CarConfigs.token, CarConfigs.userId, (vin==null)?CarConfigs.vin:vin, startTime,new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getOneDay"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println(result);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * @description 连接mqtt
     */
    public void connectRtMq(MethodChannel channel){
        // Results go to Dart by invoking "mqtt_msg" on the given channel rather than through a
        // CarCallback.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().connectRtMq(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new RTMsgClientListener() {
            @Override
            public void connectSuccess(String topic) {
                // The superclass handler runs first, then the map is filled and sent.
                super.connectSuccess(topic);
                result.put("code",200);
                result.put("data",topic);
                // The map is created once per connectRtMq call. Repeated connectSuccess callbacks
                // overwrite the same code and data keys and send the same map object again.
                channel.invokeMethod("mqtt_msg",result);
            }

            @Override
            public void connectFailed(int reasonCode, String topic, Throwable cause) {
                // A failed connection only runs the superclass handler. Nothing is sent to Dart,
                // so no mqtt_msg arrives for a failure.
                super.connectFailed(reasonCode, topic, cause);

            }
        });
    }
    /**
     * @description 设置mqtt消息监听
     */
    public void setRTMessageListener(MethodChannel channel){
        // Every incoming message reuses this one map, overwriting code, data and data2 before each
        // invokeMethod call.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().setRTMessageListener((str, data) -> {
            result.put("code",200);
            result.put("data",str);
            // connectRtMq's success notice also uses the mqtt_msg name but sets only code and
            // data. The presence of data2 therefore tells a message apart from a connection
            // notice.
            result.put("data2",data);
            channel.invokeMethod("mqtt_msg",result);
        });
    }
    /**
     * @description 断开mqtt
     */
    public void disConnectRtMq(CarCallback callback){
        // Runs synchronously: the callback fires right after disConnectRtMq returns. It sends code
        // 200, or code -1 if the call threw, and both paths use onSuccess.
        Map<String, Object> result = new HashMap<>();
        try{
            VehOptManager.getInstance().disConnectRtMq();
            result.put("code",200);
            result.put("data","断开成功");
            callback.onSuccess(result);
        }catch (Exception e){
            result.put("code",-1);
            result.put("msg","断开异常,请重试");
            callback.onSuccess(result);
        }
    }
    /**
     * @description 获取行程记录状态
     */
    public void getTripRecordStatus(CarCallback callback){
        // Uses the read-only shape, calling getTripRecordStatus with the CarConfigs identity.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().getTripRecordStatus(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getTripRecordStatus成功"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("雄狮SDK:getTripRecordStatus失败"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 获取最后一次详细记录
     */
    public void getLastTimeDetailed(CarCallback callback){
        // Uses the read-only shape, calling getLastTimeDetailed. Success and failure both go
        // through onSuccess.
        Map<String, Object> result = new HashMap<>();
        System.out.println("雄狮SDK:开始执行getLastTimeDetailed");
        VehOptManager.getInstance().getLastTimeDetailed(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getLastTimeDetailed1"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });

    }
    /**
     * @description 获取ota升级详情
     */
    public void getOtaTaskDetail(CarCallback callback){
        // Takes no params; the fourth SDK argument is a fixed literal. Use getOtaTaskStatus to
        // query a specific taskId.
        Map<String, Object> result = new HashMap<>();
        System.out.println("雄狮SDK:开始执行getOtaTaskDetail");
        VehOptManager.getInstance().getOtaTaskDetail(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getOtaTaskDetail"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description ota升级任务状态
     * @param taskId
     */
    public void getOtaTaskStatus(Map<String, Object> params,CarCallback callback){
        // taskId from params identifies the task; a missing key sends null to the SDK.
        Map<String, Object> result = new HashMap<>();
        String taskId = (String) params.get("taskId");
        System.out.println("雄狮SDK:开始执行getOtaTaskStatus");
        VehOptManager.getInstance().getOtaTaskStatus(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, taskId, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getOtaTaskStatus"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });

    }
    /**
     * @description OTA立即升级
     * @param taskId
     */
    public void rtUpgrading(Map<String, Object> params,CarCallback callback){
        // Starts the upgrade for taskId at once, in contrast to rtSetUpgradePlan, which sends a
        // planned start time.
        Map<String, Object> result = new HashMap<>();
        String taskId = (String) params.get("taskId");
        System.out.println("雄狮SDK:开始执行getLastTimeDetailed");
        VehOptManager.getInstance().rtUpgrading(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,taskId, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:rtUpgrading"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 设置ota升级计划
     * @param taskId
     * @param upgradePlanStartTime
     */
    public void rtSetUpgradePlan(Map<String, Object> params,CarCallback callback){
        // Builds an RTBookingUpgradingBean from taskId and an optional start time and sends it
        // with rtSetUpgradePlan.
        Map<String, Object> result = new HashMap<>();
        String taskId = (String) params.get("taskId");
        String upgradePlanStartTime = (String) params.get("upgradePlanStartTime");
        System.out.println("雄狮SDK:开始执行rtSetUpgradePlan");
        RTBookingUpgradingBean param = new RTBookingUpgradingBean();
        // Without upgradePlanStartTime, no item list is set on the bean. With it, the list holds
        // exactly one item carrying that time.
        if(upgradePlanStartTime!=null) {
            RTBookingUpgradingBean.RTBookingUpgradingItemBean upgradeItem = new RTBookingUpgradingBean.RTBookingUpgradingItemBean();
            upgradeItem.setUpgradePlanStartTime(upgradePlanStartTime);
            List<RTBookingUpgradingBean.RTBookingUpgradingItemBean> list = new ArrayList<>();
            list.add(upgradeItem);
            param.setBeanList(list);
        }
        // taskId is set in both branches, after the optional list.
        param.setTaskId(taskId);
        VehOptManager.getInstance().rtSetUpgradePlan(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, param, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:rtSetUpgradePlan"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 设置预约充电
     * @param status
     * @param cycle
     */
    public void setBookRecharge(Map<String, Object> params,CarCallback callback){
        // Builds an RTBookingChargeBean whose list always holds exactly one ChargeItemBean, so one
        // call describes a single charging slot.
        Map<String, Object> result = new HashMap<>();
        RTBookingChargeBean bean = new RTBookingChargeBean();
        bean.setChargeAppintStatus((String) params.get("status"));
        List<RTBookingChargeBean.ChargeItemBean> list = new ArrayList<>();
        RTBookingChargeBean.ChargeItemBean chargeItemBean = new RTBookingChargeBean.ChargeItemBean();
        // status, cycle and itemStatus are cast, so each must arrive as a String or be absent.
        chargeItemBean.setCycle((String) params.get("cycle"));   
        // time and timeLength go through String.valueOf, so numbers from Dart are accepted. A time
        // of 30 becomes "30", and a missing key becomes the string "null" rather than null.
        chargeItemBean.setTime(String.valueOf(params.get("time")));  
        chargeItemBean.setStatus((String) params.get("itemStatus"));
        chargeItemBean.setTimeLength(String.valueOf(params.get("timeLength")));   
        list.add(chargeItemBean);
        bean.setChargeAppintList(list);
        System.out.println("雄狮SDK:开始执行getOtaTaskDetail");
        VehOptManager.getInstance().rtBookingCharge(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,bean, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getOtaTaskDetail"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 获取预约充电信息
     */
    public void getBookRechargeInfo(CarCallback callback){
        // Reads the charging plan for the CarConfigs vehicle through chargingPlanDetail.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().chargingPlanDetail(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:chargingPlanDetail"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 获取预约行程详情
     */
    public void getBookTravelInfo(CarCallback callback){
        // Reads the trip plan for the CarConfigs vehicle through trippingPlanDetail.
        Map<String, Object> result = new HashMap<>();
        VehOptManager.getInstance().trippingPlanDetail(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getBookTravelInfo"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 设置预约行程
     */
    public void setBookTravel(Map<String, Object> params,CarCallback callback){
        // Builds an RTBookingTripBean with one item and sends it with rtTripSwitch.
        Map<String, Object> result = new HashMap<>();
        RTBookingTripBean bean = new RTBookingTripBean();
        // airType again comes from CarConfigs: 0 maps to "0" and anything else to "1". status in
        // params becomes the trip switch status.
        bean.setAirType((CarConfigs.airType==0)?"0":"1");
        bean.setTripSwitchStatus((String) params.get("status"));
        List<RTBookingTripBean.BookingTripItemBean> list = new ArrayList<>();
        RTBookingTripBean.BookingTripItemBean chargeItemBean = new RTBookingTripBean.BookingTripItemBean();
        // cycle is set only when the key exists, but time is always set. A missing time becomes
        // the string "null" through String.valueOf.
        if(params.containsKey("cycle")) {
            chargeItemBean.setCycle((String) params.get("cycle"));  
        }
        chargeItemBean.setTime(String.valueOf(params.get("time")));
        chargeItemBean.setStatus((String) params.get("itemStatus"));
        list.add(chargeItemBean);
        bean.setBookingTripItemBeans(list);
        System.out.println("雄狮SDK:开始执行getOtaTaskDetail");
        VehOptManager.getInstance().rtTripSwitch(CarConfigs.token,CarConfigs.userId, CarConfigs.vin,bean, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code",200);
                result.put("data",response);
                System.out.println("雄狮SDK:getOtaTaskDetail"+result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.put("code",code);
                result.put("msg",msg);
                System.out.println("出错"+result);
                callback.onSuccess(result);
            }
        });
    }
    /**
     * @description 添加电子围栏
     * @return void
     */
    public void addGeoFence(Map<String, Object> params,CarCallback callback) {
        // Chooses the fence shape from the keys present: center gives a circle with shape "1",
        // otherwise the two corner points give a rectangle with shape "2".
        Map<String, Object> result = new HashMap<>();
        GeoFenceBean param = new GeoFenceBean();
        String name = (String) params.get("name");
        String type = (String) params.get("reportType");
        String shape;
        if (params.containsKey("center")) {
            // Each point arrives as a list [lat, lon]: index 0 is read as latitude and index 1 as
            // longitude, and the elements must be Strings.
            ArrayList<String> latlon = (ArrayList) params.get("center");
            String radius = (String) params.get("radius");
            String lon = latlon.get(1);
            String lat = latlon.get(0);
            param.setLon(lon);
            param.setLat(lat);
            param.setRadius(radius);
            shape = "1";
            //中心点
        } else {
            // With no center key, both corner lists are required. If either is missing,
            // NullPointerException reaches the caller, because this method has no try block.
            ArrayList<String> leftTopPoint = (ArrayList) params.get("leftTopPoint");
            ArrayList<String> rightBottomPoint = (ArrayList) params.get("rightBottomPoint");
            // The rectangle sends its left-top corner in lon/lat and its right-bottom corner in
            // lon2/lat2. Radius is set to an empty string for this shape.
            String lon_L = leftTopPoint.get(1);
            String lat_L = leftTopPoint.get(0);
            String lon_R = rightBottomPoint.get(1);
            String lat_R = rightBottomPoint.get(0);
            param.setLon(lon_L);
            param.setLat(lat_L);
            param.setLon2(lon_R);
            param.setLat2(lat_R);
            param.setRadius("");
            //矩形
            shape = "2";

        }
        param.setName(name);

        // reportType "enter" sends type "0". Any other value, including a missing key, sends "1".
        if (Objects.equals(type, "enter")) {
            param.setType("0");
        } else {
            param.setType("1");
        }

        param.setShape(shape);
        VehOptManager.getInstance().addGeoFence(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,param, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code", 200);
                result.put("data", response);
                System.out.println("雄狮SDK:addGeoFence成功:" + String.valueOf(result));
                callback.onSuccess(result);
            }

            // This method and the remaining geofence and address methods report SDK failures
            // through onError, not onSuccess.
            @Override
            public void onFailure(int code, String msg) {
                System.out.println("雄狮SDK:addGeoFence失败:" + msg);
                callback.onError(new CarError(String.valueOf(code), msg));
            }
        });
    }
    /**
     * @description 发送地址到车端
     * @param name
     * @param address
     */

    public void sendAddressToCar(Map<String, Object> params,CarCallback callback) {
        // Sends a named address and its coordinates to the CarConfigs vehicle.
        Map<String, Object> result = new HashMap<>();
        String name = (String)params.get("name");
        String address = (String)params.get("address");
        ArrayList<String> location = (ArrayList)params.get("location");
        // Without location, the method returns before any SDK call and without calling either
        // callback method.
        if (location == null) return;
        // location uses the same [lat, lon] order as the addGeoFence points.
        String lon = location.get(1);
        String lat = location.get(0);
        VehOptManager.getInstance().sendAddressToCar(CarConfigs.token, CarConfigs.userId, CarConfigs.vin, name, address, lon, lat, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code", 200);
                result.put("data", response);
                System.out.println("雄狮SDK:sendAddressToCar成功:" + String.valueOf(result));
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("雄狮SDK:sendAddressToCar失败:" + msg);
                callback.onError(new CarError(String.valueOf(code), msg));
            }
        });
    }
    /**
     * @description 获取电子围栏数据
     * @return void
     */
    public void getGeoFence(CarCallback callback) {
        // Fetches the fence list for the CarConfigs vehicle; the raw response goes under data.
        Map<String, Object> result = new HashMap<>();
        System.out.println("雄狮SDK:addGeoFence");
        VehOptManager.getInstance().getGeoFence(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code", 200);
                result.put("data", response);
                System.out.println("雄狮SDK:getGeoFence成功:" + String.valueOf(result));
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("雄狮SDK:getGeoFence失败:" + msg);
                callback.onError(new CarError(String.valueOf(code), msg));
            }
        });
    }
    /**
     * @description 设置电子围栏数据
     * @return void
     */
    public void setGeoFence(Map<String, Object> params,CarCallback callback) {
        // keyId must be a String or absent.
        Map<String, Object> result = new HashMap<>();
        String keyId = (String) params.get("keyId");
        // operateType goes through String.valueOf, so an integer 2 becomes "2" and a missing key
        // becomes "null".
        String operateType = String.valueOf(params.get("operateType"));
        System.out.println("雄狮SDK:setGeoFence:");
        System.out.println("雄狮SDK:keyId:" + keyId);
        System.out.println("雄狮SDK:operateType:" + operateType);
        VehOptManager.getInstance().setGeoFence(CarConfigs.token, CarConfigs.userId, CarConfigs.vin,keyId,operateType,new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                result.put("code", 200);
                result.put("data", response);
                System.out.println("雄狮SDK:setGeoFence成功:" + String.valueOf(result));
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("雄狮SDK:setGeoFence失败:" + msg);
                callback.onError(new CarError(String.valueOf(code), msg));
            }
        });
    }

    /**
     * Registers an IHttpLogListener whose request method has an empty body, so request reports
     * from the SDK are received and not acted on.
     */
    public void setLogListener(){
        VehOptManager.getInstance().setIHttpLogListener(new IHttpLogListener() {
            @Override
            public void request(String url, Map<String, Object> params, Map<String, Object> headers) {

            }
        });

    }

}
