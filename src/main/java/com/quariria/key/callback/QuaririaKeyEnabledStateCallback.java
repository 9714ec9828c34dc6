package com.quariria.key.callback;

import com.quariria.key.exception.QuaririaException;

/** onSuccess gets 0 when the key is enabled, 1 when it is not. */
public interface QuaririaKeyEnabledStateCallback {

    void onSuccess(int state);

    void onError(QuaririaException e);
}
