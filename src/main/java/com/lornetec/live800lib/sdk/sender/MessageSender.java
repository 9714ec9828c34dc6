/*
 * Sends chat, robot and media messages to the server over HTTP and reports each outcome to a
 * listener, updating the Message's sent status as it goes. Every send method follows the same
 * path: check user info and the session token, serialize the content to JSON, add shared fields
 * through buildCommonParams, and post it. One of three inner callbacks then parses the reply's
 * "code" field on the main thread and calls the listener. Media messages first upload their file
 * (for video, the thumbnail and then the video) and only then post the message JSON. A typing-sync
 * post and a signed unread-count query are also provided; all of this shares one process-wide
 * session UUID and one main-thread Handler.
 */
package com.lornetec.live800lib.sdk.sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVUpFileListener;
import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.LIVEventMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.cusmessage.CustomMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVCSRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotVoiceMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionCloseMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVUnreadMessagesCallback;
import com.lornetec.live800lib.live800sdk.util.LogSDK;
import com.lornetec.live800lib.network.Network;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.sdk.config.ServerConfig;
import com.lornetec.live800lib.sdk.http.HttpSender;
import com.lornetec.live800lib.sdk.parser.RobotParser;
import com.lornetec.live800lib.sdk.parser.RobotParserRegistry;
import com.lornetec.live800lib.util.DigestUtils;
import com.lornetec.live800lib.util.GsonHolder;
import com.lornetec.live800lib.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class MessageSender {

    /**
     * Generated once when the class loads, so every message posted by this process carries the
     * same deviceToken; getSessionId exposes the same value.
     */
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * Bound to the main looper; every HTTP callback below posts its work here so listener methods
     * run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, giving lazy,
     * thread-safe creation without locking.
     */
    private static class InstanceHolder {
        private static final MessageSender INSTANCE = new MessageSender();
    }

    public static MessageSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private MessageSender() {
    }

    /**
     * Accepts only chat, robot-begin, info-collection, info-close and event contents. Each call
     * ends either with a request posted and TextSendCallback left to report the result, or with
     * onSendMessageError called synchronously on the calling thread. Sent status 5 and
     * onSendMessageStart happen only once serialization produced non-empty JSON.
     */
    @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
    public void sendMessage(final Message msg, final LIVSendMessageListener listener) {
        // A null message or null content throws instead of reaching the listener; the listener
        // itself is not null-checked.
        if (msg == null || msg.getMessageContent() == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }
        LIVError error;
        // User info is checked before the content type, so with no user even an unsupported type
        // reports error 106 instead of throwing.
        if (ResourceCheck.getInstance().getUserInfo() == null) {
            msg.setSentStatus(7);
            error = LIVError.createError(106);
        } else {
            LIVMessageContent liveMessageContent = msg.getMessageContent();
            if (liveMessageContent instanceof LIVChatMessage ||
                    liveMessageContent instanceof LIVRobotBeginMessage ||
                    liveMessageContent instanceof InfoCollectionMessage ||
                    liveMessageContent instanceof InfoCollectionCloseMessage ||
                    liveMessageContent instanceof LIVEventMessage) {
                // The token is read before serializing; an empty or null token ends with error 101
                // and status 7 without any network call.
                final String token = fetchToken();
                if (TextUtils.isEmpty(token)) {
                    msg.setSentStatus(7);
                    error = LIVError.createError(101);
                } else {
                    String url = ServerConfig.getSendMessageUrl() + "?token=" + token;
                    String liveMessage = MessageSerializer.toJson(liveMessageContent);
                    if (!TextUtils.isEmpty(liveMessage)) {
                        // Status 5 and the start callback come before the JSON is parsed, so a
                        // JSONException here still produces a start callback followed by an error
                        // callback.
                        msg.setSentStatus(5);
                        listener.onSendMessageStart(msg);
                        try {
                            JSONObject jsonObject = new JSONObject(liveMessage);
                            // buildCommonParams adds its fields to this same object and returns
                            // it.
                            jsonObject = buildCommonParams(jsonObject, msg.getChatMsgId());
                            Network.StringListener callback = new TextSendCallback(msg, listener);
                            HttpSender.getInstance().post(url, jsonObject, callback);
                            // Returning skips the shared error call below; from here on
                            // TextSendCallback owns all reporting.
                            return;
                        } catch (JSONException e) {
                            error = LIVError.createError(105);
                            msg.setSentStatus(7);
                        }
                    } else {
                        // Empty serializer output is reported as error 106, the same code used for
                        // missing user info.
                        error = LIVError.createError(106);
                        msg.setSentStatus(7);
                    }
                }
            } else {
                // Thrown only after user info was found; the caller gets an exception, not a
                // listener call.
                throw new IllegalArgumentException("cannot support messageContent=" + liveMessageContent.getClass().getSimpleName());
            }
        }
        // Shared exit for every synchronous failure; each branch that falls through has assigned
        // error.
        listener.onSendMessageError(msg, error);
    }

    /**
     * 发送机器人的所有消息
     */
    @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
    public void sendRobotMessage(final Message msg, final LIVSendRobotMessageListener listener) {
        if (msg == null || msg.getMessageContent() == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }
        LIVError error;
        if (ResourceCheck.getInstance().getUserInfo() == null) {
            error = LIVError.createError(106);
        } else {
            // Token and user checks run before the type check, so an unsupported type with no
            // token reports 101 instead of throwing.
            final String token = fetchToken();
            if (TextUtils.isEmpty(token)) {
                error = LIVError.createError(101);
            } else {
                LIVMessageContent messageContent = msg.getMessageContent();
                String url;
                if (messageContent instanceof LIVRobotEvaluateMessage) {//评价机器人
                    url = ServerConfig.getRobotEvaluateUrl() + "?token=" + token;
                } else if (messageContent instanceof LIVRobotPredictionMessage) {//客户说点击的业务引导
                    url = ServerConfig.getRobotPredictionUrl() + "?token=" + token;
                } else if (messageContent instanceof LIVRobotTextMessage || messageContent instanceof CustomMessage) {//其它类型就直接发送给机器人的
                    url = ServerConfig.getRobotMessageUrl() + "?token=" + token;
                } else {
                    throw new IllegalArgumentException("cannot support messageContent=" + messageContent.getClass().getSimpleName());
                }
                // The start callback fires before serialization, so empty JSON yields start
                // followed by error 106.
                listener.onSendMessageStart(msg);
                String liveMessage = MessageSerializer.toJson(messageContent);
                if (!TextUtils.isEmpty(liveMessage)) {
                    try {
                        JSONObject jsonObject = new JSONObject(liveMessage);
                        jsonObject = buildCommonParams(jsonObject, msg.getChatMsgId());
                        // RobotSendCallback re-checks the same four content types and throws on
                        // any other.
                        Network.StringListener callback = new RobotSendCallback(msg, listener);
                        HttpSender.getInstance().post(url, jsonObject, callback);
                        return;
                    } catch (JSONException e) {
                        error = LIVError.createError(105);
                    }
                } else {
                    error = LIVError.createError(106);
                }
            }
        }
        listener.onSendMessageError(msg, error);
    }

    /**
     * 根据Message采用http发送到服务端
     */
    @SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
    public void sendMediaMessage(final Message msg, final LIVSendMediaMessageListener listener) {
        if (msg == null || msg.getMessageContent() == null) {
            throw new IllegalArgumentException("messageContent is null.");
        }
        LIVMessageContent liveMessageContent = msg.getMessageContent();
        if (liveMessageContent instanceof LIVChatMediaMessage) {
            final LIVUserInfo user = ResourceCheck.getInstance().getUserInfo();
            // Missing user info reports 106 before status 5 or the start callback.
            if (user == null) {//没有用户信息直接丢弃消息
                msg.setSentStatus(7);
                LIVError error = LIVError.createError(106);
                listener.onSendMessageError(msg, error);
                return;
            }
            LIVChatMediaMessage mediaMessage = (LIVChatMediaMessage) liveMessageContent;
            // Status 5 and the start callback are set before the upload begins, so the listener
            // sees start even when the upload later fails.
            msg.setSentStatus(5);
            listener.onSendMessageStart(msg);
            String type;
            String mediaUrl = mediaMessage.getFilePath();
            // Maps the subclass to the upload type label. Video uploads its thumbnail first under
            // "thumb"; MediaSendCallback then uploads the video file itself.
            if (mediaMessage instanceof LIVChatImageMessage) {
                type = "image";
            } else if (mediaMessage instanceof LIVChatVoiceMessage) {
                type = "voice";
            } else if (mediaMessage instanceof LIVChatFileMessage) {
                type = "file";
            } else if (mediaMessage instanceof LIVChatVideoMessage) {
                type = "thumb";
                mediaUrl = ((LIVChatVideoMessage) mediaMessage).getThumbnailPath();
            } else {
                throw new IllegalArgumentException("cannot support messageContent=" + liveMessageContent.getClass().getSimpleName());
            }
            LIVUpFileListener callback = new MediaSendCallback(msg, listener);
            // The upload is handed a callback that holds the message and listener; no further
            // synchronous result follows.
            HttpSender.getInstance().upload(mediaUrl, type, callback);
        } else {
            throw new IllegalArgumentException("cannot support messageContent=" + liveMessageContent.getClass().getSimpleName());
        }
    }

    /**
     * 访客开始输入状态
     *
     * @param msgContent 输入的内容
     */
    public void syncVisitorInput(String msgContent) {
        String token = fetchToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(msgContent)) {
            return;
        }
        String url = ServerConfig.getBaseUrl() + "/operator/inputSync" + "?token=" + token;
        JSONObject jsonObject = new JSONObject();
        try {
            // buildCommonParams later overwrites msgTime and deviceToken, so the values actually
            // sent are its own timestamp and sessionId rather than these.
            jsonObject.put("msgTime", System.currentTimeMillis() + "");
            jsonObject.put("deviceToken", token);
            jsonObject.put("msgContent", msgContent);
            jsonObject.put("msgType", "event");
            jsonObject.put("eventType", "inputSync");
            // A fresh chatMsgId is created because this event is not tied to any stored Message.
            jsonObject = buildCommonParams(jsonObject, MessageBuilder.createChatMsgId());
            // The reply body is ignored; only HTTP errors are logged.
            HttpSender.getInstance().post(url, jsonObject, new Network.StringListener() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(int httpCode, Exception e) {
                    LogSDK.e("TAG", "syncVisitorInputContent" + httpCode, e);
                }
            });
        } catch (JSONException e) {
            // A JSON build failure is only printed; nothing is posted.
            e.printStackTrace();
        }

    }

    /**
     * 查询离线消息条数
     *
     * @param account  账户信息
     * @param reUserId 自定义用户id
     * @param callback 回调
     */
    public void queryUnreadCount(@Nullable String account,
                                 @Nullable String reUserId,
                                 final LIVUnreadMessagesCallback callback) {
        // Works only in kab mode. Every outcome, success or failure, is delivered through
        // ThreadUtils.runOnUiThread, and each failure carries a readable message string instead of
        // a LIVError.
        if (!ResourceCheck.getInstance().isKab()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("channel error, getUnreadMessagesCount method only support kab.");
                }
            });
            return;
        }
        // A null service account is taken to mean the SDK has not been initialized.
        final String kabAccount = ServerConfig.getServiceAccount();
        if (kabAccount == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("sdk not initialization.");
                }
            });
            return;
        }
        // A null or empty secret key is replaced with an empty string, so the signing call always
        // receives a non-null key.
        String secretKey = ServerConfig.getSecretKey();
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = "";
        }

        // When no account is passed, the stored user account is used for signing and in the body.
        String tmpAccount = account;
        if (TextUtils.isEmpty(tmpAccount)) {
            tmpAccount = ResourceCheck.getInstance().getUserAccount();
        }
        // The same timestamp feeds the nonce, the signature and the "timestamp" field, so all
        // three stay consistent within one request.
        long timestamp = System.currentTimeMillis();
        String nonce = DigestUtils.buildSign(kabAccount, tmpAccount, timestamp);
        String signature = DigestUtils.buildSecureSign(nonce, kabAccount, tmpAccount, secretKey, timestamp);
        JSONObject param = new JSONObject();
        try {
            param.put("serviceAccount", kabAccount);
            param.put("userAccount", tmpAccount);
            // userId is added only when non-empty; otherwise the key is absent from the body.
            if (!TextUtils.isEmpty(reUserId)) {
                param.put("userId", reUserId);
            }
            param.put("nonce", nonce);
            param.put("timestamp", timestamp + "");
            param.put("signature", signature);
        } catch (JSONException e) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("json build failed.");
                }
            });
            return;
        }

        // Uses Network directly rather than HttpSender, with 8000 ms connect and read timeouts,
        // and passes the JSON body as a string with an explicit Content-Type.
        Network.create(ServerConfig.getUnreadCountUrl())
                .setTimeout(8000)
                .setReadTimeout(8000)
                .addParam("Content-Type", "application/json; charset=utf-8")
                .setBody(param.toString())
                .postString(new Network.StringListener() {
                    @Override
                    public void onSuccess(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "code" defaults to "0", so a reply without a code counts
                            // as success; the send callbacks default to "" and treat the same
                            // reply as an error.
                            String code = jsonObject.optString("code", "0");
                            if (!code.equals("0")) {
                                final String msg = jsonObject.optString("msg", "ok");
                                onFailure("server error,code=" + code + ",msg=" + msg);
                                return;
                            }
                            // A missing unReadCount is reported as 0, not as a failure.
                            final int unReadCount = jsonObject.optInt("unReadCount", 0);
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(unReadCount);
                                }
                            });
                        } catch (JSONException e) {
                            onFailure("http response parse failed,response=" + response);
                        }
                    }

                    @Override
                    public void onError(int httpCode, final Exception e) {
                        onFailure("http request failed,http_code=" + httpCode + ",exception=" + e.toString());
                    }

                    // Shared failure path that moves the callback onto the UI thread, used for
                    // server codes, parse failures and HTTP errors.
                    private void onFailure(final String msg) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(msg);
                            }
                        });
                    }
                });
    }

    /**
     * 上传多媒体文件后，回调处理
     * 如果是视频类型且刚上传完缩略图，则继续上传视频文件，否则直接发送消息
     */
    private class MediaSendCallback implements Network.StringListener, LIVUpFileListener {
        private Message message;
        private LIVChatMediaMessage mediaMessage;
        private LIVSendMediaMessageListener listener;

        MediaSendCallback(Message message, LIVSendMediaMessageListener listener) {
            this.listener = listener;
            this.message = message;
            LIVMessageContent content = message.getMessageContent();
            if (content == null || !(content instanceof LIVChatMediaMessage)) {
                throw new IllegalArgumentException("messageContent must be LIVChatMediaMessage.");
            }
            this.mediaMessage = (LIVChatMediaMessage) message.getMessageContent();
        }

        @Override
        public void onSendMessageSuccess(String mediaId) {

            // For video, the first successful upload is the thumbnail, whose thumbMediaId is still
            // empty. Example: the thumbnail returns "t1", so thumbMediaId becomes "t1" and the
            // video is uploaded; the video then returns "v1", this check fails, and mediaId is set
            // to "v1" before posting. The new callback shares the same Message and content object,
            // so it sees "t1".
            if (mediaMessage instanceof LIVChatVideoMessage && TextUtils.isEmpty(((LIVChatVideoMessage) mediaMessage).getThumbMediaId())) {
                //判断是否是视频类型，视频类型的多媒体文件，返回的 mediaId 是缩略图的文件id
                ((LIVChatVideoMessage) mediaMessage).setThumbMediaId(mediaId);
                HttpSender.getInstance().upload(mediaMessage.getFilePath(), "video", new MediaSendCallback(message, listener));
                return;
            }
            mediaMessage.setMediaId(mediaId);

            // Serialized only after mediaId is set, so the posted JSON includes it.
            String liveMessage = MessageSerializer.toJson(mediaMessage);
            if (TextUtils.isEmpty(liveMessage)) {
                LIVError error = LIVError.createError(105);
                message.setSentStatus(7);
                listener.onSendMessageError(message, error);
                return;
            }
            // The token is read now, after the upload, not when the send started.
            String token = fetchToken();
            if (TextUtils.isEmpty(token)) {
                LIVError error = LIVError.createError(101);
                message.setSentStatus(7);
                listener.onSendMessageError(message, error);
                return;
            }
            String url = ServerConfig.getSendMessageUrl() + "?token=" + token;
            try {
                JSONObject jsonObject = new JSONObject(liveMessage);
                jsonObject = buildCommonParams(jsonObject, message.getChatMsgId());
                // This same instance handles the post reply through onSuccess and onError below.
                Network.StringListener callback = MediaSendCallback.this;
                HttpSender.getInstance().post(url, jsonObject, callback);
            } catch (JSONException e) {
                message.setSentStatus(7);
                LIVError error = LIVError.createError(105);
                listener.onSendMessageError(message, error);
            }
        }

        /**
         * Upload progress is stored on the message before being forwarded.
         */
        @Override
        public void onSendMessageProgress(int progress) {
            message.setProgress(progress);
            listener.onSendMessageProgress(message, progress);
        }

        /**
         * Upload failures set status 7 and pass the upload's own error through unchanged.
         */
        @Override
        public void onSendMessageError(LIVError error) {
            message.setSentStatus(7);
            listener.onSendMessageError(message, error);
        }

        @Override
        public void onSuccess(final String response) {
            // Parsing and listener calls run inside the posted runnable, so they happen on the
            // main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String code;
                    String msg;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        LIVError error = LIVError.createError(105);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                        return;
                    }
                    code = jsonObject.optString("code", "");
                    msg = jsonObject.optString("msg", "");
                    // Only code "0" counts as success; progress is forced to 100 before status 6
                    // and the success callback.
                    if ("0".equals(code)) {
                        //处理成功
                        message.setProgress(100);
                        listener.onSendMessageProgress(message, 100);
                        message.setSentStatus(6);
                        listener.onSendMessageSuccess(message);
                    } else {
                        // Any other code, including a missing one (""), becomes a service-response
                        // error that carries the server's code and msg.
                        LIVError error = LIVError.createServiceResponseError(code, msg);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }
            });
        }

        /**
         * Every HTTP failure maps to error 101 whatever httpCode is.
         */
        @Override
        public void onError(int httpCode, final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LIVError error = LIVError.createError(101);
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, error);
                }
            });
        }
    }

    /**
     * 发送文字内容给服务端，如果是机器人消息，则需要处理一下返回
     */
    private class RobotSendCallback implements Network.StringListener {
        private Message message;
        private LIVSendRobotMessageListener listener;
        private LIVMessageContent content;
        private Gson gson;

        /**
         * Validates the content type before storing anything, so a wrong type fails at
         * construction rather than when the reply arrives.
         */
        public RobotSendCallback(Message message, LIVSendRobotMessageListener listener) {
            this.message = message;
            this.content = message.getMessageContent();
            if (!(content instanceof LIVRobotEvaluateMessage)
                    && !(content instanceof LIVRobotPredictionMessage)
                    && !(content instanceof LIVRobotTextMessage)
                    && !(content instanceof CustomMessage)) {
                throw new IllegalArgumentException("messageContent must be LIVRobotEvaluateMessage,LIVRobotPredictionMessage or LIVRobotTextMessage.");
            }
            this.listener = listener;
            // Uses the shared Gson instance from GsonHolder.
            gson = GsonHolder.getGson();
        }

        @Override
        public void onSuccess(final String response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String code, msg;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        LIVError error = LIVError.createError(105);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                        return;
                    }
                    code = jsonObject.optString("code", "");
                    msg = jsonObject.optString("msg", "");
                    if ("0".equals(code)) { // 处理成功
                        Message robotMessage = null;
                        // Only element 0 of "content" is used. An empty or missing array still
                        // reports success, with a null robot message.
                        JSONArray jsonArray = jsonObject.optJSONArray("content");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject contentObject = jsonArray.optJSONObject(0);
                            // The robot message is stamped with local time, not a time from the
                            // reply.
                            Long timeStamp = System.currentTimeMillis();
                            String msgType = contentObject.optString("msgType", "");
                            LIVMessageContent liveMessageContent = null;
                            try {
                                // Known msgType values map to content classes through Gson; an
                                // "event" maps only when eventType is robotSwitchToOperator, and
                                // any other type is handed to RobotParserRegistry.
                                if ("robotText".equals(msgType)) {
                                    liveMessageContent = gson.fromJson(contentObject.toString(), LIVRobotTextMessage.class);
                                    ((LIVRobotTextMessage) liveMessageContent).setLimitClick(contentObject.optInt("limitClick", -1));
                                    ((LIVRobotTextMessage) liveMessageContent).setContent(((LIVRobotTextMessage) liveMessageContent).getContent());
                                    // Normalizes each related question in place; removing then
                                    // inserting at the same index keeps order and size, and the
                                    // list stays inside the content object.
                                    ArrayList<String> relatedQuestions = ((LIVRobotTextMessage) liveMessageContent).getRelatedQuestions();
                                    if (relatedQuestions != null && relatedQuestions.size() > 0) {
                                        for (int i = 0; i < relatedQuestions.size(); i++) {
                                            String relatedQuestion = relatedQuestions.get(i);
                                            relatedQuestions.remove(i);
                                            relatedQuestions.add(i, MessageSender.normalizeQuestion(relatedQuestion));
                                        }
                                    }
                                } else if ("robotNews".equals(msgType)) {
                                    liveMessageContent = gson.fromJson(contentObject.toString(), LIVTextAndImageMessage.class);
                                    ArrayList<String> relatedQuestions = ((LIVTextAndImageMessage) liveMessageContent).getRelatedQuestions();
                                    if (relatedQuestions != null && relatedQuestions.size() > 0) {
                                        for (int i = 0; i < relatedQuestions.size(); i++) {
                                            String relatedQuestion = relatedQuestions.get(i);
                                            relatedQuestions.remove(i);
                                            relatedQuestions.add(i, MessageSender.normalizeQuestion(relatedQuestion));
                                        }
                                    }
                                } else if ("robotPrediction".equals(msgType)) {
                                    liveMessageContent = gson.fromJson(contentObject.toString(), LIVCSRobotPredictionMessage.class);
                                } else if ("event".equals(msgType)) {
                                    String eventType = contentObject.optString("eventType", "");
                                    if ("robotSwitchToOperator".equals(eventType)) { // 通知机器人转人工事件
                                        liveMessageContent = gson.fromJson(contentObject.toString(), LIVRobotSwitchToOperatorMessage.class);
                                    }
                                } else if ("robotVoice".equals(msgType)) {
                                    liveMessageContent = gson.fromJson(contentObject.toString(), LIVRobotVoiceMessage.class);
                                    ArrayList<String> relatedQuestions = ((LIVRobotVoiceMessage) liveMessageContent).getRelatedQuestions();
                                    if (relatedQuestions != null && relatedQuestions.size() > 0) {
                                        for (int i = 0; i < relatedQuestions.size(); i++) {
                                            String relatedQuestion = relatedQuestions.get(i);
                                            relatedQuestions.remove(i);
                                            relatedQuestions.add(i, MessageSender.normalizeQuestion(relatedQuestion));
                                        }
                                    }
                                } else {
                                    // With no parser registered for this msgType, the content
                                    // stays null.
                                    RobotParser robotParser = RobotParserRegistry.getInstance().getParser(msgType);
                                    if (robotParser != null) {
                                        liveMessageContent = robotParser.parse(contentObject);
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                String content = contentObject.toString();
                                LogSDK.e("LIVSender", "Gson format error,json=" + content);
                                LogSDK.postException(e);
                                listener.onSendMessageSuccess(message, robotMessage);
                                return;
                            }

                            // createMessage is called only when some branch produced content.
                            if (liveMessageContent != null) {
                                robotMessage = MessageBuilder.createMessage(liveMessageContent,
                                        2,
                                        timeStamp,
                                        "");
                            }
                        }
                        // The success path leaves the original message's sent status as it was.
                        listener.onSendMessageSuccess(message, robotMessage);
                    } else {
                        LIVError error = LIVError.createServiceResponseError(code, msg);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }

            });
        }

        /**
         * Every HTTP failure maps to error 101 and status 7.
         */
        @Override
        public void onError(int httpCode, final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LIVError error = LIVError.createError(101);
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, error);
                }
            });
        }
    }

    /**
     * Handles the reply to sendMessage; it accepts the same five content types that method sends.
     */
    private class TextSendCallback implements Network.StringListener {
        private Message message;
        private LIVSendMessageListener listener;
        private LIVMessageContent content;

        TextSendCallback(Message message, LIVSendMessageListener listener) {
            this.message = message;
            this.content = message.getMessageContent();
            // The empty branch means that the type is allowed; only the else side acts.
            if (content instanceof LIVChatMessage ||
                    content instanceof LIVRobotBeginMessage ||
                    content instanceof InfoCollectionMessage ||
                    content instanceof InfoCollectionCloseMessage ||
                    content instanceof LIVEventMessage) {
            } else {
                throw new IllegalArgumentException("messageContent must be LIVChatMessage,LIVRobotBeginMessage or InfoCollectionMessage.");
            }
            this.listener = listener;
        }

        @Override
        public void onSuccess(final String response) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String code, msg;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        LIVError error = LIVError.createError(105);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                        return;
                    }
                    code = jsonObject.optString("code", "");
                    msg = jsonObject.optString("msg", "");
                    // Code "0" sets status 6; any other value, including a missing code, becomes a
                    // service-response error with status 7.
                    if ("0".equals(code)) { // 处理成功
                        message.setSentStatus(6);
                        listener.onSendMessageSuccess(message);
                    } else {
                        LIVError error = LIVError.createServiceResponseError(code, msg);
                        message.setSentStatus(7);
                        listener.onSendMessageError(message, error);
                    }
                }
            });
        }

        /**
         * Every HTTP failure maps to error 101 and status 7, posted to the main thread.
         */
        @Override
        public void onError(int httpCode, final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LIVError error = LIVError.createError(101);
                    message.setSentStatus(7);
                    listener.onSendMessageError(message, error);
                }
            });
        }
    }

    /**
     * Adds fields shared by every post and returns the same object. It reads user info without a
     * null check, so callers must first make sure a user exists, as the send methods do.
     */
    private JSONObject buildCommonParams(JSONObject jsonObject, String chatMsgId) {
        String account = ServerConfig.getServiceAccount();
        LIVUserInfo user = ResourceCheck.getInstance().getUserInfo();
        String id;
        // In kab mode the user is identified by guest id; otherwise the account is looked up in
        // the database by user id.
        if (ResourceCheck.getInstance().isKab()) {
            id = user.getGuestId();
        } else {
            id = SQLModule.getInstance().getAccountForDB(user.getUserId()).getUserAccount();
        }
        String timeMillis = Long.toString(System.currentTimeMillis());
        try {
            // Channel, service account, user account, OS name and the optional chat source are
            // added only in kab mode.
            if (ResourceCheck.getInstance().isKab()) { // 这里特殊标记出kab发送过来的消息
                jsonObject.put("channelType", "sdkchat");
                jsonObject.put("serviceAccount", account);
                jsonObject.put("userAccount", id);
                jsonObject.put("mobileOsName", "android");
                String chatFrom = ResourceCheck.getInstance().getChatFrom();
                if (!TextUtils.isEmpty(chatFrom)) {
                    jsonObject.put("chatfrom", chatFrom);
                }
            }
            // Added in every mode, replacing any deviceToken, msgTime or chatMsgId the caller had
            // already set.
            jsonObject.put("deviceToken", sessionId);
            jsonObject.put("msgTime", timeMillis);
            jsonObject.put("chatMsgId", chatMsgId);
        } catch (JSONException e) {
            LogSDK.e("LIVSender", "拼接公共属性时json组装出错！");
            LogSDK.postException(e);
        }
        return jsonObject;
    }

    /**
     * Read fresh on every call, so each send uses whatever token the session holds at that moment.
     */
    private String fetchToken() {
        return ResourceCheck.getSession().getToken();
    }

    /**
     * Returns its input unchanged, so related questions currently pass through as received.
     */
    private static String normalizeText(String answer) {
        return answer;
    }

    private static String normalizeQuestion(String question) {
        return normalizeText(question);
    }

    /**
     * Returns the UUID sent as deviceToken on every post.
     */
    public String getSessionId() {
        return sessionId;
    }
}
