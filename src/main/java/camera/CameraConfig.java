/*
 * Holds the name of the thread that built the config and the camera id, default 0.
 */
package camera;

public final class CameraConfig {
    public String fromTag = Thread.currentThread().getName();
    public int cameraId = 0;

    public CameraConfig() {
    }

    @Override
    public String toString() {
        // Retry count and permission check print as fixed values.
        return "CameraConfig{mFromTag='" + this.fromTag + '\'' + ", mCameraId=" + this.cameraId + ", retryNum=" + 0 + ", checkManuPermission=" + false + '}';
    }
}
