package start;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The host's media framework, as Robolectric's shadow gives it, plus the five-argument
 * getScaledFrameAtTime(..., BitmapParams) that ThumbnailUtils.createVideoThumbnail calls on SDK 35 for a video
 * at least as wide or high as the thumbnail: the frame registered for that time, scaled to fit the box with
 * its aspect kept. Named in the @Config shadows of the start and of the tests that make thumbnails.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowScaledFrameRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        Bitmap frame = getFrameAtTime(timeUs, option, params);
        if (frame == null) {
            return null;
        }
        float scale = Math.min(dstWidth / (float) frame.getWidth(), dstHeight / (float) frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }
}
