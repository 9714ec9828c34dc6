/*
 * SQLite helper that owns the live800.db file with a message table and a conversation table,
 * created on first open at schema version 1. It is a lazily built singleton that takes its context
 * from ResourceCheck, and it builds the one MessageSQLModule that works on its connection.
 * Conversation rows are keyed by user id, with a null id stored as the empty string, and saving
 * replaces any row with the same key.
 */
package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.sdk.state.ResourceCheck;

/**
 * SDK 的本地库：消息表与会话表
 */
public class SQLModule extends SQLiteOpenHelper {

    private static SQLModule instance;
    private final MessageSQLModule messageSQLModule;

    private SQLModule() {
        // Database name and version 1 are fixed here; raising the version would call onUpgrade,
        // which does nothing.
        super(ResourceCheck.getInstance().getContext(), "live800.db", null, 1);
        messageSQLModule = new MessageSQLModule(this);
    }

    public static synchronized SQLModule getInstance() {
        // The method is synchronized on the class, so concurrent first calls build only one
        // instance.
        if (instance == null) {
            instance = new SQLModule();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, chat_msg_id TEXT, direction INTEGER,"
                + " sent_status INTEGER, received_status INTEGER, send_time INTEGER, received_time INTEGER,"
                + " operator_id INTEGER, sender_name TEXT, evaluation_code INTEGER, event_msg INTEGER,"
                + " content_type TEXT, content TEXT)");
        db.execSQL("CREATE TABLE conversation (user_id TEXT PRIMARY KEY, user_account TEXT, has_send_msg INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public MessageSQLModule getMessageSQLModule() {
        return messageSQLModule;
    }

    /**
     * 当前访客的会话，没有记录时为 null
     */
    public Conversation getConversationForDB() {
        LIVUserInfo user = ResourceCheck.getInstance().getUserInfo();
        // With no current user this returns null without touching the database.
        return user == null ? null : getAccountForDB(user.getUserId());
    }

    public Conversation getAccountForDB(String userId) {
        // key maps a null id to the empty string, matching how saveConversation stores it; no
        // matching row gives null.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT user_account, has_send_msg FROM conversation WHERE user_id = ?", new String[]{key(userId)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The result keeps the caller's userId, so a null id comes back as null, not as the
            // stored empty string.
            return new Conversation(userId, cursor.getString(0), cursor.getInt(1) == 1);
        }
    }

    public void saveConversation(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("user_id", key(conversation.getUserId()));
        values.put("user_account", conversation.getUserAccount());
        values.put("has_send_msg", conversation.isHasSendMsg() ? 1 : 0);
        // CONFLICT_REPLACE removes any row with the same user_id before inserting, so saving twice
        // leaves one row with the latest values.
        getWritableDatabase().insertWithOnConflict("conversation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static String key(String userId) {
        return userId == null ? "" : userId;
    }
}
