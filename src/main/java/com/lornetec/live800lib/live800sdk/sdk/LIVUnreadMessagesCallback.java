/*
 * Result of an unread count query: onSuccess receives the count, and onFailed receives a message.
 */
package com.lornetec.live800lib.live800sdk.sdk;

/**
 * 离线消息条数的结果，在主线程回调
 */
public interface LIVUnreadMessagesCallback {
    void onSuccess(int count);

    void onFailed(String message);
}
