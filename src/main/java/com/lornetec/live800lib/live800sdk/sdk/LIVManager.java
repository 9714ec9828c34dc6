/*
 * Public entry points for the host app. startService gives ResourceCheck the application context
 * and the visitor info, registers the page lifecycle callbacks, and then opens the chat page. The
 * other two calls set the host's R package name and ask MessageSender for the unread message
 * count.
 */
package com.lornetec.live800lib.live800sdk.sdk;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.lornetec.live800lib.sdk.chat.PageStateManager;
import com.lornetec.live800lib.sdk.sender.MessageSender;
import com.lornetec.live800lib.sdk.state.ResourceCheck;

/**
 * SDK 入口
 */
public class LIVManager {

    /**
     * 打开客服会话页面，页面随即登录客服服务端
     */
    public static void startService(Activity activity, LIVUserInfo userInfo) {
        // Both ResourceCheck calls must come before startActivity, because
        // LIVChatActivity.onCreate logs in through LIVHelper.connect, which reads this user info.
        ResourceCheck.getInstance().init(activity.getApplicationContext());
        ResourceCheck.getInstance().setUserInfo(userInfo);
        PageStateManager.getInstance().registerLifecycleCallbacks(activity.getApplication());
        activity.startActivity(new Intent(activity, LIVChatActivity.class));
    }

    /**
     * 设置宿主 R 类所在的包名，ResourceUtils 据此读取 styleable
     */
    public static void setRPackageName(String rPackageName) {
        ResourceCheck.getInstance().setRPackageName(rPackageName);
    }

    /**
     * 查询离线消息条数（仅 kab 渠道）
     */
    public static void getUnreadMessagesCount(@Nullable String account, @Nullable String userId,
                                              LIVUnreadMessagesCallback callback) {
        // account and userId may be null. The callback receives either the count or an error
        // message.
        MessageSender.getInstance().queryUnreadCount(account, userId, callback);
    }
}
