package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 结束机器人会话
 */
public class LIVRobotEndMessage extends LIVMessageContent {
}
