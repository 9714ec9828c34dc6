/*
 * Process-wide singleton that turns stored messages into display items and HTML text into
 * spannables. The converter map is filled once in the private constructor and only read
 * afterwards. convert looks up the converter by the exact runtime class of the message content and
 * falls back to NullMessageConverter.
 */
package com.lornetec.live800lib.sdk.chat;

import android.text.Html;
import android.text.SpannableString;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;
import com.lornetec.live800lib.live800sdk.message.cusmessage.LIVChatProduct2Message;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotVideoMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVTextAndImageMessage;
import com.lornetec.live800lib.sdk.converter.AbstractMessageConverter;
import com.lornetec.live800lib.sdk.converter.NullMessageConverter;
import com.lornetec.live800lib.sdk.converter.ProductMessageConverter;
import com.lornetec.live800lib.sdk.converter.RobotNewsMessageConverter;
import com.lornetec.live800lib.sdk.converter.RobotTextMessageConverter;
import com.lornetec.live800lib.sdk.converter.RobotVideoMessageConverter;
import com.lornetec.live800lib.sdk.converter.SurveyMessageConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话页面的展示：消息内容按类型交给对应的转换器，富文本转成 Spannable
 */
public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();
    /**
     * Keyed by exact class, so a subclass of a registered content type finds no entry and goes to
     * nullConverter.
     */
    private final Map<Class<?>, AbstractMessageConverter> converters = new HashMap<>();
    private final AbstractMessageConverter nullConverter = new NullMessageConverter();

    private ChatManager() {
        // Registration order does not matter, but a second put for the same class would replace
        // the first converter.
        converters.put(LIVRobotTextMessage.class, new RobotTextMessageConverter());
        converters.put(LIVTextAndImageMessage.class, new RobotNewsMessageConverter());
        converters.put(LIVRobotVideoMessage.class, new RobotVideoMessageConverter());
        converters.put(LIVChatSurveyMessage.class, new SurveyMessageConverter());
        converters.put(LIVChatProduct2Message.class, new ProductMessageConverter());
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public SpannableString toSpannable(String content) {
        // A null content becomes an empty string so Html.fromHtml never gets null; this
        // two-argument form with FROM_HTML_MODE_LEGACY needs API level 24.
        return new SpannableString(Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * 没有转换器的类型得到 null
     */
    public IMessage convert(Message message) {
        // A message whose getMessageContent() returns null throws NullPointerException here,
        // before any converter runs.
        AbstractMessageConverter converter = converters.get(message.getMessageContent().getClass());
        return (converter == null ? nullConverter : converter).convert(message);
    }
}
