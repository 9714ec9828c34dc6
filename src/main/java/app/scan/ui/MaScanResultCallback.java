/*
 * Receives decoder events from the MA scan engine for one capture activity. Brightness and
 * code-size readings go to the activity's top view when there is one. Position, blur, stage and
 * result-type events are ignored. A decoded code marks the activity as scanned and stops scanning
 * on the background controller. If the activity is still alive, the callback then stores the first
 * result's text and finishes the activity. onMaCodeInterceptor returns false for every list.
 */
package app.scan.ui;

import android.app.Activity;

import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.BaseScanTopView;
import com.cyderen.webcontainer.util.BmLog;

import java.util.List;

import app.scan.engine.AudioCheckTask;

public class MaScanResultCallback implements MaScanCallback, IOnMaSDKDecodeInfo {

    public final ToolsCaptureActivity activity;

    public MaScanResultCallback(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetAvgGray(int gray) {
        BaseScanTopView topView = this.activity.topView;
        if (topView != null) {
            topView.onGetAvgGray(gray);
        }
    }

    @Override
    public void onGetMaProportion(float proportion) {
        BaseScanTopView topView = this.activity.topView;
        if (topView != null) {
            topView.onGetMaProportion(proportion);
        }
    }

    @Override
    public void onGetMaProportionAndSource(float proportion, int source) {
        BaseScanTopView topView = this.activity.topView;
        if (topView != null) {
            topView.onGetMaProportionAndSource(proportion, source);
        }
    }

    @Override
    public void onGetMaPosition(int x, int y, int size) {
        // nothing
    }

    @Override
    public void onLostMaPosition() {
        // nothing
    }

    @Override
    public void onScanResultType(int type, MultiMaScanResult multiMaScanResult) {
        // nothing
    }

    @Override
    public void onGetWhetherFrameBlurSVM(boolean blur, long j, long j2) {
        // nothing
    }

    @Override
    public void onGetWhetherFrameBlur(float f, float f2, boolean blur) {
        // nothing
    }

    @Override
    public void onGetRecognizeStage(int stage) {
        // nothing
    }

    @Override
    public void onResultMa(MultiMaScanResult multiMaScanResult) {
        // The scanned flag is set before the finishing checks, so it is set even when the activity
        // is already finishing.
        ToolsCaptureActivity.setCodeScanned(this.activity, true);
        if (this.activity.backgroundHandler != null) {
            this.activity.backgroundHandler.stopScan();
            // The audio check is queued behind stopScan's posted task on the same handler, so it
            // runs after scanning has been switched off.
            this.activity.backgroundHandler.handler.post(new AudioCheckTask(this.activity.backgroundHandler));
        }
        Activity hostActivity = this.activity;
        if (hostActivity != null && !hostActivity.isFinishing()) {
            // With the V2 top view, the camera is closed here and stopScan is posted a second
            // time. The camera release also runs here, but only when the activity has a scan
            // service.
            if (this.activity.useTopViewV2) {
                this.activity.cameraHandler.closeCamera();
                if (this.activity.backgroundHandler != null) {
                    this.activity.backgroundHandler.stopScan();
                }
                if (this.activity.scanService != null) {
                    this.activity.cameraHandler.release(this.activity, this.activity.cameraToken);
                }
            }
            MaScanResult[] scanResults = multiMaScanResult.maScanResults;
            // Only the first result's text is kept, so other codes from the same frame are
            // dropped; an empty or null array leaves the activity open.
            if (scanResults != null && scanResults.length > 0) {
                String text = scanResults[0].text;
                BmLog.d("ToolsCaptureActivity", "ScanResult -" + text);
                this.activity.scanResultText = text;
                ToolsCaptureActivity.setUseAlbum(this.activity, false);
                this.activity.finish();
            }
        }
    }

    @Override
    public boolean onMaCodeInterceptor(List<String> list) {
        return false;
    }
}
