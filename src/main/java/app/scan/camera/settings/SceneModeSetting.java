package app.scan.camera.settings;

/** The scene mode asked for, as the camera names it; null for none. */
public class SceneModeSetting {
    public String sceneMode;
}
