/*
 * Receives a command's outcome as a result map or a CarError.
 */
package com.zaltavex.chery_car_sdk;

import java.util.Map;

public interface CarCallback {

    /** Success callback. */
    void onSuccess(Map<String, Object> map);

    /** Error callback. */
    void onError(CarError error);
}
