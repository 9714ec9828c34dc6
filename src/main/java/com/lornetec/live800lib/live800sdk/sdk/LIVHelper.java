/*
 * Static SDK entry point. One ChatMessageService handles every send, and connect logs the visitor
 * in over HTTP only when no session token exists yet. A successful login saves the conversation,
 * fills an empty guest id, sets the robot name and channel type, refreshes the visitor info,
 * stores the token and sets status 1, all before the callback runs so that the callback sees that
 * state. Login failures reach the callback as a message string.
 */
package com.lornetec.live800lib.live800sdk.sdk;

import android.text.TextUtils;

import com.lornetec.live800lib.core.AppContext;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.network.Network;
import com.lornetec.live800lib.sdk.chat.ChatMessageService;
import com.lornetec.live800lib.sdk.chat.RobotBeginSession;
import com.lornetec.live800lib.sdk.config.ServerConfig;
import com.lornetec.live800lib.sdk.http.HttpSender;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.util.GsonHolder;
import com.lornetec.live800lib.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 内部入口：发送消息与连接客服服务端
 */
public class LIVHelper {

    /**
     * One instance for the whole process; getChatMessageService and sendMessage both go through
     * it.
     */
    private static final ChatMessageService chatMessageService = new ChatMessageService();

    public static ChatMessageService getChatMessageService() {
        return chatMessageService;
    }

    public static void sendMessage(Message message, LIVSendMessageListener listener) {
        chatMessageService.sendMessage(message, listener);
    }

    /**
     * 未连接时登录客服服务端
     */
    public static void startReceiverService() {
        // Passes the EMPTY callback because this caller takes no result. When a token already
        // exists, connect returns at once.
        connect(RobotBeginSession.ResultCallback.EMPTY);
    }

    /**
     * 登录得到会话令牌、渠道与访客账号，进入机器人会话；callback 在主线程
     */
    public static void connect(final RobotBeginSession.ResultCallback callback) {
        // A non-empty token means a login already succeeded, so success is reported at once on the
        // caller's thread, not posted to the UI thread as the later results are.
        if (!TextUtils.isEmpty(ResourceCheck.getSession().getToken())) {
            callback.onSuccess();
            return;
        }
        // The user info held by ResourceCheck, which LIVManager.startService sets. Its guestId may
        // be written below.
        final LIVUserInfo user = ResourceCheck.getInstance().getUserInfo();
        try {
            // The Gson output is parsed again into a JSONObject because post takes that type. A
            // parse error here goes to the outer catch.
            JSONObject body = new JSONObject(GsonHolder.getGson().toJson(user));
            HttpSender.getInstance().post(ServerConfig.getBaseUrl() + "/visitor/login", body, new Network.StringListener() {
                @Override
                public void onSuccess(String value) {
                    try {
                        JSONObject reply = new JSONObject(value);
                        // Any code other than the string "0" counts as failure, including a
                        // missing code, since optString then gives "". The server's msg is passed
                        // to the callback.
                        if (!"0".equals(reply.optString("code"))) {
                            fail(reply.optString("msg"));
                            return;
                        }
                        // getString throws JSONException when userAccount, channelType or token is
                        // missing, and the catch below reports the failure. State written before
                        // the throw stays written.
                        String userAccount = reply.getString("userAccount");
                        SQLModule.getInstance().saveConversation(new Conversation(user.getUserId(), userAccount, false));
                        // The server account becomes the guest id only when the host supplied
                        // none, so a guestId given by the host is kept.
                        if (TextUtils.isEmpty(user.getGuestId())) {
                            user.setGuestId(userAccount);
                        }
                        AppContext.getInstance().robotName = reply.optString("robotName");
                        ResourceCheck.getChannelInfo().setChannelType(reply.getString("channelType"));
                        ResourceCheck.getVisitorInfo().refresh();
                        // The token is set after the channel and visitor info, so the token check
                        // at the top passes only once that state is in place.
                        ResourceCheck.getSession().setToken(reply.getString("token"));
                        // Status 1 is the robot session. LIVChatActivity sets 2 after a successful
                        // switch to an agent and routes text by that value.
                        ResourceCheck.getInstance().setStatus(1);
                        // Posted to the UI thread so that the callback can update views, as
                        // LIVChatActivity's callback does.
                        ThreadUtils.runOnUiThread(callback::onSuccess);
                    } catch (JSONException e) {
                        fail(e.toString());
                    }
                }

                @Override
                public void onError(int code, Exception e) {
                    // Passes on only the HTTP status code, for example "http 500"; the exception
                    // itself is not passed on.
                    fail("http " + code);
                }

                private void fail(String message) {
                    // Every failure on the request path goes through here, so the callback always
                    // runs on the UI thread.
                    ThreadUtils.runOnUiThread(() -> callback.onFailed(message));
                }
            });
        } catch (JSONException e) {
            // Reached only when building the request body fails. The callback is called directly
            // on the caller's thread, not posted.
            callback.onFailed(e.toString());
        }
    }
}
