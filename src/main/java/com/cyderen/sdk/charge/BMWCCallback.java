/*
 * Receives a result as an integer code plus a response string.
 */
package com.cyderen.sdk.charge;

public interface BMWCCallback {
    void onResponse(int code, String response);
}
