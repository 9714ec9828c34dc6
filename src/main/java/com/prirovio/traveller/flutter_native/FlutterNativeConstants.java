/*
 * Holds the string keys shared with the Flutter side: appUpdateChannel names the method channel,
 * and the other constants are the method names dispatched on that channel.
 */
package com.prirovio.traveller.flutter_native;

public class FlutterNativeConstants {
    public static class EventKey{
        //    app信息
        public static  final  String appUpdateChannel="authChannel";
        public static  final  String installApk="install";
        public static  final  String pushToChargeMapOrder="pushToChargeMapOrder";
        public static  final  String pushToChargeService="pushToChargeService";
        public static  final  String pushToOnlineService="pushToOnlineService";


    }
}
