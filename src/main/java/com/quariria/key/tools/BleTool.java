/*
 * Answers Bluetooth Low Energy capability questions for a Context: the SDK level, the system BLE
 * feature flag, whether the adapter is switched on, and the LE scanner. The adapter-based methods
 * go through getBluetoothAdapter, which fetches the BluetoothManager system service and yields
 * null when it is absent. Callers of getBluetoothLeScanner must therefore handle null, and no
 * state is kept between calls.
 */
package com.quariria.key.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quariria.key.util.DLog;

/**
 * BLE 相关
 */

public class BleTool {

    public static boolean isBleSDKSupport() {
        // Checks only the OS level (Android 6.0, API 23, or later), not whether the hardware
        // exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 系统是否支持 BLE.
     *
     * @param context 上下文.
     * @return
     */
    public static boolean isBleSupport(Context context) {
        // A true result means the device declares BLE hardware, independent of whether Bluetooth
        // is currently on.
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 是否打开了 BLE.
     *
     * @param context 上下文
     * @return
     */
    public static boolean isBleEnable(Context context) {
        if (context == null) {
            DLog.e("", "Context is null ！！！");
            return false;
        }
        // A null adapter (no Bluetooth service or no radio) counts as not enabled, so
        // isBleNotEnable then returns true.
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter != null && adapter.isEnabled()) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isBleNotEnable(Context context){
        return !isBleEnable(context);
    }

    /**
     * 获取蓝牙的适配器
     *
     * @param context
     * @return
     */
    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        //获取蓝牙的管器
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Logs and returns null instead of throwing, so every caller must treat null as "no
        // Bluetooth".
        if (bluetoothManager == null) {
            DLog.e("", "BluetoothManager is null ！！！");
            return null;
        }
        //获取蓝牙适配器
        return bluetoothManager.getAdapter();
    }

    public static BluetoothLeScanner getBluetoothLeScanner(Context context){
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter == null) {
            return null;
        }
        // The platform returns null here when Bluetooth is turned off, so a non-null adapter still
        // does not guarantee a scanner.
        return adapter.getBluetoothLeScanner();
    }

}
