/* Stand-in for the mPaaS scan monitor (not served): the torch failure. */
package com.alipay.mobile.bqcscanservice.monitor;

public class ScanExceptionHandler {

    public static class TorchException extends Exception {
        public final boolean torchOn;
        public final int code;

        public TorchException(boolean torchOn, int code, String message) {
            super(message);
            this.torchOn = torchOn;
            this.code = code;
        }
    }
}
