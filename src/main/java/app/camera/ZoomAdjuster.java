/*
 * Changes the camera zoom by a relative step when run, keeping the result between zero and 60
 * percent of the device's maximum zoom level. Integer.MIN_VALUE serves as a special zoom-out
 * request. After applying the level, it sends the matching zoom ratio to the scan controller and
 * records the level in the scan state; failures are logged and reported with the requested delta.
 */
package app.camera;

import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.behavior.WalletBury;

import java.util.List;

public class ZoomAdjuster implements Runnable{

    /** The manager. */
    public final CameraManager manager;
    
    /** The zoom delta. */
    public final int zoomDelta;
    
    /**
     * Instantiates a new zoom adjuster.
     *
     * @param manager the manager
     * @param zoomDelta the zoom delta
     */
    public ZoomAdjuster(CameraManager manager, int zoomDelta) {
        this.manager = manager;
        this.zoomDelta = zoomDelta;
    }
    
    @Override
    public void run() {
        try {
            if (manager.device == null) {
                return;
            }
            Camera.Parameters params = manager.device.getParameters();
            // With a device maximum of 30, the cap is (int)(18 + 0.5) = 18; the lower bound always
            // evaluates to 0.
            int maxZoom = (int) (0.6f * params.getMaxZoom() + 0.5);
            int minZoom = (int) (0.0f * params.getMaxZoom() + 0.5);

            // to zoom out
            if (zoomDelta == Integer.MIN_VALUE) {
                // If the zoom is above 0 it drops to 0; when it is already at 0 the target stays
                // at the cap, so repeated requests alternate between 0 and the cap.
                if (params.getZoom() > minZoom) {//当前zoom值大于最小值
                    maxZoom = minZoom;
                }
            } else {
                // zoomDelta is a percentage of the cap: a current zoom of 5, a delta of 20 and a
                // cap of 18 give (int)(5 + 3.6) = 8, and the result is then clamped to 0..cap.
                int computedZoom = (int)(params.getZoom() + zoomDelta * 0.01 * maxZoom);
                if (computedZoom < maxZoom) {
                    maxZoom = computedZoom;
                }
                if (maxZoom < minZoom) {
                    maxZoom = minZoom;
                }
            }

            MPaasLogger.d("CameraManager", new Object[]{"The object Zoom is ",maxZoom});
            // 支持变焦才设置
            if(params.isZoomSupported()) {
                params.setZoom(maxZoom);
                manager.device.applyParameters(params);
                // 通知扫码控制器当前的zoom值
                if(manager.scanController != null) {
                    float zoomRatio = 1.0f ;
                    List<Integer> zoomRatios = params.getZoomRatios();
                    // Zoom ratios are listed per level in hundredths, so the lookup is used only
                    // when there is one entry per level; an entry of 150 becomes 1.5, and
                    // otherwise 1.0 is reported.
                    if(zoomRatios != null && zoomRatios.size() == params.getMaxZoom() + 1) {
                        int multiply = zoomRatios.get(maxZoom);
                        zoomRatio = (float)multiply * 1.0f / 100 ;
                    }
                    manager.scanController.setEngineExtInfo("zoom", zoomRatio);
                    MPaasLogger.e("CameraManager", new Object[]{"Camera1 setZoomParameter current zoomRatio= ",zoomRatio});
                }
                if(manager.scanCodeState != null) {
                    manager.scanCodeState.setZoom(maxZoom);
                }
            }
        } catch (Exception e) {
            WalletBury.addWalletBury("recordSetZoomException", new Class[]{int.class},
                    new Object[]{zoomDelta});
            MPaasLogger.e("CameraManager", new Object[] { "SetZoomParameters : ", zoomDelta }, e);
        }
    }

}
