/*
 * Wraps MessageSender's plain, media and robot sends so that messages are written through the
 * message SQL module before sending and again from the sender's callbacks, then forwards each
 * callback to the caller's listener. Plain sends are filtered by persistMessageIfNeeded, which
 * skips event messages and prediction, chat-status and event contents. Robot sends are filtered by
 * persistRobotMessageIfNeeded, which skips switch-to-operator, evaluate and prediction contents.
 * Media sends save without any filter. Each public method first rejects a null message, content or
 * listener with IllegalArgumentException, and a successful non-robot, non-event send marks the
 * stored conversation as having sent a message.
 */
package com.lornetec.live800lib.sdk.chat;

import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.MessageSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVEventMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatStatusMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVCSRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.sdk.sender.MessageSender;

/**
 * 消息相关服务类
 */
public class ChatMessageService {

    /**
     * Shared filter for plain sends. A null message throws, and an event-flagged message returns
     * before the content is read. Only contents that are not prediction, chat-status or event
     * messages reach saveData. It is called before sending and from every sender callback, so one
     * message can be passed to saveData more than once.
     */
    private void persistMessageIfNeeded(Message message) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        // Because this test comes before the content null check, an event message with no content
        // returns here instead of throwing.
        if (message.isEventMsg()) {
            // 事件消息无需持久化
            return;
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        LIVMessageContent msgContent = message.getMessageContent();
        if (!(msgContent instanceof LIVRobotPredictionMessage)
                && !(msgContent instanceof LIVChatStatusMessage)
                && !(msgContent instanceof LIVEventMessage)) {
            SQLModule.getInstance().getMessageSQLModule().saveData(message);
        }
    }

    public void sendMessage(Message message, final LIVSendMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        // Saving here stores the message before any sender callback runs; the start callback then
        // passes it through the same filter again.
        persistMessageIfNeeded(message);

        MessageSender.getInstance().sendMessage(message, new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
                if (message.isEventMsg()) {
                    // 事件消息不持久化，也不通知监听
                    return;
                }
                LIVMessageContent msgContent = message.getMessageContent();

                persistMessageIfNeeded(message);

                // Chat-status messages still go through persistMessageIfNeeded, which drops them,
                // but the caller is not told that their send started. Their success and error are
                // still forwarded.
                if (msgContent instanceof LIVChatStatusMessage) {
                    return;
                }
                listener.onSendMessageStart(message);
            }

            @Override
            public void onSendMessageSuccess(Message message) {
                // The conversation flag and the extra save apply only to non-robot, non-event
                // messages. The caller's listener is notified in every case, including event
                // messages.
                if (!(message.getMessageContent() instanceof LIVRobotMessage)) {
                    if (!message.isEventMsg()) {
                        Conversation conversation = SQLModule.getInstance().getConversationForDB();
                        if (conversation != null) {
                            conversation.setHasSendMsg(true);
                            // The save is nested under the conversation check, so when no
                            // conversation is stored the message is not saved again on success.
                            persistMessageIfNeeded(message);
                        }
                    }
                }
                listener.onSendMessageSuccess(message);
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                // No status is changed before this save, and the type filter still applies. Unlike
                // the start callback, an event message's error is passed on to the listener.
                persistMessageIfNeeded(message);
                listener.onSendMessageError(message, error);
            }
        });
    }

    public void sendMediaMessage(Message message, final LIVSendMediaMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        // Media sends use no type filter. The captured module saves the message before sending and
        // in every callback except progress.
        final MessageSQLModule messageSQLModule = SQLModule.getInstance().getMessageSQLModule();
        messageSQLModule.saveData(message);

        MessageSender.getInstance().sendMediaMessage(message, new LIVSendMediaMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
                messageSQLModule.saveData(message);
                listener.onSendMessageStart(message);
            }

            @Override
            public void onSendMessageSuccess(Message message) {
                // Status 6 is set before saving, so the stored copy carries it. The conversation
                // flag is set whether or not a conversation row exists to receive it.
                message.setSentStatus(6);

                if (!(message.getMessageContent() instanceof LIVRobotMessage) && !message.isEventMsg()) {
                    Conversation conversation = SQLModule.getInstance().getConversationForDB();
                    if (conversation != null) {
                        conversation.setHasSendMsg(true);
                    }
                }

                messageSQLModule.saveData(message);
                listener.onSendMessageSuccess(message);
            }

            @Override
            public void onSendMessageProgress(Message message, int progress) {
                // Progress is only forwarded and never touches the database.
                listener.onSendMessageProgress(message, progress);
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                message.setSentStatus(7);
                // 更新消息发送状态
                messageSQLModule.saveData(message);

                listener.onSendMessageError(message, error);
            }
        });
    }

    public void sendRobotMessage(Message message, final LIVSendRobotMessageListener listener) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        if (message.getMessageContent() == null) {
            throw new IllegalArgumentException("message content is null.");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener is null.");
        }

        // The robot filter is used instead, so the event flag and chat-status contents play no
        // part on this path.
        persistRobotMessageIfNeeded(message);

        MessageSender.getInstance().sendRobotMessage(message, new LIVSendRobotMessageListener() {
            @Override
            public void onSendMessageStart(Message sendMessage) {
                // The status is set to 5 before the save, so the stored copy reflects it.
                sendMessage.setSentStatus(5);

                persistRobotMessageIfNeeded(sendMessage);

                listener.onSendMessageStart(sendMessage);
            }

            @Override
            public void onSendMessageSuccess(Message sendMessage, Message receiveMessage) {
                sendMessage.setSentStatus(6);
                persistRobotMessageIfNeeded(sendMessage);

                // The reply may be null. When present it gets received status 2 and goes through
                // the same filter, so a switch-to-operator or prediction reply reaches the
                // listener without being saved.
                if (receiveMessage != null) {
                    receiveMessage.setReceivedStatus(2);
                    persistRobotMessageIfNeeded(receiveMessage);
                }

                listener.onSendMessageSuccess(sendMessage, receiveMessage);
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                // Status 7 is set on failure, as on the media path, before the filtered save and
                // the listener call.
                message.setSentStatus(7);

                persistRobotMessageIfNeeded(message);

                listener.onSendMessageError(message, error);
            }
        });
    }

    /**
     * Robot-path filter: it throws on a null message or content and saves everything except the
     * four excluded robot content types. Unlike persistMessageIfNeeded, it ignores the event flag.
     */
    private void persistRobotMessageIfNeeded(Message message) {
        if (message == null) {
            throw new IllegalArgumentException("message is null.");
        }

        LIVMessageContent msgContent = message.getMessageContent();
        if (msgContent == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }

        // 转人工、评价、预测类机器人消息无需持久化
        if (!(msgContent instanceof LIVRobotSwitchToOperatorMessage)
                && !(msgContent instanceof LIVRobotEvaluateMessage)
                && !(msgContent instanceof LIVRobotPredictionMessage)
                && !(msgContent instanceof LIVCSRobotPredictionMessage)) {
            SQLModule.getInstance().getMessageSQLModule().saveData(message);
        }
    }
}
