package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * 机器人的业务引导回复
 */
public class LIVCSRobotPredictionMessage extends LIVRobotMessage {
}
