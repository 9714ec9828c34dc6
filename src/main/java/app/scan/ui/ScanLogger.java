/*
 * Adapts the scan service's logger to Android's Log and prefixes each tag with [scan]. Info,
 * warning and the two-argument error go to Log. Verbose, debug and the error with a throwable
 * build strings but write nothing. The logger reports debuggable as true and app-inside as false.
 * It accepts every StringBuilder as valid and returns a new StringBuilder on each request.
 */
package app.scan.ui;

import android.util.Log;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class ScanLogger implements MPaasLogger.BqcLogger {
    @Override
    public void d(String tag, StringBuilder sb) {
        new StringBuilder().append("[scan]").append(tag);
        sb.toString();
    }

    @Override
    public void e(String tag, StringBuilder sb) {
        Log.e("[scan]" + tag, sb.toString());
    }

    @Override
    public void e(String tag, StringBuilder sb, Throwable tr) {
        new StringBuilder().append("[scan]").append(tag);
        sb.toString();
    }

    @Override
    public StringBuilder getLocalStringBuilder() {
        return new StringBuilder();
    }

    @Override
    public void i(String tag, StringBuilder sb) {
        Log.i("[scan]" + tag, sb.toString());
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
    public void v(String tag, StringBuilder sb) {
        new StringBuilder().append("[scan]").append(tag);
        sb.toString();
    }

    @Override
    public void w(String tag, StringBuilder sb) {
        Log.w("[scan]" + tag, sb.toString());
    }

    @Override
    public boolean checkStringBuilderValid(StringBuilder stringBuilder) {
        return true;
    }
}
