/*
 * Chat screen driven by the local message store. Each send step and callback ends in render, which
 * clears the list and rebuilds it from the messages saved in SQLModule. onCreate wires the buttons
 * and then logs in through LIVHelper.connect, and nothing is drawn until a token exists.
 * ResourceCheck's status picks the route: at 2, text goes to the agent and typing is synced;
 * otherwise text goes to the robot, whose answers offer related questions, resolved and unresolved
 * votes, and a link to switch to an agent that sets status 2. Agent sends share sendListener,
 * which also drives the progress ring, and video is compressed on a background thread before
 * sending.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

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
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionMessage;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.ui.entity.VideoCompressData;
import com.lornetec.live800lib.live800sdk.ui.entity.VideoEntity;
import com.lornetec.live800lib.live800sdk.ui.view.CircleProgress;
import com.lornetec.live800lib.live800sdk.ui.view.EvaluateDialog;
import com.lornetec.live800lib.live800sdk.ui.view.FlowLayout;
import com.lornetec.live800lib.live800sdk.ui.view.FlowLayoutBean;
import com.lornetec.live800lib.media.cache.FileDownloader;
import com.lornetec.live800lib.media.cache.ThumbnailLoader;
import com.lornetec.live800lib.sdk.chat.ChatManager;
import com.lornetec.live800lib.sdk.chat.RobotBeginSession;
import com.lornetec.live800lib.sdk.config.ServerConfig;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.sender.MessageSender;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.sdk.visitorcollection.VisitorCollectionActivity;
import com.lornetec.live800lib.util.BitmapSaver;
import com.lornetec.live800lib.util.DensityUtils;
import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.util.MimeUtils;
import com.lornetec.live800lib.util.ThreadUtils;
import com.lornetec.live800lib.util.VideoCompressor;
import com.lornetec.live800lib.util.ViewUtils;
import com.lornetec.live800sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客服会话页面：消息列表、输入框与发送；机器人回复的相关问题为标签，可评价与转人工；
 * 信息收集消息打开收集页；已发的媒体可下载、保存图片、生成视频缩略图；评价按钮打开评分框。
 * 图片、语音、文件、视频按钮发送输入框里的文件路径。
 */
public class LIVChatActivity extends BaseActivity {

    /**
     * Taken when the activity object is created, and passed as the robot session's start time when
     * switching to an agent.
     */
    private final long chatStartTime = System.currentTimeMillis();
    private TextView statusView;
    private LinearLayout messagesView;
    private EditText inputView;
    private CircleProgress progressView;

