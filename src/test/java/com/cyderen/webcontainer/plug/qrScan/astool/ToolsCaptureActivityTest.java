/*
 * Tests the scan screen that a web page opens through the scanCode bridge call. Before each test a
 * back camera (id 0) and a front camera (id 1) are registered, and the CameraFrames.SETTING
 * property names the picture the camera sees, with empty meaning nothing. open starts the screen
 * from a page, keeping the page's web view and the screen's controller in fields; answer then runs
 * the main looper until the screen finishes or five seconds pass, tears the screen down and
 * returns the last script the page evaluated. The tests cover codes seen by the camera, album
 * pictures, permission and camera dialogs, the torch, and the scan-region arithmetic.
 */
package com.cyderen.webcontainer.plug.qrScan.astool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.ebanma.windvane.jsbridge.WVCallBackContext;
import android.ebanma.windvane.webview.WVWebView;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.bqcscanservice.CameraFrames;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.cyderen.sdk.charge.R;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.BaseScanTopView;
import com.cyderen.webcontainer.util.QrScanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.scan.ui.MaScanResultCallback;
import bridge.BridgeApiPlugin;
import scan.album.AlbumResultTask;
import start.ScanCommands;

/**
 * The 360x640 dp screen sets the scan-region numbers checked in scanRegionFromPreviewSize; native
 * graphics lets the code pictures be drawn and read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsCaptureActivityTest {

    /**
     * Set by open; answer reads the page's reply from it.
     */
    WVWebView webView;
    /**
     * Set by open; run and answer use it to check for finishing and to tear the screen down.
     */
    ActivityController<ToolsCaptureActivity> scan;

    @Before
    public void cameras() {
        camera(Camera.CameraInfo.CAMERA_FACING_BACK, 0);
        camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 1);
        // Empty, so the camera sees nothing until a test chooses a picture.
        System.setProperty(CameraFrames.SETTING, "");
    }

    static void camera(int facing, int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Both cameras report orientation 90, the rotation used in the 90-degree scan-rect case.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    static File codes(String... texts) throws Exception {
        File file = File.createTempFile("codes", ".png");
        // Writes one code for each text into the PNG; with no texts the picture has no code, as in
        // albumPictureWithoutCodeKeepsScanning.
        ScanCommands.writeCodes(file, texts);
        return file;
    }

    /** Opens the scan screen as the page's scanCode does, the camera looking at picture (null: nothing). */
    ToolsCaptureActivity open(File picture, boolean granted) {
        // Set before the screen is built, so the camera sees this picture from its first frame.
        System.setProperty(CameraFrames.SETTING, picture == null ? "" : picture.getPath());
        if (granted) {
            // Without this grant a test answers the permission request itself through
            // onRequestPermissionsResult.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Activity page = Robolectric.setupActivity(Activity.class);
        webView = new WVWebView(page);
        BridgeApiPlugin plugin = new BridgeApiPlugin();
        plugin.initialize(page, webView);
        // The callback id "scan" is why every expected answer starts with
        // __windvane_callback("scan".
        plugin.execute("scanCode", "{}", new WVCallBackContext(webView, "BanmaWebApi", "scan"));
        // The scan screen is built from the intent the bridge call started from the page.
        scan = Robolectric.buildActivity(ToolsCaptureActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        return scan.get();
    }

    /** Lets the camera run until the screen finishes or a few seconds pass, then closes it; the page's answer. */
    String answer() throws InterruptedException {
        run(5000);
        // Tearing the screen down lets any answer it gives while closing reach the page before the
        // script is read.
        scan.pause().stop().destroy();
        return page(webView);
    }

    void run(long ms) throws InterruptedException {
        // Stops early once the screen finishes, so a quick decode does not wait the whole time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !scan.get().isFinishing(); ) {
            Thread.sleep(10);
            // idleFor also moves the looper clock 10 ms forward, so delayed tasks come due as they
            // would in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** What the page was answered. */
    static String page(WVWebView webView) {
        // Runs posted tasks first, so an answer posted to the main thread reaches the web view
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    static String success(String text) {
        return "__windvane_callback(\"scan\",true,{\"ret\":\"HY_SUCCESS\",\"data\":\"" + text + "\"})";
    }

    static final String FAILURE = "__windvane_callback(\"scan\",false,{\"ret\":\"扫码失败\"})";

    AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void codeInFrameGoesToPage() throws Exception {
        open(codes("charge pile 42"), true);
        assertEquals(success("charge pile 42"), answer());
    }

    @Test
    public void twoCodesGiveTheFirstDecoded() throws Exception {
        open(codes("pile-1", "pile-2"), true);
        String answer = answer();
        // The answer may name either code, since which one is decoded first is not fixed.
        assertTrue(answer, answer.equals(success("pile-1")) || answer.equals(success("pile-2")));
    }

    @Test
    public void noCodeThenBackAnswersFailure() throws Exception {
        ToolsCaptureActivity activity = open(null, true);
        run(500);
        // With nothing in view the screen stays open, and only the back press then brings the
        // failure answer.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(FAILURE, answer());
    }

    @Test
    public void albumPictureWithCode() throws Exception {
        ToolsCaptureActivity activity = open(null, true);
        run(300);
        activity.findViewById(R.id.scan_album).performClick();
        // The album button opens ACTION_PICK for a result; the picked picture's URI comes back as
        // the result intent's data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(codes("album-code"))));
        assertEquals(success("album-code"), answer());
    }

    @Test
    public void grantedThroughTheDialogCameraReadsAfterAlbumCancelled() throws Exception {
        ToolsCaptureActivity activity = open(null, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED, sent for request code 1 after the grant above, so the camera
        // can start.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        run(300);
        activity.findViewById(R.id.scan_album).performClick();
        // the album covers the screen, then comes back cancelled
        scan.pause();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        scan.resume();
        // The picture is switched only after the resume, so a read of "after-album" shows the
        // camera runs again after the album was cancelled.
        System.setProperty(CameraFrames.SETTING, codes("after-album").getPath());
        assertEquals(success("after-album"), answer());
    }

    @Test
    public void torchToggles() throws Exception {
        ToolsCaptureActivity activity = open(null, true);
        run(300);
        TextView torch = activity.findViewById(R.id.scan_torch);
        torch.performClick();
        assertTrue(torch.isSelected());
        assertEquals("Torch: on", torch.getText().toString());
        // The torch sets the camera's flash mode to torch as well as selecting the button and
        // changing its text.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.scanService.getCamera().getParameters().getFlashMode());
        torch.performClick();
        // A second click turns the torch off again.
        assertFalse(activity.scanService.isTorchOn());
    }

    @Test
    public void enterNumberInsteadOfScanning() throws Exception {
        // The camera sees "not-taken", but the number-entry button answers first, with
        // clickButtonTitle in place of data.
        open(codes("not-taken"), true).findViewById(R.id.scan_input_number).performClick();
        assertEquals("__windvane_callback(\"scan\",true,{\"ret\":\"HY_SUCCESS\",\"clickButtonTitle\":\"inputDeviceNumber\"})",
                answer());
    }

    @Test
    public void cameraPermissionRefused() throws Exception {
        ToolsCaptureActivity activity = open(codes("never-read"), false);
        // -1 is PERMISSION_DENIED; the screen shows the camera-permission dialog, and its positive
        // button leads to the failure answer.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        AlertDialog dialog = dialog();
        assertEquals("Scanning needs the camera permission.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(FAILURE, answer());
    }

    @Test
    public void missingBackCameraRescansWithTheFront() throws Exception {
        // Only a front camera is left, at id 0, so the screen offers to scan with it.
        ShadowCamera.clearCameraInfo();
        camera(Camera.CameraInfo.CAMERA_FACING_FRONT, 0);
        open(codes("front-code"), true);
        AlertDialog dialog = dialog();
        assertEquals("The back camera is not available. Scan with the front camera?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(success("front-code"), answer());
    }

    @Test
    public void scanRegionFromPreviewSize() throws Exception {
        BaseScanTopView top = open(null, true).topView;
        // On a 360x640 screen the region is a 252 px square: left (360 - 252) / 2 = 54, top 194,
        // centred on 320, half the height.
        assertEquals(new Rect(54, 194, 306, 446), top.getScanRegion());
        // the back camera turned 90 degrees: the view's top is the frame's left
        assertEquals(new Rect(194, 72, 446, 408), top.getScanRectByPreview(640, 480, 360, 640, 0, 90));
        // With no rotation the view maps onto the 640x480 frame by 640/360 across and 480/640
        // down: 54 becomes 96, 306 becomes 544, 194 becomes 146 and 446 becomes 335; turned 90
        // degrees, the view's top 194..446 is kept and its sides scale by 480/360, so 54..306
        // becomes 72..408.
        assertEquals(new Rect(96, 146, 544, 335), top.getScanRectByPreview(640, 480, 360, 640, 0, 0));
        // A zero preview size gives no rect.
        assertNull(top.getScanRectByPreview(0, 0, 360, 640, 0, 90));
    }

    @Test
    public void engineResultTakesTheFirstCodeAndEmptyKeepsTheScreen() throws Exception {
        ToolsCaptureActivity activity = open(null, true);
        run(300);
        // An empty result still sets codeScanned, but it does not finish the screen or answer the
        // page.
        new MaScanResultCallback(activity).onResultMa(results());
        assertTrue(activity.codeScanned);
        assertFalse(activity.isFinishing());
        // With two results the first one's text is sent, and the screen finishes.
        new MaScanResultCallback(activity).onResultMa(results("first", "second"));
        assertTrue(activity.isFinishing());
        assertEquals(success("first"), answer());
    }

    static MultiMaScanResult results(String... texts) {
        MultiMaScanResult multi = new MultiMaScanResult();
        // Sized to the texts, so results() with no arguments gives an empty array.
        multi.maScanResults = new MaScanResult[texts.length];
        for (int i = 0; i < texts.length; i++) {
            multi.maScanResults[i] = new MaScanResult();
            multi.maScanResults[i].text = texts[i];
        }
        return multi;
    }

    @Test
    public void resultFlags() {
        Activity host = Robolectric.setupActivity(Activity.class);
        WVWebView webView = new WVWebView(host);
        WVCallBackContext callback = new WVCallBackContext(webView, "BanmaWebApi", "scan");
        QrScanUtil.qrScan(host, callback);
        // An empty code with the second flag true answers the failure script.
        QrScanUtil.notifyScanResult("", true, false);
        assertEquals(FAILURE, page(webView));
        // A marker script: if it is still the last one read, nothing more was sent to the page.
        webView.evaluateJavascript("cleared", null);
        // With the second flag false nothing reaches the page, even though there is a code.
        QrScanUtil.notifyScanResult("code", false, false);
        assertEquals("cleared", page(webView));
    }

    @Test
    public void albumPictureWithoutCodeKeepsScanning() throws Exception {
        ToolsCaptureActivity activity = open(null, true);
        activity.findViewById(R.id.scan_album).performClick();
        // Run directly on the test thread, a picture without a code and a missing file each leave
        // codeScanned and cameraBusy false and the screen open.
        new AlbumResultTask(activity.topView, Uri.fromFile(codes())).run();
        new AlbumResultTask(activity.topView, Uri.fromFile(new File("/no/such/picture.png"))).run();
        assertFalse(activity.codeScanned);
        assertFalse(activity.cameraBusy);
        assertFalse(activity.isFinishing());
    }
}
