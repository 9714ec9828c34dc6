package com.lornetec.live800lib.live800sdk.ui.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.sdk.chat.ChatManager;
import com.lornetec.live800lib.sdk.chat.RobotBeginSession;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.sender.MessageSender;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800sdk.R;

/**
 * 客服会话页面：消息列表、输入框与发送；机器人回复可点相关问题、评价与转人工。
 * 图片、语音、文件按钮发送输入框里的文件路径。
 */
public class LIVChatActivity extends BaseActivity {

    private final long chatStartTime = System.currentTimeMillis();
    private TextView statusView;
    private LinearLayout messagesView;
    private EditText inputView;

    private final LIVSendMediaMessageListener sendListener = new LIVSendMediaMessageListener() {
        @Override
        public void onSendMessageStart(Message message) {
            render();
        }

        @Override
        public void onSendMessageSuccess(Message message) {
            render();
        }

        @Override
        public void onSendMessageError(Message message, LIVError error) {
            statusView.setText(error.toString());
            render();
        }

        @Override
        public void onSendMessageProgress(Message message, int progress) {
            statusView.setText(progress + "%");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live800_activity_chat);
        statusView = findViewById(R.id.live800_status);
        messagesView = findViewById(R.id.live800_messages);
        inputView = findViewById(R.id.live800_input);
        findViewById(R.id.live800_send).setOnClickListener(v -> sendText());
        findViewById(R.id.live800_image).setOnClickListener(v -> sendMedia(new LIVChatImageMessage(takeInput())));
        findViewById(R.id.live800_voice).setOnClickListener(v -> {
            String path = takeInput();
            sendMedia(new LIVChatVoiceMessage(path, durationSeconds(path)));
        });
        findViewById(R.id.live800_file).setOnClickListener(v -> sendMedia(new LIVChatFileMessage(takeInput())));
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ResourceCheck.getInstance().getStatus() == 2) {
                    MessageSender.getInstance().syncVisitorInput(s.toString());
                }
            }
        });
        LIVHelper.connect(new RobotBeginSession.ResultCallback() {
            @Override
            public void onSuccess() {
                statusView.setText(ResourceCheck.getVisitorInfo().getUserName());
                render();
            }

            @Override
            public void onFailed(String msg) {
                statusView.setText(getString(R.string.request_failed) + " " + msg);
            }
        });
    }

    private String takeInput() {
        String text = inputView.getText().toString();
        inputView.setText("");
        return text;
    }

    private static int durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Integer.parseInt(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 已转人工时发给客服，否则问机器人
     */
    private void sendText() {
        String text = takeInput();
        if (ResourceCheck.getInstance().getStatus() == 2) {
            LIVHelper.sendMessage(newMessage(new LIVChatTextMessage(text)), sendListener);
        } else {
            sendToRobot(newMessage(new LIVRobotTextMessage(text)), null);
        }
    }

    private void sendMedia(LIVChatMediaMessage content) {
        LIVHelper.getChatMessageService().sendMediaMessage(newMessage(content), sendListener);
    }

    private Message newMessage(LIVMessageContent content) {
        return MessageBuilder.build(content, 1, System.currentTimeMillis(), ResourceCheck.getVisitorInfo().getUserName());
    }

    /**
     * @param evaluated 评价时为被评价的回复，回复的评价码在成功后保存
     */
    private void sendToRobot(Message message, final Message evaluated) {
        LIVHelper.getChatMessageService().sendRobotMessage(message, new LIVSendRobotMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
                render();
            }

            @Override
            public void onSendMessageSuccess(Message sendMessage, Message receiveMessage) {
                if (evaluated != null) {
                    evaluated.setRobotEvaluationCode(((LIVRobotEvaluateMessage) sendMessage.getMessageContent()).getValue());
                    SQLModule.getInstance().getMessageSQLModule().saveData(evaluated);
                }
                render();
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                statusView.setText(error.toString());
                render();
            }
        });
    }

    private void switchToAgent() {
        RobotBeginSession.create()
                .setChatStartTime(chatStartTime)
                .start(new RobotBeginSession.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        ResourceCheck.getInstance().setStatus(2);
                        statusView.setText(R.string.talk_to_agent);
                        render();
                    }

                    @Override
                    public void onFailed(String msg) {
                        statusView.setText(msg);
                    }
                });
    }

    /**
     * 按保存顺序重画全部消息
     */
    private void render() {
        messagesView.removeAllViews();
        for (final Message message : SQLModule.getInstance().getMessageSQLModule().getMessages()) {
            LIVMessageContent content = message.getMessageContent();
            IMessage iMessage = ChatManager.getInstance().convert(message);
            String owner = message.getDirection() == 1 ? ResourceCheck.getVisitorInfo().getUserName() : null;
            CharSequence text;
            if (iMessage != null) {
                owner = message.getDirection() == 1 ? owner : iMessage.getMsgOwnerName();
                text = iMessage.getText();
            } else if (content instanceof LIVChatTextMessage) {
                text = ((LIVChatTextMessage) content).getContent();
            } else if (content instanceof LIVChatMediaMessage) {
                LIVChatMediaMessage media = (LIVChatMediaMessage) content;
                text = "[" + media.getMsgType() + "] " + media.getFilePath() + (media.getMediaId() == null ? "" : " mediaId=" + media.getMediaId());
            } else {
                continue;
            }
            addText(owner + ": " + text + statusSuffix(message), null);
            if (iMessage == null || message.getDirection() == 1 || !(content instanceof LIVRobotMessage)) {
                continue;
            }
            final LIVRobotMessage answer = (LIVRobotMessage) content;
            if (iMessage.getRelatedIssuesData() != null) {
                for (final String question : iMessage.getRelatedIssuesData()) {
                    addText(question, v -> sendToRobot(newMessage(new LIVRobotTextMessage(question)), null));
                }
            }
            if (iMessage.isEvaluation() && message.getRobotEvaluationCode() == 0) {
                addText(getString(R.string.live800_resolved), v -> sendToRobot(newMessage(new LIVRobotEvaluateMessage(answer, 2)), message));
                addText(getString(R.string.live800_unresolved), v -> sendToRobot(newMessage(new LIVRobotEvaluateMessage(answer, 3)), message));
            } else if (message.getRobotEvaluationCode() != 0) {
                addText(Message.evaluationCode2EvaluateStatus(message.getRobotEvaluationCode()).name(), null);
            }
            if (!TextUtils.isEmpty(iMessage.getToOperatorTips()) && ResourceCheck.getInstance().getStatus() == 1) {
                addText(iMessage.getToOperatorTips(), v -> switchToAgent());
            }
        }
    }

    private static String statusSuffix(Message message) {
        if (message.getDirection() != 1) {
            return "";
        }
        switch (message.getSentStatus()) {
            case 5:
                return " [sending]";
            case 6:
                return " [sent]";
            case 7:
                return " [failed]";
            default:
                return "";
        }
    }

    private void addText(CharSequence text, View.OnClickListener onClick) {
        TextView view = onClick == null ? new TextView(this) : new Button(this);
        view.setText(text);
        view.setOnClickListener(onClick);
        messagesView.addView(view);
    }
}
