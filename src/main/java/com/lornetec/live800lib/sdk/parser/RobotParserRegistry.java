package com.lornetec.live800lib.sdk.parser;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotVideoMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionMessage;
import com.lornetec.live800lib.util.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * MessageSender 自己不解析的机器人回复类型，按 msgType 找解析器
 */
public class RobotParserRegistry {

    private static final RobotParserRegistry INSTANCE = new RobotParserRegistry();
    private final Map<String, RobotParser> parsers = new HashMap<>();

    private RobotParserRegistry() {
        parsers.put("robotVideo", content -> GsonHolder.getGson().fromJson(content.toString(), LIVRobotVideoMessage.class));
        parsers.put("infoCollection", content -> GsonHolder.getGson().fromJson(content.toString(), InfoCollectionMessage.class));
    }

    public static RobotParserRegistry getInstance() {
        return INSTANCE;
    }

    public RobotParser getParser(String msgType) {
        return parsers.get(msgType);
    }
}
