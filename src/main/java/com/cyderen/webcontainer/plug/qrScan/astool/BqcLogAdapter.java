/*
 * Routes the scan service's logger calls to Android Log. e, i and w write the built text at their
 * level, while d, v and the three-argument e drop it. The adapter reports a debuggable environment
 * that is not inside the app, treats any builder as valid, and hands out a fresh builder on each
 * request.
 */
package com.cyderen.webcontainer.plug.qrScan.astool;

import android.util.Log;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class BqcLogAdapter implements MPaasLogger.BqcLogger {
	@Override
	public void d(String tag, StringBuilder msg) {
		String text = msg.toString();
	}

	@Override
	public void e(String tag, StringBuilder msg) {
		Log.e(tag, msg.toString());
	}

	@Override
	public boolean checkStringBuilderValid(StringBuilder stringBuilder) {
		return true;
	}

	@Override
	public StringBuilder getLocalStringBuilder() {
		// Each call returns a new builder, so no instance is shared between calls.
		return new StringBuilder();
	}

	@Override
	public void i(String tag, StringBuilder msg) {
		Log.i(tag, msg.toString());
	}


	@Override
	public boolean isAppInside() {
		return false;
	}

	@Override
	public boolean isDebuggable() {
		return true;
	}

	@Override
	public void v(String tag, StringBuilder msg) {
		String text = msg.toString();
	}

	@Override
	public void w(String tag, StringBuilder msg) {
		Log.w(tag, msg.toString());
	}

	@Override
	public void e(String tag, StringBuilder msg, Throwable e) {
	}
}
