package com.lornetec.live800lib.sdk.sender;

import android.text.TextUtils;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.sdk.request.ChatSurveyConverter;
import com.lornetec.live800lib.sdk.request.RequestConverter;
import com.lornetec.live800lib.sdk.request.RobotEndConverter;
import com.lornetec.live800lib.sdk.request.RobotEvaluateConverter;
import com.lornetec.live800lib.sdk.request.RobotPredictionConverter;
import com.lornetec.live800lib.sdk.request.RobotSwitchToOperatorConverter;
import com.lornetec.live800lib.sdk.request.RobotTextConverter;
import com.lornetec.live800lib.sdk.request.media.FileMessageConverter;
import com.lornetec.live800lib.sdk.request.media.ImageMessageConverter;
import com.lornetec.live800lib.sdk.request.media.VideoMessageConverter;
import com.lornetec.live800lib.sdk.request.media.VoiceMessageConverter;
import com.lornetec.live800lib.util.GsonHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息内容到请求 JSON：有转换器的类型交给转换器，其余按字段直接序列化；空文本得到 null
 */
class MessageSerializer {

    private static final Map<Class<?>, RequestConverter> converters = new LinkedHashMap<>();

    static {
        converters.put(LIVChatSurveyMessage.class, new ChatSurveyConverter());
        converters.put(LIVRobotEndMessage.class, new RobotEndConverter());
        converters.put(LIVRobotEvaluateMessage.class, new RobotEvaluateConverter());
        converters.put(LIVRobotPredictionMessage.class, new RobotPredictionConverter());
        converters.put(LIVRobotSwitchToOperatorMessage.class, new RobotSwitchToOperatorConverter());
        converters.put(LIVRobotTextMessage.class, new RobotTextConverter());
        converters.put(LIVChatImageMessage.class, new ImageMessageConverter());
        converters.put(LIVChatVoiceMessage.class, new VoiceMessageConverter());
        converters.put(LIVChatVideoMessage.class, new VideoMessageConverter());
        converters.put(LIVChatFileMessage.class, new FileMessageConverter());
    }

    @SuppressWarnings("unchecked")
    static String toJson(LIVMessageContent content) {
        if (content instanceof LIVChatTextMessage && TextUtils.isEmpty(((LIVChatTextMessage) content).getContent())
                || content instanceof LIVRobotTextMessage && TextUtils.isEmpty(((LIVRobotTextMessage) content).getUploadText())) {
            return null;
        }
        RequestConverter converter = converters.get(content.getClass());
        return converter != null ? converter.convert(content) : GsonHolder.getGson().toJson(content);
    }
}
