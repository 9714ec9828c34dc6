package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * 机器人语音回复
 */
public class LIVRobotVoiceMessage extends LIVRobotMessage {
}
