/*
 * Base holder variant whose constructor only stores the parameters and logs the device's hardware
 * name at debug level.
 */
package camera.compat;

import android.hardware.Camera;
import android.os.Build;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class DefaultCompatSupplements extends BaseCompatSupplements {
	
	public DefaultCompatSupplements(final Camera.Parameters parameters) {
		super(parameters);
		MPaasLogger.d("DefaultCompatibleSupplements", new Object[]{"adjustContrast: hardware=", Build.HARDWARE});
	}

}
