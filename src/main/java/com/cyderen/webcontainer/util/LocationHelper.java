/*
 * Reads the device's last known location and can start location updates, picking the GPS provider
 * when enabled and falling back to the network provider. Both paths store the LocationManager in
 * one static field, which the shared listener uses to unregister itself after its first fix.
 * Neither method waits for a fix; getLocation returns whatever the platform last cached, or null.
 */
package com.cyderen.webcontainer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import org.json.JSONObject;

public class LocationHelper {
    private static String LOGTAG = "LocationHelper";

    private LocationHelper() {

    }

    private static LocationManager locationManager;

    private static LocationHelper locationHelper;

    /**
     * Created lazily on first call with no locking; the instance holds no state of its own, since
     * every field is static.
     */
    public static LocationHelper getInstance() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper();
        }
        return locationHelper;
    }

    /**
     * Returns null when neither provider is enabled, when both location permissions are missing,
     * or when any call throws.
     */
    private Location getLastKnownLocation(Context context) {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            JSONObject resultJson = new JSONObject();
            List<String> providerList = locationManager.getProviders(true);
            String locationProvider = null;
            // Only enabled providers are listed, so GPS is picked only when it is switched on.
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else {
                resultJson.put("error", String.valueOf(10032));
                resultJson.put("errorMessage", "定位失败");
                return null;
            }
            //检查权限申请
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 缺少定位权限
                if (context instanceof Activity) {
                    // Asks for both permissions with request code 1, which the host Activity's
                    // result callback can match. A non-Activity context gets no prompt, and either
                    // way this call returns null.
                    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    ActivityCompat.requestPermissions((Activity) context, permissions, 1);
                }
                return null;
            }
            // Reached when either permission is granted; the provider's cached fix may itself be
            // null when it has none.
            return locationManager.getLastKnownLocation(locationProvider);
        } catch (Exception e) {
            return null;
        }
    }


    public static Location getLocation(Context context) {
        return getInstance().getLastKnownLocation(context);
    }


    public static boolean requestLocationUpdates(Context context) {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providerList = locationManager.getProviders(true);
            String locationProvider = null;
            if (providerList.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }
            //检查权限申请
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // Asks for updates at most every 500 ms and only after moving at least 1 m. Any
            // exception here, including one from a null provider when neither is enabled, is
            // swallowed and true is still returned. A false result means only that both
            // permissions were missing.
            locationManager.requestLocationUpdates(locationProvider, 1000 / 2, 1, locationListener);
        } catch (Exception ignore) {

        }
        return true;
    }

    /**
     * 定位监听类
     */
    private static LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // One fresh fix is all getLocation needs: stop the updates once it is cached.
            locationManager.removeUpdates(this);
        }
    };
}
