/*
 * Helpers for handing navigation to an installed map app. navigateTo and the three open methods
 * each fire an ACTION_VIEW intent whose URI carries the destination. queryAvailableApps asks the
 * package manager which activities answer a sample intent. It keeps only those whose label
 * getMapScheme recognises, pairing each with its scheme string. checkMapAppsIsExist is the shared
 * installed-app test.
 */
package com.cyderen.webcontainer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BMNavigateUtil {

    private static final  String TAG = "BMNavigateUtil";



    /**
     * getMapScheme formats these three constant strings into every scheme it builds, so each
     * returned scheme carries these exact words as its name, latitude and longitude values.
     */
    private static final String toLocationName = "toLocationName";
    private static final String toLocationLat = "toLocationLat";
    private static final String toLocationLng = "toLocationLng";


    /**
     * 检查手机上是否安装了指定的应用
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        // Looks the package up by name; NameNotFoundException means it is not installed and yields
        // false, while a successful lookup yields true.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    /**
     * 根据地图类型获取对应的scheme
     * @param mapType
     * @return
     */
    private static String getMapScheme(String mapType){

        // Only the three recognised app labels produce a scheme; any other label, or null, leaves
        // this empty, and queryAvailableApps uses that as its filter.
        String endString = "";

        if ("高德地图".equals(mapType)){
            endString = String.format("androidamap://navi?sourceApplication=APP名称&poiname=%s&lat=+%s&lon=%s&dev=0&style=2",toLocationName,toLocationLat,toLocationLng);
        }else if ("百度地图".equals(mapType)){
            endString = String.format("baidumap://map/navi?location=%s,%s&coord_type=gcj02&query=%s&type=BLK",toLocationLat,toLocationLng,toLocationName);
        }else if ("腾讯地图".equals(mapType)){
            endString = String.format("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=%s&tocoord=%s,%s&policy=1&referer=myapp",toLocationName,toLocationLat,toLocationLng);
        }

        BmLog.d(TAG, "getMapScheme"+endString);

        return endString;
    }

    public static void  navigateTo(Context context, String url) {
        // A plain VIEW intent with no package, so the system picks whichever app handles the URL;
        // startActivity throws ActivityNotFoundException when none does.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
    /***
     * 百度地图
     * @param context
     * @param destLatitude
     * @param destLongitude
     * @param destName
     */
    public static void openBaiduMap(Context context, double destLatitude, double destLongitude, String destName){
        if(!checkMapAppsIsExist(context,"com.baidu.BaiduMap")){
            Toast.makeText(context, "百度地图未安装", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The arguments are joined in as they are: destLatitude 39.9, destLongitude 116.4 and name
        // X give destination=name:X|latlng:39.9,116.4.
        intent.setData(Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:"+destName+"|latlng:"
                +destLatitude+","+destLongitude+"&mode=driving&sy=3&index=0&target=1"));
        context.startActivity(intent);
    }


    /***
     * 高德地图
     * @param context
     * @param destLatitude
     * @param destLongitude
     * @param destName
     */
    public static void openGaoDeMap(Context context, double destLatitude, double destLongitude, String destName){
        if(!checkMapAppsIsExist(context,"com.autonavi.minimap")){
            Toast.makeText(context, "高德地图未安装", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Unlike the other two, this intent is pinned to one package, so only that app can receive
        // it.
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("androidamap://navi?sourceApplication=APP名称&poiname="+destName+"&lat=+"+destLatitude+"&lon="+destLongitude+"&dev=0&style=2"));
        context.startActivity(intent);
    }


    /***
     * 腾讯地图
     * @param context
     * @param destLatitude
     * @param destLongitude
     * @param destName
     */
    public static void openTencent(Context context, double destLatitude, double destLongitude, String destName){
        if(!checkMapAppsIsExist(context,"com.tencent.map")){
            Toast.makeText(context, "腾讯地图未安装", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to="+destName+"&tocoord="+destLatitude+","+destLongitude+"&policy=1&referer=myapp"));
        context.startActivity(intent);
    }

    /**
     * 查询本机已安装的对应类型app列表
     * @param mContext
     * @param mimeType  匹配的类型  map,music,browser
     * @return  已安装地图app的title与scheme列表，mimeType为null时返回null
     */
    public static List<JSONObject> queryAvailableApps(Context mContext, String mimeType) {
        // Returns null only when mimeType is null. Otherwise it lists the activities answering a
        // sample intent for the type and keeps those whose label getMapScheme maps to a scheme, so
        // the result holds only recognised map apps whatever type was asked for.
        PackageManager pM = mContext.getPackageManager();
        Uri uri = null;
        List<JSONObject> appList = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW, null);

        if(mimeType != null){
            // Only the map match ignores case; browser and music must be lower case, and any other
            // value leaves uri null.
            if (mimeType.equalsIgnoreCase("map")) {
                uri = Uri.parse("geo:0,0?q=1600+Amphitheatre+Parkway,+Mountain+View,"
                        + "+California");
            } else if (mimeType.equals("browser")) {
                uri = Uri.parse("https://www.baidu.com");
            } else if (mimeType.equals("music")) {
                uri = Uri.parse("[url=]file:///sdcard/song.mp3[/url]");
                intent.setDataAndType(uri, "audio/mp3");
            }

            intent.setData(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // MATCH_ALL asks the package manager not to filter out results it would otherwise
            // trim.
            List<ResolveInfo> list = pM.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            // An exception while reading a label or filling the JSON ends the loop early; the
            // entries added so far are still returned.
            try {
                for (ResolveInfo r : list) {
                    String appName = r.loadLabel(pM).toString();

                    JSONObject appJson = new JSONObject();

                    //是百度、高德或者腾讯的再添加到列表中展示
                    if (!TextUtils.isEmpty(getMapScheme(appName))) {
                        appJson.put("title",appName);
                        appJson.put("scheme",getMapScheme(appName));

                        appList.add(appJson);
                    }
                }
            }catch (Exception e){
            }

        }else{
            appList = null;
        }
        return appList;
    }
}
