package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * 机器人通知转人工的事件
 */
public class LIVRobotSwitchToOperatorMessage extends LIVRobotMessage {
}
