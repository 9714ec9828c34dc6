/*
 * Row of the conversation table: a user id, the account stored for it and a flag for whether a
 * message was sent; only the flag can change after construction.
 */
package com.lornetec.live800lib.live800sdk.db.bean;

/**
 * 访客的会话记录：登录时服务端分配的访客账号，以及是否发过消息
 */
public class Conversation {
    private String userId;
    private String userAccount;
    private boolean hasSendMsg;

    public Conversation(String userId, String userAccount, boolean hasSendMsg) {
        this.userId = userId;
        this.userAccount = userAccount;
        this.hasSendMsg = hasSendMsg;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public boolean isHasSendMsg() {
        return hasSendMsg;
    }

    public void setHasSendMsg(boolean hasSendMsg) {
        this.hasSendMsg = hasSendMsg;
    }
}
