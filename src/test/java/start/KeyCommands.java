package start;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import car.ble.CarBleModule;
import keyserver.KeyServer;

/**
 * The key SDK's hosts for the start: the key server's stand-in on loopback (the SDK's base URL
 * setting points at it) and the car's BLE module. `broadcast ACTION K=V...` sends a broadcast with
 * string extras; `car-error CODE` has the car refuse each frame with that vehicle code (0 answers
 * normally).
 */
public final class KeyCommands {

    public static void register(Map<String, Start.Command> commands) {
        if (KeyCommands.class.getClassLoader() == ClassLoader.getSystemClassLoader()) {
            return; // Start's main, outside the sandbox: the servers start with the run.
        }
        try {
            System.setProperty("quariria.key.baseUrl", new KeyServer().url());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        CarBleModule.vehicleError = 0;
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
    }
}
