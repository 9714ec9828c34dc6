package com.cyderen.topsdk;

/**
 * When set, BaseTopApiClient signs with this instead of using appSecret.
 */
public interface ISecureSignature {

    /**
     * 签名
     *
     * @param appKey 应用key
     * @param content 待签名内容
     */
    String sign(String appKey, String content);
}
