/*
 * Subclass in the mi package whose constructor stores the parameters and logs the device hardware
 * name at debug level.
 */
package camera.compat.mi;

import android.hardware.Camera;
import android.os.Build;

import camera.compat.BaseCompatSupplements;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class MiCompatSupplements extends BaseCompatSupplements {
	
	public MiCompatSupplements(final Camera.Parameters parameters) {
		super(parameters);
		MPaasLogger.d("MiCompatibleSupplements", new Object[]{"adjustContrast: hardware=", Build.HARDWARE});
	}
}
