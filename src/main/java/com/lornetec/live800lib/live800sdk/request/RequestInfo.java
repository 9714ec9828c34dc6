package com.lornetec.live800lib.live800sdk.request;

/**
 * 访客进入会话时附带的请求信息
 */
public class RequestInfo {
}
