/*
 * Callback for API results: a typed result or the failure's exception.
 */
package com.cyderen.topsdk;

public interface BaseTopApiCallback<T> {

    void onFail(Exception e);

    void onSuccess(T result);
}
