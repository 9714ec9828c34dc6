package start;

import android.content.Intent;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.config.QuaririaSdkConfig;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import car.ble.CarBleModule;
import car.ble.CarGatt;
import keyserver.KeyServer;

/**
 * The key SDK's hosts for the start: the key server's stand-in on loopback at port KEY_SERVER_PORT
 * (scripts send its address as baseUrl) and the car's BLE module at CAR_ADDRESS, advertising
 * CAR_NAME. `broadcast ACTION K=V...` sends a broadcast with string extras; `car-error CODE` has the
 * car refuse each frame with that vehicle code (0 answers normally); `car-silent on|off` has it take
 * frames and answer none; `car-push paircode CODE|parking HEX` has it send a pair code or parking
 * data; `vehicle-status on|off` is the SDK's enableVehicleStatus; `ble-direct on|off` its direct
 * connect setting (off: the SDK scans for the car).
 */
public final class KeyCommands {
    static final int KEY_SERVER_PORT = 18600;
    static final String CAR_ADDRESS = "AA:BB:CC:DD:EE:FF";
    static final String CAR_NAME = "CHR-EEFF";

    public static void register(Map<String, Start.Command> commands) {
        if (KeyCommands.class.getClassLoader() == ClassLoader.getSystemClassLoader()) {
            return; // Start's main, outside the sandbox: the servers start with the run.
        }
        try {
            System.out.println("key server at " + new KeyServer(KEY_SERVER_PORT).url());
        } catch (java.io.IOException e) {
            System.out.println("key server: port " + KEY_SERVER_PORT + " not free: " + e);
        }
        CarBleModule.vehicleError = 0;
        CarBleModule.silent = false;
        CarBleModule car = CarGatt.attach(CAR_ADDRESS, CAR_NAME);
        commands.put("broadcast", (start, rest) -> {
            String[] parts = rest.trim().split("\\s+");
            Intent intent = new Intent(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                String[] pair = parts[i].split("=", 2);
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        });
        commands.put("car-error", (start, rest) -> CarBleModule.vehicleError = Integer.parseInt(rest.trim()));
        commands.put("car-silent", (start, rest) -> CarBleModule.silent = "on".equals(rest.trim()));
        commands.put("car-push", (start, rest) -> {
            String[] parts = rest.trim().split("\\s+", 2);
            boolean sent = "paircode".equals(parts[0])
                    ? car.push(CarBleModule.PAIR_CODE, parts[1].getBytes(StandardCharsets.UTF_8))
                    : car.push(CarBleModule.PILOTED_PARKING, Hex.decode(parts[1].replace(" ", "")));
            if (!sent) {
                System.out.println("car BLE " + CAR_ADDRESS + ": no phone connected");
            }
        });
        commands.put("vehicle-status", (start, rest) -> QuaririaSecureKeyManager.enableVehicleStatus("on".equals(rest.trim())));
        commands.put("ble-direct", (start, rest) -> QuaririaSdkConfig.setSupportDirectConnect("on".equals(rest.trim())));
    }
}
