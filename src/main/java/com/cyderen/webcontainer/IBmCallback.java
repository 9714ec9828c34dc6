/*
 * Callback receiving either a typed result or an optional failure Throwable.
 */
package com.cyderen.webcontainer;

import androidx.annotation.Nullable;

public interface IBmCallback<T> {
    void onSuccess(T result);
    void onFail(@Nullable Throwable tr);
}
