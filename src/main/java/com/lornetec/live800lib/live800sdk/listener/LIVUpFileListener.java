/*
 * Callbacks for a file upload, including progress updates and failure with a LIVError.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.error.LIVError;

/**
 * 文件上传结果：成功时得到服务端的 mediaId
 */
public interface LIVUpFileListener {
    void onSendMessageSuccess(String mediaId);

    void onSendMessageProgress(int progress);

    void onSendMessageError(LIVError error);
}
