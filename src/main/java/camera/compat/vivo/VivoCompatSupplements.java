/*
 * Subclass in the vivo package whose constructor stores the parameters and logs the device
 * hardware name at debug level.
 */
package camera.compat.vivo;

import android.hardware.Camera;
import android.os.Build;

import camera.compat.BaseCompatSupplements;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class VivoCompatSupplements extends BaseCompatSupplements {
	
	public VivoCompatSupplements(final Camera.Parameters parameters) {
		super(parameters);
		MPaasLogger.d("VivoCompatibleSupplements", new Object[]{"adjustContrast: hardware=", Build.HARDWARE});
	}
}
