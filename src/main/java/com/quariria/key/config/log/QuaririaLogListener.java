package com.quariria.key.config.log;

/** Receives the SDK's log lines by level once logging is enabled. */
public class QuaririaLogListener {

    public void i(String tag, String msg) {
    }

    public void d(String tag, String msg) {
    }

    public void w(String tag, String msg) {
    }

    public void v(String tag, String msg) {
    }

    public void e(String tag, String msg) {
    }

    public void f(String tag, String msg) {
    }
}
