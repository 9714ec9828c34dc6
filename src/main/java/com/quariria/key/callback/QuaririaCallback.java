/*
 * Reports the outcome of an SDK operation: success with no value, or failure carrying a
 * QuaririaException.
 */
package com.quariria.key.callback;

import com.quariria.key.exception.QuaririaException;

public interface QuaririaCallback {

    void onSuccess();

    void onError(QuaririaException e);
}
