package com.quariria.security.callback;

/** The outcome of installing the TA. */
public interface ResultCallback {
    void onSuccess();

    void onError(Exception error);
}
