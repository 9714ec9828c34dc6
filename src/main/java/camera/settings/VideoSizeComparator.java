/*
 * Compares camera sizes by width times height, so a 640x480 size sorts ahead of 320x240.
 */
package camera.settings;

import android.hardware.Camera;

import java.util.Comparator;

// Orders sizes by area, largest first.
public final class VideoSizeComparator implements Comparator<Camera.Size> {

	public int compare(final Camera.Size a, final Camera.Size b) {
        final int sizeA = a.height * a.width;
        final int sizeB = b.height * b.width;
        if (sizeB < sizeA) {
        	return -1;
        }
        if (sizeB > sizeA) {
        	return 1;
        }
        // Equal areas give 0, so a stable sort keeps such sizes in input order.
        return 0;
	}
}
