/*
 * Static allowlist of manufacturer/model strings. isSupported returns true only when the API level
 * is 21 or higher and the running device's manufacturer and model, joined by a slash, exactly
 * match an entry.
 */
package scan.zoom;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class SupportedDevices {
    public static Set<String> devices;

    static {
        devices = new HashSet<String>();
        devices.add("HUAWEI/CLT-TL01");
        devices.add("HUAWEI/COL-AL10");
        devices.add("Xiaomi/MI 8 SE");
        devices.add("Xiaomi/MIX 2S");
        devices.add("vivo/vivo NEX A");
        devices.add("vivo/vivo Y83");
        devices.add("HUAWEI/KNT-UL10");
    }

    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        // The match is exact and case-sensitive: "Xiaomi/MIX 2S" matches, but "xiaomi/MIX 2S" or a
        // model with extra spaces does not.
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append(Build.MANUFACTURER);
        deviceInfo.append("/");
        deviceInfo.append(Build.MODEL);
        return devices.contains(deviceInfo.toString());
    }
}
