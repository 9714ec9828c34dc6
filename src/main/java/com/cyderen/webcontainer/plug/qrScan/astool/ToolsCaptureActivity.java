/*
 * Runs a full-screen camera scanning screen. onCreate chooses a SurfaceView preview when the
 * hardware renderer property reads skiagl, and a TextureView otherwise. It then builds the scan
 * service, its camera handler and a ScanController, and opens the camera once camera and storage
 * permissions are granted. The camera callback onParametersSetted stores the camera token and
 * calls startPreview, which waits for both configured parameters and a display surface before
 * posting engine registration and scan-type tasks to the controller's handler. windowState becomes
 * -1 in onPause, and the callbacks check it to skip work while paused. onDestroy reports the scan
 * result through QrScanUtil and then releases the service, loggers, controller thread and shared
 * executor.
 */
package com.cyderen.webcontainer.plug.qrScan.astool;

import app.scan.engine.EnableScanTask;
import app.scan.engine.InitScanTask;
import app.scan.engine.ScanEngineRegistration;
import app.scan.engine.ResetTask;
import app.scan.engine.ScanController;
import app.scan.engine.ScanNoopTask;
import app.scan.engine.SetScanTypeTask;
import app.sdk.core.qr.scan.executor.ScanExecutor;
import scan.album.AlbumResultTask;
import app.scan.ui.CancelDialogListener;
import app.scan.ui.FinishDialogListener;
import app.scan.ui.RescanDialogListener;
import app.scan.ui.ScanLogListener;
import app.scan.ui.ScanLogger;
import app.scan.ui.ScanSurfaceCallback;
import scan.zoom.SupportedDevices;
import scan.zoom.ZoomController;
import scan.log.core.ImageLog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.cyderen.sdk.charge.R;
import com.cyderen.webcontainer.plug.qrScan.widget.APTextureView;
import com.cyderen.webcontainer.plug.qrScan.widget.ScanType;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.BaseScanTopView;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.ToolScanTopView;
import com.cyderen.webcontainer.util.BmLog;
import com.cyderen.webcontainer.util.QrScanUtil;
import com.cyderen.webcontainer.util.ThreadPoolManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The activity also serves as ScanController's scan target; autoStartScan hands it to InitScanTask
 * in both roles.
 */
public class ToolsCaptureActivity extends Activity implements ScanController.ScanTarget {

    public static final int DEFAULT_CODE = 0;

    public ScanType scanType = ScanType.SCAN_MA;
    public BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.DEFAULT;

    /**
     * Set when a scan start is attempted, in onCreate or on permission grant, and cleared in
     * onPause; onResume restarts scanning only while it is false.
     */
    public boolean autoScanStarted = false;

    public MPaasScanService scanService;
    public CameraHandler cameraHandler;
    public ScanController backgroundHandler;
    public APTextureView textureView;
    public SurfaceView surfaceView;
    public BaseScanTopView topView;

    /**
     * Set to true just before autoStartScan runs, even if that call then throws; onPause closes
     * the camera and stops the scan only when this is true.
     */
    public boolean cameraOpened = false;
    public ZoomController resultHolder;
    /**
     * 0 before the first resume, 1 after onResume, -1 after onPause; several camera callbacks
     * return early on -1.
     */
    public int windowState = 0;
    /**
     * When true, switchScanTypeWithoutCheck no longer enables scanning, onResume does not restart,
     * and onDestroy reports scanResultText instead of null.
     */
    public boolean codeScanned = false;
    public String scanResultText = null;
    public boolean useAlbum = false;
    /**
     * When true, onDestroy reports scanResultText with the device-input flag set, whatever
     * codeScanned holds.
     */
    public boolean useDeviceInput = false;
    /**
     * Set on the UI thread by onParametersSetted; startPreview does nothing until this is true.
     */
    public boolean parametersSetted;
    public boolean cameraBusy;
    /**
     * Stays -1 until onParametersSetted delivers a token; onPause passes whatever value it holds
     * to cameraHandler.release.
     */
    public long cameraToken = -1L;

    /**
     * Chosen in onCreate from the renderer check; it decides which preview view is shown and which
     * branch startPreview takes.
     */
    public boolean useNewSurface = false;
    /**
     * The SurfaceView branch of startPreview proceeds only once this holder is non-null.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * Computed on the first preview frame and reused afterwards, because onPreviewFrameShow fills
     * it only while it is null.
     */
    public Rect scanRegion;

