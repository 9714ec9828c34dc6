package com.cyderen.sdk.charge;

/**
 * 运行环境配置，可以选择Debug环境、Qa 环境或者Release环境
 */
public enum BMWCNetworkEnvironment {
    /** Debug环境 */
    BMWCNetworkEnvironmentDebug,
    /** Qa 环境 */
    BMWCNetworkEnvironmentQA,
    /** Release环境 */
    BMWCNetworkEnvironmentRelease
}
