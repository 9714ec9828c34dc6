package camera.settings;

import android.hardware.Camera;

import java.util.List;

public class SceneModeHelper {

    /** Sets the scene mode only where the camera lists it as supported. */
    public static void setSceneMode(Camera.Parameters parameters, String sceneMode) {
        List<String> supported = parameters.getSupportedSceneModes();
        if (supported != null && supported.contains(sceneMode)) {
            parameters.setSceneMode(sceneMode);
        }
    }
}
