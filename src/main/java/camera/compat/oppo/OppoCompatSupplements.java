/*
 * Subclass in the oppo package whose constructor stores the parameters and logs the device
 * hardware name at debug level.
 */
package camera.compat.oppo;

import android.hardware.Camera;
import android.os.Build;

import camera.compat.BaseCompatSupplements;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class OppoCompatSupplements extends BaseCompatSupplements {
	
	public OppoCompatSupplements(final Camera.Parameters parameters) {
		super(parameters);
		MPaasLogger.d("OppoCompatibleSupplements", new Object[]{"adjustContrast: hardware=", Build.HARDWARE});
	}
}
