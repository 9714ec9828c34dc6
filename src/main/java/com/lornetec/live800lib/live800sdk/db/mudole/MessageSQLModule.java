/*
 * Persists Message objects in the message table of the shared SQLModule database. saveData
 * flattens each field into a column and serializes the content object with the shared Gson
 * instance, recording the content's class name next to it; getMessages reverses this, loading the
 * class by name and deserializing the JSON into it. The constructor is package-private, so
 * instances come from SQLModule.
 */
package com.lornetec.live800lib.live800sdk.db.mudole;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表：内容以类名加 JSON 保存
 */
public class MessageSQLModule {

    private final SQLModule db;

    MessageSQLModule(SQLModule db) {
        this.db = db;
    }

    /**
     * 新消息插入并得到 id，已有 id 的消息更新
     */
    public synchronized void saveData(Message message) {
        ContentValues values = new ContentValues();
        values.put("chat_msg_id", message.getChatMsgId());
        values.put("direction", message.getDirection());
        values.put("sent_status", message.getSentStatus());
        values.put("received_status", message.getReceivedStatus());
        values.put("send_time", message.getSendTime());
        values.put("received_time", message.getReceivedTime());
        // A null operator id is stored as SQL NULL, which getMessages turns back into null.
        values.put("operator_id", message.getOperatorId());
        values.put("sender_name", message.getSenderName());
        values.put("evaluation_code", message.getRobotEvaluationCode());
        values.put("event_msg", message.isEventMsg() ? 1 : 0);
        // A null content throws a NullPointerException here, before any row is written.
        values.put("content_type", message.getMessageContent().getClass().getName());
        values.put("content", GsonHolder.getGson().toJson(message.getMessageContent()));
        if (message.getId() == null) {
            // insert returns the new row id, or -1 if the insert fails, and that value becomes the
            // message's id.
            message.setId(db.getWritableDatabase().insert("message", null, values));
        } else {
            // Updates only the row with the message's id; if no such row exists nothing is
            // written.
            db.getWritableDatabase().update("message", values, "id = ?", new String[]{String.valueOf(message.getId())});
        }
    }

    /**
     * 全部消息，按保存顺序
     */
    public List<Message> getMessages() {
        List<Message> messages = new ArrayList<>();
        // try-with-resources closes the cursor even if a row throws; ids autoincrement, so ORDER
        // BY id gives the order rows were first saved.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT id, chat_msg_id, direction, sent_status, received_status,"
                + " send_time, received_time, operator_id, sender_name, evaluation_code, event_msg, content_type, content"
                + " FROM message ORDER BY id", null)) {
            while (c.moveToNext()) {
                Message m = new Message();
                m.setId(c.getLong(0));
                m.setChatMsgId(c.getString(1));
                m.setDirection(c.getInt(2));
                m.setSentStatus(c.getInt(3));
                m.setReceivedStatus(c.getInt(4));
                m.setSendTime(c.getLong(5));
                m.setReceivedTime(c.getLong(6));
                // Checked first so a stored NULL comes back as null rather than whatever getLong
                // yields for it.
                m.setOperatorId(c.isNull(7) ? null : c.getLong(7));
                m.setSenderName(c.getString(8));
                m.setRobotEvaluationCode(c.getInt(9));
                // saveData stores 1 or 0, so only 1 reads as true.
                m.setEventMsg(c.getInt(10) == 1);
                try {
                    // A stored name that loads but is not a LIVMessageContent type makes
                    // asSubclass throw ClassCastException, which is not caught here.
                    Class<? extends LIVMessageContent> type = Class.forName(c.getString(11)).asSubclass(LIVMessageContent.class);
                    m.setMessageContent(GsonHolder.getGson().fromJson(c.getString(12), type));
                } catch (ClassNotFoundException e) {
                    // A row whose content class cannot be found is skipped, so the list can be
                    // shorter than the table.
                    continue;
                }
                messages.add(m);
            }
        }
        // An empty list, never null, when there are no usable rows.
        return messages;
    }
}
