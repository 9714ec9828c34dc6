/*
 * Generic callback carrying either a typed response or a Throwable.
 */
package com.cyderen.sdk.charge;

public interface IBmCallback<T> {
    void onSuccess(T response);

    void onFail(Throwable t);
}
