/*
 * Sets the camera zoom to an absolute percentage of the device's maximum zoom level when run and
 * applies it. It then sends the matching zoom ratio to the scan controller and the level to the
 * scan state. Failures are logged and reported with the requested value.
 */
package app.camera;

import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.behavior.WalletBury;

import java.util.List;

public class ZoomSetter implements Runnable{

    /** The manager. */
    public final CameraManager manager;
    
    /** The zoom value. */
    public final int zoomValue;
    
    /**
     * Instantiates a new zoom setter.
     *
     * @param manager the manager
     * @param zoomValue the zoom value
     */
    public ZoomSetter(CameraManager manager, int zoomValue) {
        this.manager = manager;
        this.zoomValue = zoomValue;
    }
    
    @Override
    public void run() {
        try {
            if (manager.device == null) {
                return;
            }
            Camera.Parameters params = manager.device.getParameters();

            float maxZoomRatio = 0.6f;
            // Values from 0 to 60 are used as a percentage, negative values give 0, and anything
            // above 60 keeps the 0.6 default; the float comparison places the int 60 inside the
            // range.
            if(zoomValue >= 0F && zoomValue < 60.000004F) {
                maxZoomRatio = (float)zoomValue * 1.0f / 100.0F ;
            } else if(zoomValue < 0F) {
                maxZoomRatio = 0F;
            }

            // With zoomValue 25 and a device maximum of 30, this gives (int)(7.5 + 0.5) = 8.
            int maxZoom = (int) (maxZoomRatio * params.getMaxZoom() + 0.5);

            MPaasLogger.d("CameraManager", new Object[]{"The object Zoom is ",maxZoom});
            if(params.isZoomSupported()) {
                params.setZoom(maxZoom);
                manager.device.applyParameters(params);
                // 通知扫码控制器当前的zoom值
                if(manager.scanController != null) {
                    float zoomRatio = 1.0f ;
                    List<Integer> zoomRatios = params.getZoomRatios();
                    // This is the same ratio lookup as in ZoomAdjuster: entries are hundredths per
                    // level and are used only when there is one per level, otherwise 1.0 is
                    // reported.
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
                    new Object[]{zoomValue});
            MPaasLogger.e("CameraManager", new Object[] { "SetZoomParameters : ", zoomValue }, e);
        }
    }

}
