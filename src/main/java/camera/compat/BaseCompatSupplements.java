/*
 * Holds a camera's parameters for device-specific subclasses. It also looks up whether a value
 * appears among the supported options.
 */
package camera.compat;

import android.hardware.Camera;
import android.text.TextUtils;

public abstract class BaseCompatSupplements {
	
	public Camera.Parameters mParameters;
	
	public boolean contrastSupported;
	
	public BaseCompatSupplements(final Camera.Parameters parameters) {
		this.mParameters = parameters;
	}
	
	/**
	 * Returns expected only when some entry matches it, and returns null for a null array, an
	 * empty array or no match.
	 */
	public String findSupported(final String expected, final String[] supportedValues) {
		if (supportedValues == null || supportedValues.length == 0) {
			return null;
		}
		for (String supportedValue: supportedValues) {
			if (TextUtils.equals(supportedValue, expected)) {
				return expected;
			}
		}
		return null;
	}
	
}
