/*
 * Compares camera sizes by width times height, for example 1920x1080 (2073600) against 1280x720
 * (921600) returns -1.
 */
package camera.settings;

import android.hardware.Camera;

import java.util.Comparator;

// Orders sizes by area, largest first.
public final class PictureSizeComparator implements Comparator<Camera.Size> {

	public int compare(final Camera.Size a, final Camera.Size b) {
		final int sizeA = a.height * a.width;
		final int sizeB = b.height * b.width;
		if (sizeB < sizeA) {
			return -1;
		}
		if (sizeB > sizeA) {
			return 1;
		}
		return 0;
	}
}
