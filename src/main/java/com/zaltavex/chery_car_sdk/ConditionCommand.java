package com.zaltavex.chery_car_sdk;

/**
 * Package-private. Names are case-sensitive: the Fog and Air constants start with an uppercase
 * letter, so name lookups must use that casing.
 */
enum ConditionCommand {
    //远程空调打开/关闭:open/close
    //远程空调 主驾配置:leftAiryOnH/L/Off
    // 远程空调 副驾配置: rightAiryOnH/L/Off
    // 远程空调 主驾座椅加热:leftHeatingOnH/L/Off
    // 远程空调 副驾座椅加热:rightHeatingOnH/L/Off
    //远程前风挡除雾开启/关闭:FogClearFOn/Off
    // 远程后风挡除雾开启/关闭:FogClearBOn/Off
    // 远程空气净化开启/关闭:AirClearOn/Off
    open, close,
    leftAiryOnH, leftAiryOnL, leftAiryOff,
    leftHeatingOnH, leftHeatingOnL, leftHeatingOff,
    rightAiryOnH, rightAiryOnL, rightAiryOff,
    rightHeatingOnH, rightHeatingOnL, rightHeatingOff,
    FogClearFOn, FogClearFOff,
    FogClearBOn, FogClearBOff,
    AirClearOn, AirClearOff,

}
