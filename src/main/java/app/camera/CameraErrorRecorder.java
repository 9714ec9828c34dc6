/*
 * Reacts to camera errors: while inProgress is false, it logs the error code, drops its camera
 * reference and reports the code with the milliseconds elapsed since openedAt.
 */
package app.camera;

import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.behavior.WalletBury;

import camera.CameraDevice;

public class CameraErrorRecorder extends CameraDevice.ErrorListener {
    public CameraDevice camera;
    public boolean inProgress;
    public long openedAt;

    @Override
    public void onErrorProxy(int error, CameraDevice camera) {
    	// Errors that arrive while inProgress is true are ignored entirely.
    	if (!inProgress) {
    		MPaasLogger.d("CameraPreControl", new Object[] { "onError:", Integer.valueOf(error) });
	    	this.camera = null;
	    	WalletBury.addWalletBury("recordErrorBeforeTakeOver",
	    			new Class[] { int.class, long.class }, new Object[] {
	    	    	        Integer.valueOf(error),
	    	    	        Long.valueOf(System.currentTimeMillis() - this.openedAt)
	    	    	});
	    }
    }
}