    /**
     * Shared by the text, media and survey sends to the agent. Every state change redraws the
     * whole list.
     */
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
            // Shows the error in the status line, then redraws so that the message's current sent
            // status appears.
            statusView.setText(error.toString());
            render();
        }

        @Override
        public void onSendMessageProgress(Message message, int progress) {
            // Treats progress as a percentage, while showProgress takes 0 to 1. For example, 40
            // becomes 0.4f, and 100 becomes 1f, which hides the ring.
            showProgress(progress / 100f);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live800_activity_chat);
        statusView = findViewById(R.id.live800_status);
        messagesView = findViewById(R.id.live800_messages);
        inputView = findViewById(R.id.live800_input);
        progressView = findViewById(R.id.live800_progress);
        findViewById(R.id.live800_send).setOnClickListener(v -> sendText());
        // The image, voice, file and video buttons take the input box text as a local file path
        // and clear the box.
        findViewById(R.id.live800_image).setOnClickListener(v -> sendMedia(new LIVChatImageMessage(takeInput())));
        findViewById(R.id.live800_voice).setOnClickListener(v -> {
            String path = takeInput();
            // The duration is in whole seconds, and 0 when the file cannot be read.
            sendMedia(new LIVChatVoiceMessage(path, durationSeconds(path)));
        });
        findViewById(R.id.live800_file).setOnClickListener(v -> sendMedia(new LIVChatFileMessage(takeInput())));
        findViewById(R.id.live800_video).setOnClickListener(v -> compressAndSend(takeInput()));
        findViewById(R.id.live800_evaluate).setOnClickListener(v -> evaluateService());
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing is synced only at status 2. The clearing done by takeInput also fires
                // this with an empty string.
                if (ResourceCheck.getInstance().getStatus() == 2) {
                    MessageSender.getInstance().syncVisitorInput(s.toString());
                }
            }
        });
        // Login runs on each creation. When a token already exists, onSuccess runs at once and the
        // list is drawn.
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

    /**
     * Reads the box first, then clears it, so the caller gets the typed text even though the box
     * is now empty.
     */
    private String takeInput() {
        String text = inputView.getText().toString();
        inputView.setText("");
        return text;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return, for example from the collection page, but only once a token exists,
        // so the screen stays empty before login.
        if (!TextUtils.isEmpty(ResourceCheck.getSession().getToken())) {
            render();
        }
    }

    private void showProgress(float progress) {
        // The ring is visible while progress is below 1 and hidden once progress reaches 1.
        progressView.setVisibility(progress < 1 ? View.VISIBLE : View.GONE);
        progressView.setProgress(progress);
    }

    /**
     * 压缩后发送视频；压缩在后台线程
     */
    private void compressAndSend(final String path) {
        // file.length() is 0 when the path does not exist. The duration is read in seconds and
        // turned into milliseconds, so 12 s becomes 12000.
        final File file = new File(path);
        final VideoEntity entity = new VideoEntity(path, file.length(), durationSeconds(path) * 1000L);
        // Compression runs off the UI thread, and each callback posts back to it before touching
        // views.
        ThreadUtils.execute(() -> new VideoCompressor().compressVideo(entity, new VideoCompressor.CompressCallback() {
            @Override
            public void onProgress(float progress) {
                ThreadUtils.runOnUiThread(() -> showProgress(progress));
            }

            @Override
            public void onSuccess(VideoCompressData data) {
                // Sends the compressed file with the thumbnail generated during compression, not
                // the original path.
                ThreadUtils.runOnUiThread(() -> sendMedia(new LIVChatVideoMessage(data.path, data.thumbnailPath, data.duration)));
            }

            @Override
            public void onError() {
                // On failure, shows the original path and sends nothing.
                ThreadUtils.runOnUiThread(() -> statusView.setText(getString(R.string.request_failed) + " " + path));
            }
        }));
    }

    /**
     * 评分框：所选等级与留言作为满意度评价发出
     */
    private void evaluateService() {
        final EvaluateDialog evaluateDialog = new EvaluateDialog();
        final Dialog dialog = evaluateDialog.create(this);
        evaluateDialog.setOnSubmitListener((index, hintText, text) -> {
            // Builds five levels labelled "5" down to "1", so index 0 selects "5" and index 4
            // selects "1".
            List<LIVChatSurveyMessage.SurveyItem> items = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                items.add(new LIVChatSurveyMessage.SurveyItem(String.valueOf(5 - i), Collections.emptyList(), Collections.emptySet()));
            }
            LIVChatSurveyMessage survey = new LIVChatSurveyMessage(MessageBuilder.createChatMsgId(), items, true);
            survey.setSelectedSurveyIndex(index);
            survey.setContent(text);
            // Closed before sending; the send's progress shows up through sendListener's redraws.
            dialog.dismiss();
            LIVHelper.sendMessage(newMessage(survey), sendListener);
        });
        dialog.show();
    }

    private static String mediaUrl(LIVChatMediaMessage media) {
        // Base URL, then "/media/", then the id, so id abc gives the base URL followed by
        // /media/abc. render offers the actions that use this only once the media id is non-null.
        return ServerConfig.getBaseUrl() + "/media/" + media.getMediaId();
    }

    /**
     * 下载到缓存后打开
     */
    private void download(LIVChatMediaMessage media) {
        // The download callbacks are posted to the UI thread before they touch statusView.
        new FileDownloader(mediaUrl(media)).download(new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess(String path) {
                ThreadUtils.runOnUiThread(() -> {
                    statusView.setText(path);
                    // Shows the cached path, then asks the system to open the downloaded file.
                    MimeUtils.openFile(LIVChatActivity.this, new File(path));
                });
            }

            @Override
            public void onError(Exception error) {
                ThreadUtils.runOnUiThread(() -> statusView.setText(String.valueOf(error)));
            }
        });
    }

    private void saveImage(LIVChatMediaMessage media) {
        // Decodes the local file path, not the download. decodeFile returns null when that file is
        // missing or cannot be decoded.
        BitmapSaver.saveImage(this, BitmapFactory.decodeFile(media.getFilePath()), new BitmapSaver.SaveCallback() {
            @Override
            public void onSaveSuccess() {
                statusView.setText(R.string.live800_saved);
            }

            @Override
            public void onSaveError() {
                statusView.setText(R.string.request_failed);
            }
        });
    }

    private void showThumbnail(LIVChatMediaMessage media) {
        // Loader for this media URL, given the local file path; a result shows as a path in the
        // status line.
        ThumbnailLoader.getInstance(mediaUrl(media)).loadThumbnail(media.getFilePath(), new ThumbnailLoader.ThumbnailCallback() {
            @Override
            public void onThumbnail(File file) {
                ThreadUtils.runOnUiThread(() -> statusView.setText(file.getPath()));
            }

            @Override
            public void onError(Exception error) {
                ThreadUtils.runOnUiThread(() -> statusView.setText(String.valueOf(error)));
            }
        });
    }

    /**
     * Returns whole seconds rounded down, so 2500 ms gives 2. Missing metadata, a bad path or a
     * non-numeric value gives 0.
     */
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
        // Status 2 means the chat has switched to an agent; any other status sends the question to
        // the robot.
        if (ResourceCheck.getInstance().getStatus() == 2) {
            LIVHelper.sendMessage(newMessage(new LIVChatTextMessage(text)), sendListener);
        } else {
            // null marks this as a question rather than an evaluation.
            sendToRobot(newMessage(new LIVRobotTextMessage(text)), null);
        }
    }

    private void sendMedia(LIVChatMediaMessage content) {
        // Goes through sendMediaMessage so that upload progress reaches
        // sendListener.onSendMessageProgress.
        LIVHelper.getChatMessageService().sendMediaMessage(newMessage(content), sendListener);
    }

    private Message newMessage(LIVMessageContent content) {
        // Every message built here has direction 1. render reads that to label it with the
        // visitor's name and add its send-status tag.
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
                // Only evaluation sends pass evaluated, so sendMessage then holds a
                // LIVRobotEvaluateMessage. For example, tapping resolved stores 2, and the next
                // render shows the status name instead of the vote buttons.
                if (evaluated != null) {
                    evaluated.setRobotEvaluationCode(((LIVRobotEvaluateMessage) sendMessage.getMessageContent()).getValue());
                    // Saved before render, so the redraw reads the new code.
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
        // Status becomes 2 only on success, so until then text keeps going to the robot and the
        // link to switch stays visible.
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
        // Rebuilds everything on each call: earlier views and their listeners are dropped, and the
        // work grows with the number of messages.
        messagesView.removeAllViews();
        for (final Message message : SQLModule.getInstance().getMessageSQLModule().getMessages()) {
            LIVMessageContent content = message.getMessageContent();
            // Gives the display form for messages that ChatManager can convert. null falls through
            // to the content checks below.
            IMessage iMessage = ChatManager.getInstance().convert(message);
            // Visitor messages are labelled with the visitor's name; others start with no owner.
            String owner = message.getDirection() == 1 ? ResourceCheck.getVisitorInfo().getUserName() : null;
            CharSequence text;
            if (iMessage != null) {
                // Incoming messages take their owner name from the converted form.
                owner = message.getDirection() == 1 ? owner : iMessage.getMsgOwnerName();
                text = iMessage.getText();
            } else if (content instanceof LIVChatTextMessage) {
                text = ((LIVChatTextMessage) content).getContent();
            } else if (content instanceof LIVChatMediaMessage) {
                final LIVChatMediaMessage media = (LIVChatMediaMessage) content;
                // The line shows the owner, the type and the local path. The download and extra
                // actions appear only after a media id exists.
                addText(owner + ": [" + media.getMsgType() + "] " + media.getFilePath() + statusSuffix(message), null);
                if (media.getMediaId() != null) {
                    addText(getString(R.string.live800_download), v -> download(media));
                    if (media instanceof LIVChatImageMessage) {
                        addPicture(media.getFilePath());
                        addText(getString(R.string.live800_save), v -> saveImage(media));
                    } else if (media instanceof LIVChatVideoMessage) {
                        addText(getString(R.string.live800_thumbnail), v -> showThumbnail(media));
                    }
                }
                continue;
            } else if (content instanceof InfoCollectionMessage && message.getDirection() != 1) {
                // 只有机器人转人工的收集（类型 2）按消息打开，其余打开最近一次收集
                Intent form = new Intent(this, VisitorCollectionActivity.class);
                if (((InfoCollectionMessage) content).getCollectionType() == 2) {
                    form.putExtra("collectionMessageId", message.getId());
                }
                // Tapping opens the form with the intent built for this message.
                addText(getString(R.string.visitor_collection_title), v -> startActivity(form));
                continue;
            } else {
                // Content that matches none of these cases is not drawn.
                continue;
            }
            // Reached for converted messages and plain text. For example, a sent "hi" from visitor
            // V shows as "V: hi [sent]".
            addText(owner + ": " + text + statusSuffix(message), null);
            // The extras below apply only to incoming robot answers that were converted.
            if (iMessage == null || message.getDirection() == 1 || !(content instanceof LIVRobotMessage)) {
                continue;
            }
            final LIVRobotMessage answer = (LIVRobotMessage) content;
            if (iMessage.getRelatedIssuesData() != null) {
                FlowLayout labels = new FlowLayout(this);
                for (String question : iMessage.getRelatedIssuesData()) {
                    labels.addView(new FlowLayoutBean(question));
                }
                // Tapping a related question sends it to the robot as a new question.
                labels.setClickListener(bean -> sendToRobot(newMessage(new LIVRobotTextMessage(bean.getContent())), null));
                messagesView.addView(labels);
            }
            // Vote buttons appear only while no code is stored. Values 2 and 3 are the resolved
            // and unresolved codes, and message is passed so that its code is saved on success.
            if (iMessage.isEvaluation() && message.getRobotEvaluationCode() == 0) {
                addText(getString(R.string.live800_resolved), v -> sendToRobot(newMessage(new LIVRobotEvaluateMessage(answer, 2)), message));
                addText(getString(R.string.live800_unresolved), v -> sendToRobot(newMessage(new LIVRobotEvaluateMessage(answer, 3)), message));
            } else if (message.getRobotEvaluationCode() != 0) {
                // After a vote, shows the name of the status mapped from the stored code.
                addText(Message.evaluationCode2EvaluateStatus(message.getRobotEvaluationCode()).name(), null);
            }
            // The link to switch to an agent appears only at status 1, so it disappears once the
            // switch succeeds.
            if (!TextUtils.isEmpty(iMessage.getToOperatorTips()) && ResourceCheck.getInstance().getStatus() == 1) {
                addText(iMessage.getToOperatorTips(), v -> switchToAgent());
            }
        }
    }

    private static String statusSuffix(Message message) {
        // Only visitor messages get a status tag.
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

    /**
     * 图片，有 CardView 时放在卡片里
     */
    private void addPicture(String path) {
        ImageView picture = new ImageView(this);
        ImageUtils.loadImage(picture, path, 0);
        // Uses a plain FrameLayout when CardView is unavailable; the picture is 96 dp square
        // either way.
        ViewGroup frame = ViewUtils.isCardViewAvailable(this) ? new CardView(this) : new FrameLayout(this);
        frame.addView(picture, new FrameLayout.LayoutParams(DensityUtils.dp2px(96), DensityUtils.dp2px(96)));
        messagesView.addView(frame);
    }

    private void addText(CharSequence text, View.OnClickListener onClick) {
        // A Button is used when there is a listener and a plain TextView otherwise; a null
        // listener leaves the row without a click action.
        TextView view = onClick == null ? new TextView(this) : new Button(this);
        view.setText(text);
        view.setOnClickListener(onClick);
        messagesView.addView(view);
    }
}
