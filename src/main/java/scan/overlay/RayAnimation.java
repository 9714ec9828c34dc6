/*
 * Sweeps the container's ray line down the view as the animation runs, fading it in over the first
 * fifth of the run and out over the last fifth.
 */
package scan.overlay;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyderen.webcontainer.plug.qrScan.widget.v2ui.V2ScanRayView;

public class RayAnimation extends Animation {

    public final int              offset;
    public final V2ScanRayView rayView;


    public RayAnimation(V2ScanRayView rayView, int offset) {
        this.rayView = rayView;
        this.offset = offset;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // fade in pos:0~0.2
        if (interpolatedTime <= 0.2) {
            // Alpha reaches 1 at time 0.2; between 0.2 and 0.8 it is not touched, so it keeps the
            // last value set.
            rayView.rayLine.setAlpha((float) (interpolatedTime / 0.2));
        }

        // move down through the view.
        float translationY = (rayView.getHeight() - rayView.rayLine.getHeight() - offset) * interpolatedTime
                + offset / 2;
        rayView.rayLine.setTranslationY(translationY);

        // fade out pos:0.8~1.0
        if (interpolatedTime >= 0.8) {
            rayView.rayLine.setAlpha((float) ((1f - interpolatedTime) / 0.2));
        }
    }
}
