package com.quariria.key.components.dependence.okhttp.listener;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;

/**
 * The answer to one key-server request, on the main thread.
 */
public interface DisposeDataListener {
    void onSuccess(Object responseObject);

    void onFailure(OkHttpException failureEvent);
}
