/*
 * Checked exception with a message, passed to WriteCallback.onWriteFailure.
 */
package com.quariria.key.components.dependence.bluetooth.io.exception;

public class WriteFailure extends Exception {
    public WriteFailure(String message) {
        super(message);
    }
}
