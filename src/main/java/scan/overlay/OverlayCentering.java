/*
 * Places a marker so that its center sits at its stored offset, clamps each coordinate at zero,
 * and then makes the marker visible.
 */
package scan.overlay;

import android.view.View;

public class OverlayCentering implements Runnable {

    public final ScanMarkerView overlay;


    public OverlayCentering(ScanMarkerView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        int width = overlay.getWidth();
        int offsetX = overlay.offsetX;
        // For example, offsetX 100 with width 60 gives x 70, while offsetX 20 gives -10, which is
        // clamped to 0.
        int x = offsetX - width / 2;
        overlay.setX(x > 0 ? x : 0);

        int height = overlay.getHeight();
        int offsetY = overlay.offsetY;
        int y = offsetY - height / 2;
        overlay.setY(y > 0 ? y : 0);
        overlay.setVisibility(View.VISIBLE);
    }
}
