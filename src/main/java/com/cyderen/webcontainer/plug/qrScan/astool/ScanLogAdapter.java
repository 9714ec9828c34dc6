/*
 * Forwards image-log errors and warnings to Android Log under the caller's tag and drops verbose
 * messages.
 */
package com.cyderen.webcontainer.plug.qrScan.astool;

import android.util.Log;

import scan.log.core.ImageLog;

public class ScanLogAdapter implements ImageLog.Logger {

	@Override
	public void error(String TAG, String text) {
		Log.e(TAG, text);
	}

	@Override
	public void warn(String TAG, String text) {
		Log.w(TAG, text);
	}

	@Override
	public void verbose(String TAG, String text) {
	}

}
