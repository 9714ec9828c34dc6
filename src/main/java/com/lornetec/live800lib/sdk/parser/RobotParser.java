package com.lornetec.live800lib.sdk.parser;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

import org.json.JSONObject;

/**
 * 把一种机器人回复解析成消息内容
 */
public interface RobotParser {
    LIVMessageContent parse(JSONObject content);
}
