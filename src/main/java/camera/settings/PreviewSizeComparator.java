/*
 * Compares camera sizes by width times height; 800x600 and 600x800 both give 480000 and compare as
 * 0.
 */
package camera.settings;

import android.hardware.Camera;

import java.util.Comparator;

// Orders sizes by area, largest first.
public final class PreviewSizeComparator implements Comparator<Camera.Size> {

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
