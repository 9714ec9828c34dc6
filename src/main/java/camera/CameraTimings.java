package camera;

/** When the camera was opened, the preview started and the first frame came, in ms since the epoch. */
public class CameraTimings {
    public long startTime;
    public long previewStartTime;
    public long openTime;
    public long firstFrameTime;
}
