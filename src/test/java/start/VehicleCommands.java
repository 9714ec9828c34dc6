package start;

import java.util.Map;

import vehiclecloud.VehicleCloudServer;

/**
 * The vehicle cloud's stand-in for the start: started on loopback when the start runs (inside Robolectric's
 * sandbox), with ApiEndpoints' base URL settings pointed at it; each request it gets is printed.
 */
public final class VehicleCommands {
    static VehicleCloudServer cloud;

    public static void register(Map<String, Start.Command> commands) {
        if (VehicleCommands.class.getClassLoader() == ClassLoader.getSystemClassLoader()) {
            return; // Start's main, outside the sandbox: the servers start with the run.
        }
        try {
            cloud = new VehicleCloudServer();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        cloud.verbose = true;
        System.setProperty("vehicle.api.baseUrl", cloud.getBaseUrl());
        System.setProperty("vehicle.api.testBaseUrl", cloud.getBaseUrl());
    }
}
