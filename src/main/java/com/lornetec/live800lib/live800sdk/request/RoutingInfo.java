package com.lornetec.live800lib.live800sdk.request;

/**
 * 机器人回复带的转人工路由信息
 */
public class RoutingInfo {
}
