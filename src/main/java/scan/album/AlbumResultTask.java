/*
 * Decodes an image picked from the album, runs the picture engine's multi-code detection on it,
 * and hands the codes it finds to the capture activity. run() reads the view's context and album
 * listener, opens the Uri through the content resolver and decodes it into a Bitmap. It then
 * reaches the activity through the listener and marks a code as scanned and the camera as busy. It
 * also stops the background scanner and shows every result on the top view. When at least one code
 * exists, it stores the first code's text, flags album use and finishes the activity.
 */
package scan.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.BaseScanTopView;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.ToolScanTopView;
import com.cyderen.webcontainer.util.BmLog;

import java.io.InputStream;

import app.scan.engine.ScanController;

public class AlbumResultTask implements Runnable {

    public final BaseScanTopView view;
    public final Uri             uri;

    public AlbumResultTask(BaseScanTopView view, Uri uri) {
        this.view = view;
        this.uri = uri;
    }

    @Override
    public void run() {

        Context context = view.context;
        Bitmap bitmap;
        // Any exception while opening, decoding or closing the stream leaves bitmap null, and that
        // null is still passed to the engine below.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        // The engine result may be null, and so may its results array; both are checked before the
        // activity is touched.
        MultiMaScanResult multi = new MaPictureEngineServiceImpl().processMultiMa(bitmap, 4, false);
        ToolScanTopView.AlbumResultListener listener = view.albumResultListener;
        if (listener != null && multi != null) {
            MaScanResult[] maScanResults = multi.maScanResults;
            if (maScanResults != null) {
                // The listener belongs to the capture activity, which takes the first code as its result
                ToolsCaptureActivity activity = ((ToolsCaptureActivity.AlbumResultHandler) listener).activity;
                BmLog.d("ToolsCaptureActivity", "onAlbumResult mares:" + maScanResults);
                ToolsCaptureActivity.setCodeScanned(activity, true);
                ToolsCaptureActivity.setCameraBusy(activity, true);
                ScanController scanController = activity.backgroundHandler;
                if (scanController != null) {
                    scanController.stopScan();
                }
                BaseScanTopView topView = activity.topView;
                if (topView != null) {
                    topView.showScanResults(maScanResults, true);
                }
                // With an empty results array, scanning is still stopped and results are still
                // shown, but no text is stored and the activity stays open.
                if (maScanResults.length > 0) {
                    String text = maScanResults[0].text;
                    BmLog.d("ToolsCaptureActivity", "ScanResult onAlbumResult -" + text);
                    activity.scanResultText = text;
                    ToolsCaptureActivity.setUseAlbum(activity, true);
                    activity.finish();
                }
            }
        }
    }
}