    /**
     * Pixel height of the system status bar, left at 0 when the dimension resource is missing; it
     * feeds getScanRectByPreview.
     */
    public int statusBarHeight = 0;

    /** Whether the v2 top view is used instead of the v1 one */
    public boolean useTopViewV2 = true;

    /**
     * camera callbacks
     */
    public BQCScanCallback scanCallback = new BQCScanCallback() {
        @Override
        public void onPreOpenCamera() {
        }

        @Override
        public void onCameraOpened() {
            if (windowState == -1) { //pause
                return;
            }
        }

        @Override
        public void onCameraReady() {
        }

        @Override
        public void onCameraClose() {
        }

        // Unless paused or finishing, shows a dialog on the UI thread. The exact message
        // "Requested camera does not exist" offers cancel or rescan; any other error offers only
        // OK, which goes to FinishDialogListener.
        @Override
        public void onError(final BQCScanError bqcError) {
            StringBuilder sb = new StringBuilder();
            sb.append("onError()");
            sb.append(",error=").append(bqcError.msg);
            if (windowState == -1) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            //1.back camera error。
            //2.generic camera error（while open camera happens no fatal errors，you might show a toast or a dialog，then close the activity）

            if (TextUtils.equals(bqcError.msg, "Requested camera does not exist")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolsCaptureActivity activity = ToolsCaptureActivity.this;
                        String message = activity.getString(R.string.bm_web_container_back_camera_error_msg);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(message)
                                .setNegativeButton(activity.getString(R.string.bm_web_container_back_camera_error_cancel),
                                                   new CancelDialogListener(activity))
                                .setPositiveButton(activity.getString(R.string.bm_web_container_back_camera_error_btn),
                                                   new RescanDialogListener(activity));
                        builder.show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolsCaptureActivity activity = ToolsCaptureActivity.this;
                        String message = activity.getString(R.string.bm_web_container_camera_open_error);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(message)
                                .setPositiveButton(activity.getString(R.string.bm_web_container_ok),
                                                   new FinishDialogListener(activity));
                        builder.show();
                    }
                });
            }
        }

        @Override
        public void onEngineLoadSuccess() {
        }

        @Override
        public void onSurfaceUpdated() {
            // do nothing now
        }

        @Override
        public void onParametersConfirmed() {
        }

        @Override
        public void onParametersSetted(
                final long cameraToken
        ) {
            // Skipped once finishing. Otherwise the token, the flag and startPreview run in order
            // on the UI thread; startPreview returns without effect until the flag is set, so this
            // call is what starts the preview once parameters are ready.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolsCaptureActivity.this.cameraToken = cameraToken;
                        setParametersSetted(ToolsCaptureActivity.this, true);
                        startPreview();
                    }
                });
            }
        }

        @Override
        public void onSetEnable() {
        }

        @Override
        public void onStartingPreview() {
        }

        @Override
        public void onPreviewFrameShow() {
            if (windowState == -1) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            // topView.post runs the region setup on the UI thread, where the preview view sizes
            // are read.
            topView.post(new Runnable() {
                @Override
                public void run() {
                    // On-screen size of whichever preview view is in use, TextureView or
                    // SurfaceView, matching useNewSurface.
                    int width = 0;
                    int height = 0;
                    if (!useNewSurface) {
                        width = textureView.getWidth();
                        height = textureView.getHeight();
                    } else {
                        width = surfaceView.getWidth();
                        height = surfaceView.getHeight();
                    }

                    // The service may return null for these values; each null is later replaced by
                    // 0.
                    Integer previewWidth = (Integer) scanService.getCameraParam(
                            "Preview_Width");
                    Integer previewHeight = (Integer) scanService.getCameraParam(
                            "Preview_Height");
                    Integer cameraOrientation = (Integer) scanService.getCameraParam(
                            "Camera_Rotate_Orientation");

                    //set scan region
                    topView.onPreviewShow();
                    // Only the first frame-show callback computes the region; later frames reuse
                    // the cached rectangle.
                    if (null == scanRegion) {
                        if (!useTopViewV2) {
                            scanRegion = topView.getScanRectByCamera(scanService.getCamera(), width, height);
                        } else {
                            // For example, if Preview_Width is unavailable, viewWidth becomes 0
                            // while the view size still comes from the on-screen view.
                            int viewWidth = previewWidth == null ? 0 : previewWidth.intValue();
                            int viewHeight = previewHeight == null ? 0 : previewHeight.intValue();

                            int orientation = cameraOrientation == null ? 0 : cameraOrientation.intValue();

                            //set scan region
                            scanRegion = topView.getScanRectByPreview(viewWidth, viewHeight,
                                                   width, height, statusBarHeight, orientation);

                        }
                    }

                    // The cached region and the top view's focus rectangle are pushed to the
                    // service on every frame-show callback.
                    scanService.setScanRegion(scanRegion);
                    Rect focusArea = topView.getScanRegion();
                    scanService.setFocusArea(focusArea);
                }
            });
        }

        @Override
        public void onFirstFrameRecognized() {
        }

        @Override
        public void onCameraFrameRecognized(
                boolean clearData,
                long dataCode
        ) {

        }

        @Override
        public void onCameraErrorResult(
                int result
        ) {

        }

        @Override
        public void onCameraManualFocusResult(
                boolean focusSuccess
        ) {

        }

        @Override
        public void onCameraAutoFocus(
                boolean success
        ) {

        }

        @Override
        public void onSurfaceAvaliable() {
            // Ignored while paused; otherwise it tells the camera handler that a surface is ready.
            if (windowState == -1) {
                return;
            }

            if (scanService != null) {
                cameraHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onOuterEnvDetected(
                boolean start
        ) {

        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        @Override
        public String getBizToken() {
            return null;
        }
    };

    /**
     * 处理Torch的callback
     */
    public ToolScanTopView.TopViewCallback torchListener = new ToolScanTopView.TopViewCallback() {

        // Flips the torch and returns the state read back from the service after the change, not
        // the requested value; returns false when there is no service.
        @Override
        public boolean toggleTorch() {
            MPaasScanService mpaasScanService = scanService;
            if (mpaasScanService != null) {
                boolean isModeTorch = mpaasScanService.isTorchOn();
                scanService.setTorch(!isModeTorch);
                return scanService.isTorchOn();
            }

            return false;

        }
    };

    /** Takes the code decoded from an album picture for this activity. */
    public static class AlbumResultHandler implements ToolScanTopView.AlbumResultListener {
        public final ToolsCaptureActivity activity;

        public AlbumResultHandler(ToolsCaptureActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * This and the three static setters below write a field on the given activity and return the
     * written value; onParametersSetted uses setParametersSetted.
     */
    public static boolean setUseAlbum(ToolsCaptureActivity activity, boolean useAlbum) {
        activity.useAlbum = useAlbum;
        return useAlbum;
    }

    public static boolean setParametersSetted(ToolsCaptureActivity activity, boolean parametersSetted) {
        activity.parametersSetted = parametersSetted;
        return parametersSetted;
    }

    public static boolean setCameraBusy(ToolsCaptureActivity activity, boolean cameraBusy) {
        activity.cameraBusy = cameraBusy;
        return cameraBusy;
    }

    public static boolean setCodeScanned(ToolsCaptureActivity activity, boolean codeScanned) {
        activity.codeScanned = codeScanned;
        return codeScanned;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped before logging; only request code 2 goes to album
        // decoding.
        if (data == null) {
            return;
        }
        BmLog.e("ToolsCaptureActivity", "onActivityResult  data: " + data.getData());
        if (2 == requestCode) {
            getDataFromAlbum(data);
        }
    }

    /**
     * 处理图片结果信息
     *
     * @param datas 图片返回的Intent数据
     */
    private void getDataFromAlbum(
            Intent datas
    ) {
        // Decoding runs on the shared ScanExecutor only if the top view is attached to an
        // activity. If onDestroy has already nulled the executor, the picture is dropped with a
        // warning.
        Uri selected = datas.getData();
        BaseScanTopView view = topView;
        if (view != null && view.activity != null) {
            AlbumResultTask task = new AlbumResultTask(view, selected);
            ThreadPoolExecutor executor = ScanExecutor.executor;
            if (executor != null) {
                executor.execute(task);
            } else {
                Log.w("ScanExecutor", "Executor is dead", new Throwable());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The top view gets the first chance to consume the back press; the activity finishes only
        // if it declines.
        if (topView != null && topView.handleBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState
    ) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Keeps the screen on and turns it on while scanning.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(0, 0);
        setTheme(android.R.style.Theme_NoTitleBar);
        // On supported devices with API 21 or later, layout extends under a transparent status
        // bar, which is why statusBarHeight is measured below.
        if (SupportedDevices.isSupported()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        setContentView(R.layout.activity_scan);

        // getIdentifier returns 0 when the system dimension is absent, leaving statusBarHeight at
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) { //加载不存在内容时，返回值小于等于0
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        boolean supportSkia = false;
        // On API 26 or later, reads the system property debug.hwui.renderer through reflection.
        // Only the exact value "skiagl" selects the SurfaceView path; a reflection failure is
        // logged and keeps the TextureView path.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Class skiaClass = Class.forName("android.os.SystemProperties");
                Method method = skiaClass.getMethod("get",
                                                    new Class[]{String.class});
                Object renderType = method.invoke(null,
                                                  new Object[]{"debug.hwui.renderer"});
                if (!TextUtils.isEmpty((String) renderType)
                        && TextUtils.equals((String) renderType, "skiagl")) {
                    supportSkia = true;
                }
            } catch (IllegalAccessException e) {
                Log.e("skiaGlUsedDetect", "IllegalAccessException error");
            } catch (InvocationTargetException e) {
                Log.e("skiaGlUsedDetect", "InvocationTargetException error");
            } catch (ClassNotFoundException e) {
                Log.e("skiaGlUsedDetect", "ClassNotFoundException error");
            } catch (NoSuchMethodException e) {
                Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
            }
        }

        this.useNewSurface = supportSkia;

        // Creates the shared static executor used for album decoding; onDestroy shuts it down and
        // sets it to null.
        ScanExecutor.executor = ThreadPoolManager
                .createExecutor(3, 3, 60, 128);
        MPaasLogger.d("ScanExecutor", new String[]{"Open Successfully"});

        resultHolder = new ZoomController(this);

        // The service learns the surface choice as "yes" or "no" under scan_use_new_surface before
        // its camera handler is fetched.
        scanService = new MPaasScanServiceImpl();
        scanService.serviceInit(null);
        Map<String, String> cameraConfig = new HashMap<String, String>();
        cameraConfig.put("scan_use_new_surface", useNewSurface ? "yes" : "no");

        scanService.setServiceParameters(cameraConfig);

        cameraHandler = scanService.getCameraHandler();
        // ScanController owns a handler thread; the tasks posted to backgroundHandler.handler run
        // there in posting order.
        backgroundHandler = new ScanController();
        backgroundHandler.setScanService(scanService);

        if (null != scanService) {
            scanService.setTraceLogger(new ScanLogger());
        }
        ImageLog.logger = new ScanLogListener();
        // Starts the camera only when both camera and storage reads are granted. Otherwise
        // permissions are requested with code 1, and onRequestPermissionsResult resumes the flow.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED
        ) {
            cameraOpened = true;
            autoScanStarted = true;
            try {
                // Id 0 is not CAMERA_FACING_FRONT, so autoStartScan leaves
                // CameraHandler.mConsiderContext untouched.
                autoStartScan(0);
            } catch (Exception e) {
                Log.e("ToolsCaptureActivity", "autoStartScan: Exception " + e.getMessage());
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);
        }

        // Loggers registered here are removed in onDestroy.
        MPaasLogger.registerBqcLogger(new BqcLogAdapter());
        ImageLog.logger = new ScanLogAdapter();
        StringBuilder sb = new StringBuilder();
        sb.append("mUseNewSurface= ").append(useNewSurface);
        // Only the view matching useNewSurface is made visible; startPreview checks textureView or
        // surfaceHolder on the same flag.
        if (useNewSurface) {
            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.getHolder().addCallback(new ScanSurfaceCallback(this));
        } else {
            textureView = (APTextureView) findViewById(R.id.textureView);
            textureView.setVisibility(View.VISIBLE);
        }
        // Returns without effect unless parametersSetted is already true; otherwise
        // onParametersSetted triggers the real start.
        startPreview();

        // The top view is picked after the camera start, then linked to the torch callback and to
        // this activity.
        if (!useTopViewV2) {
            topView = (BaseScanTopView) findViewById(R.id.top_view_v1);
        } else {
            topView = (BaseScanTopView) findViewById(R.id.top_view_v2);
        }
        topView.setVisibility(View.VISIBLE);
        topView.setTopViewCallback(torchListener);
        topView.attachActivity(this);

    }

    @Override
    public void onDestroy() {
        // The result is reported before teardown. Device input and a scanned code pass
        // scanResultText; otherwise null text is reported as a failure.
        BmLog.d("ToolsCaptureActivity", "onDestroy- inputDevNO.:" + useDeviceInput + ",Succ: " + codeScanned);
        if (useDeviceInput) {
            QrScanUtil.notifyScanResult(scanResultText, useAlbum, true);
        } else if (codeScanned) {
            QrScanUtil.notifyScanResult(scanResultText, useAlbum, false);
        } else {
            QrScanUtil.notifyScanResult(null, useAlbum, false);
        }
        // Teardown follows the result report: service shutdown, logger removal, controller reset,
        // top-view cleanup and executor shutdown.
        super.onDestroy();

        if (scanService != null) {
            scanService.serviceOut(null);
        }

        ImageLog.logger = null;

        MPaasLogger.unRegisterBqcLogger();

        if (backgroundHandler != null) {
            // quitSafely lets messages already due in the queue finish, so the reset posted just
            // before it still runs.
            backgroundHandler.handler.post(new ResetTask(backgroundHandler));
            backgroundHandler.handlerThread.quitSafely();
        }

        if (topView != null) {
            topView.onDestroy();
        }

        if (null != resultHolder) {
            // Drops the zoom controller's back reference to this activity.
            resultHolder.activity = null;
        }

        // The static executor is set to null only if shutdownNow does not throw; later album picks
        // then log "Executor is dead".
        ThreadPoolExecutor executor = ScanExecutor.executor;
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdownNow();
                MPaasLogger.d("ScanExecutor", new String[]{"Shutdown Successfully : "});
                ScanExecutor.executor = null;
            } catch (Exception e) {
                MPaasLogger.e("ScanExecutor", new String[]{"Shutdown executor failed"});
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the window paused before releasing the camera, so the callbacks that check
        // windowState stop updating the UI.
        windowState = -1;
        // Cleared so the next onResume restarts scanning.
        autoScanStarted = false;

        if (cameraOpened) {
            cameraHandler.closeCamera();
            backgroundHandler.stopScan();
        }

        if (scanService != null) {
            if (cameraHandler != null) {
                // Releases with the token from onParametersSetted, or -1 if none arrived.
                cameraHandler.release(cameraToken);
            }
        }

        if (null != backgroundHandler) {
            backgroundHandler.handler.post(new ScanNoopTask(backgroundHandler));
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Only request code 1 is handled, and only the CAMERA entry is inspected. A denied storage
        // read does not stop the scan.
        if (1 == requestCode && null != permissions && null != grantResults) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                    // A denied camera shows a dialog whose OK finishes the activity; the loop
                    // stops at that entry.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // no camera permission
                        if (!isFinishing()) {
                            String message = getString(R.string.bm_web_container_camera_no_permission);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(getString(R.string.bm_web_container_ok),
                                                       new FinishDialogListener(this));
                            builder.show();
                        }
                        break;
                    } else {
                        // A granted camera follows the same start path as onCreate.
                        cameraOpened = true;
                        autoScanStarted = true;
                        try {
                            autoStartScan(0);
                        } catch (Exception e) {
                            Log.e("ToolsCaptureActivity", "autoStartScan: Exception " + e.getMessage());
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        windowState = 1;
        // Recreates the controller with the current service if none exists.
        if (null == backgroundHandler) {
            backgroundHandler = new ScanController();
            backgroundHandler.setScanService(scanService);
        }

        // Restarts only if scanning was not already started since the last pause, no code was scanned,
        // and the views were set up and the camera opened (in onCreate or on the permission grant).
        // The first resume after onCreate skips this because autoScanStarted is still true.
        if (!autoScanStarted && !codeScanned
                && topView != null && cameraOpened) {
            try {
                autoStartScan(0);
            } catch (Exception e) {
                BmLog.e("ToolsCaptureActivity", "autoStartScan: Exception " + e.getMessage());
            }
        }
    }

    /**
     * Both branches require parametersSetted, plus textureView or surfaceHolder for their surface.
     * Each attaches the display, signals the surface, ensures a controller exists, posts engine
     * registration, then forces the current scan and engine type to be reapplied.
     */
    public final void startPreview() {
        if (!useNewSurface) {
            if (textureView != null && parametersSetted) {
                scanService.setDisplay(textureView);
                cameraHandler.onSurfaceViewAvailable();

                if (null == backgroundHandler) {
                    backgroundHandler = new ScanController();
                    backgroundHandler.setScanService(scanService);
                }
                backgroundHandler.handler.post(new ScanEngineRegistration(backgroundHandler));
                switchScanType(scanType, engineType, true);
            }
        } else {
            if (parametersSetted && surfaceHolder != null) {
                if (null == backgroundHandler) {
                    backgroundHandler = new ScanController();
                    backgroundHandler.setScanService(scanService);
                }
                scanService.setDisplay(surfaceView);
                cameraHandler.onSurfaceViewAvailable();

                backgroundHandler.handler.post(new ScanEngineRegistration(backgroundHandler));
                switchScanType(scanType, engineType, true);
            }
        }
    }

    /**
     * 设置镜头的放大倍数
     *
     * @param newzoom
     */
    public void setZoom(
            final int newzoom
    ) {
        if (scanService != null) {
            scanService.setZoom(newzoom);
        }
    }

    /**
     * 切换需要扫描的类型与引擎类型。
     *
     * @param scan_type       machine readable code
     * @param engineTypeParam external or builtin engine
     * @param forceRestart    isForce
     */
    public void switchScanType(
            final ScanType scan_type,
            final BQCCameraParam.MaEngineType engineTypeParam,
            boolean forceRestart
    ) {
        // For example, with scanType SCAN_MA and forceRestart false, asking for SCAN_MA again does
        // nothing, while forceRestart true always reapplies.
        if (forceRestart || scanType != scan_type) {
            if (scanService != null) {
                switchScanTypeWithoutCheck(scan_type, engineTypeParam);
            }
        }
    }

    /**
     * 切换需要扫描的类型与引擎类型。
     *
     * @param scan_type       machine readable code
     * @param engineTypeParam external or builtin engine
     */
    private void switchScanTypeWithoutCheck(
            final ScanType scan_type,
            final BQCCameraParam.MaEngineType engineTypeParam
    ) {
        // Scanning stops before the type changes; the set-type task is posted ahead of the enable
        // task, so the handler thread runs them in that order.
        backgroundHandler.stopScan();

        scanType = scan_type;
        engineType = engineTypeParam;

        backgroundHandler.handler.post(
                new SetScanTypeTask(backgroundHandler, scan_type, engineTypeParam));
        // Enabling is skipped while the camera is busy or once a code was scanned.
        if (!cameraBusy && !codeScanned) {
            backgroundHandler.handler.post(new EnableScanTask(backgroundHandler));
        }
    }

    public final void autoStartScan(
            final int cameraId
    ) {
        // Only a front-facing id sets the static mConsiderContext flag; nothing here resets it for
        // later back-camera starts.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            CameraHandler.mConsiderContext = true;
        }
        // The handler is initialised with this activity's callbacks before InitScanTask is queued
        // and before the camera is configured and opened.
        cameraHandler.init(this, scanCallback, cameraId);
        backgroundHandler.handler.post(new InitScanTask(backgroundHandler, this, this));
        Map<String, Object> cameraconfigParams = new HashMap<String, Object>();
        cameraconfigParams.put("support_picture_size", "no");
        cameraconfigParams.put("enable_compatible", "no");
        cameraconfigParams.put("merge_camera_param", ",,,,yes,,no,wx,,");
        cameraconfigParams.put("key_support_frame_callback", "yes");

        cameraHandler.configAndOpenCamera(cameraconfigParams);
        // Scanning is enabled right away unless cameraBusy is set.
        if (!cameraBusy) {
            scanService.setScanEnable(true);
        }
    }

}
