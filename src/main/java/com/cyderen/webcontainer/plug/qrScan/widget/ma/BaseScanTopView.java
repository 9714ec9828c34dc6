package com.cyderen.webcontainer.plug.qrScan.widget.ma;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.cyderen.sdk.charge.R;
import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;
import com.cyderen.webcontainer.plug.qrScan.widget.v2ui.MultiCodesGuideContainer;
import com.cyderen.webcontainer.plug.qrScan.widget.v2ui.V2ScanRayView;

import scan.overlay.RayAnimation;
import scan.zoom.ZoomController;
import scan.zoom.ZoomStep;

/**
 * The layer over the camera preview: the scan window (a centred square, 70% of the shorter side) with its ray,
 * the torch, album and device-number buttons, and the markers of the codes found.
 */
public class BaseScanTopView extends FrameLayout {

    /** A code smaller than this part of the frame makes the view zoom in, to this zoom (percent of the maximum). */
    public static final float SMALL_CODE_PROPORTION = 0.1f;
    public static final int ZOOM_TARGET = 30;

    public ToolsCaptureActivity activity;
    public Context context;
    public ToolScanTopView.AlbumResultListener albumResultListener;
    public ToolScanTopView.TopViewCallback topViewCallback;
    public V2ScanRayView rayView;
    public MultiCodesGuideContainer guide;
    public TextView torchButton;

    public BaseScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setTopViewCallback(ToolScanTopView.TopViewCallback callback) {
        topViewCallback = callback;
    }

    /** Takes the activity and builds the buttons, the ray and the markers' container. */
    public void attachActivity(final ToolsCaptureActivity activity) {
        this.activity = activity;
        inflate(context, R.layout.scan_top_view, this);
        rayView = findViewById(R.id.scan_ray);
        guide = findViewById(R.id.scan_guide);
        guide.topView = this;
        torchButton = findViewById(R.id.scan_torch);
        torchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = topViewCallback != null && topViewCallback.toggleTorch();
                torchButton.setSelected(on);
                torchButton.setText(on ? R.string.scan_torch_on : R.string.scan_torch_off);
            }
        });
        findViewById(R.id.scan_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                albumResultListener = new ToolsCaptureActivity.AlbumResultHandler(activity);
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 2);
            }
        });
        // the page asks for the device number instead of a code
        findViewById(R.id.scan_input_number).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.useDeviceInput = true;
                activity.finish();
            }
        });
    }

    /** The scan window in this view's pixels. */
    public Rect getScanRegion() {
        int side = Math.min(getWidth(), getHeight()) * 7 / 10;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The scan window in the pixels of a previewWidth x previewHeight camera frame, for a preview stretched over a
     * viewWidth x viewHeight view and turned by the camera's orientation (0, 90, 180 or 270 degrees clockwise);
     * null, the whole frame, when the preview size is not known.
     */
    public Rect getScanRectByPreview(int previewWidth, int previewHeight, int viewWidth, int viewHeight,
                                     int statusBarHeight, int orientation) {
        if (previewWidth <= 0 || previewHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        Rect w = getScanRegion();
        float l = (float) w.left / viewWidth;
        float t = (float) w.top / viewHeight;
        float r = (float) w.right / viewWidth;
        float b = (float) w.bottom / viewHeight;
        float[] f;
        switch (orientation) {
            case 90:
                f = new float[]{t, 1 - r, b, 1 - l};
                break;
            case 180:
                f = new float[]{1 - r, 1 - b, 1 - l, 1 - t};
                break;
            case 270:
                f = new float[]{1 - b, l, 1 - t, r};
                break;
            default:
                f = new float[]{l, t, r, b};
        }
        return new Rect(Math.round(f[0] * previewWidth), Math.round(f[1] * previewHeight),
                Math.round(f[2] * previewWidth), Math.round(f[3] * previewHeight));
    }

    /** The same for a camera whose orientation is not known: the usual 90 degrees of a back camera. */
    public Rect getScanRectByCamera(Camera camera, int viewWidth, int viewHeight) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return getScanRectByPreview(size.width, size.height, viewWidth, viewHeight, 0, 90);
    }

    public void onPreviewShow() {
        if (rayView != null && rayView.getAnimation() == null) {
            RayAnimation animation = new RayAnimation(rayView, 0);
            animation.setDuration(2000);
            animation.setRepeatCount(RayAnimation.INFINITE);
            rayView.startAnimation(animation);
        }
    }

    public void onGetAvgGray(int gray) {
    }

    /** A code that fills little of the frame: zoom in once, in ZoomStep's ten steps. */
    public void onGetMaProportion(float proportion) {
        ZoomController zoom = activity == null ? null : activity.resultHolder;
        if (proportion > 0 && proportion < SMALL_CODE_PROPORTION && zoom != null && !zoom.zooming) {
            ZoomController.setZooming(zoom, true);
            ZoomController.handler.post(new ZoomStep(zoom, 0, ZOOM_TARGET));
        }
    }

    public void onGetMaProportionAndSource(float proportion, int source) {
        onGetMaProportion(proportion);
    }

    /** Marks each code found; may be called from any thread. */
    public void showScanResults(final MaScanResult[] results, boolean fromAlbum) {
        post(new Runnable() {
            @Override
            public void run() {
                if (guide != null) {
                    guide.show(results);
                }
            }
        });
    }

    /** The code the user tapped is the result. */
    public void onCodeSelected(BQCScanResult[] results) {
        if (activity != null && results.length > 0) {
            activity.scanResultText = ((MaScanResult) results[0]).text;
            ToolsCaptureActivity.setCodeScanned(activity, true);
            activity.finish();
        }
    }

    /** Back first takes the markers away, when some are shown. */
    public boolean handleBackPressed() {
        return guide != null && guide.clear();
    }

    public void onDestroy() {
        if (rayView != null) {
            rayView.clearAnimation();
        }
        activity = null;
    }
}
