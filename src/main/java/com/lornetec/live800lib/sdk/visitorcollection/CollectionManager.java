package com.lornetec.live800lib.sdk.visitorcollection;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionCloseMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.InfoCollectionMessage;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionTitleItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.ICollectionItemType;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionSelectionList;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 访客信息收集：找出会话中的收集消息，把回答交给客服服务端，或告诉它访客取消了
 */
public class CollectionManager {

    public interface UploadListener {
        void onUploadFailed(String reason, String msg);

        void onUploadSuccess();
    }

    private static final Set<UploadListener> listeners = new LinkedHashSet<>();
    /** 正在填写的收集的类型，提交时带上 */
    private static int collectionType;

    /**
     * 会话中 id 为 messageId 的收集消息，没有时为 null
     */
    public static Message getCollectionMessage(long messageId) {
        for (Message message : SQLModule.getInstance().getMessageSQLModule().getMessages()) {
            if (message.getId() == messageId && message.getMessageContent() instanceof InfoCollectionMessage) {
                collectionType = ((InfoCollectionMessage) message.getMessageContent()).getCollectionType();
                return message;
            }
        }
        return null;
    }

    /**
     * 会话中最近一次收到的收集消息的各项
     */
    public static List<ICollectionItemType> getCollectionItems() {
        List<ICollectionItemType> items = new ArrayList<>();
        for (Message message : SQLModule.getInstance().getMessageSQLModule().getMessages()) {
            if (message.getDirection() != 1 && message.getMessageContent() instanceof InfoCollectionMessage) {
                items = ((InfoCollectionMessage) message.getMessageContent()).getCollectionItemList();
                collectionType = ((InfoCollectionMessage) message.getMessageContent()).getCollectionType();
            }
        }
        return items;
    }

    /**
     * 只有标题和问题分组时按分组列表显示
     */
    public static boolean isQuestionGroup(List<ICollectionItemType> items) {
        boolean hasGroups = false;
        for (ICollectionItemType item : items) {
            if (item instanceof QuestionSelectionList) {
                hasGroups = true;
            } else if (!(item instanceof CollectionTitleItem)) {
                return false;
            }
        }
        return hasGroups;
    }

    /**
     * 提交回答；结果告诉 listener 与其余已登记的监听各一次
     */
    public static void upload(List<ICollectionItemType> items, final UploadListener listener) {
        Message message = MessageBuilder.createMessage(new InfoCollectionMessage(collectionType, items), 1, System.currentTimeMillis(), "");
        LIVHelper.sendMessage(message, new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
            }

            @Override
            public void onSendMessageSuccess(Message message) {
                for (UploadListener each : receivers(listener)) {
                    each.onUploadSuccess();
                }
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                for (UploadListener each : receivers(listener)) {
                    each.onUploadFailed(error.getMessage(), error.getCode());
                }
            }
        });
    }

    private static Set<UploadListener> receivers(UploadListener listener) {
        Set<UploadListener> receivers = new LinkedHashSet<>();
        receivers.add(listener);
        receivers.addAll(listeners);
        return receivers;
    }

    public static void cancelCollection() {
        Message message = MessageBuilder.createMessage(new InfoCollectionCloseMessage(), 1, System.currentTimeMillis(), "");
        message.setEventMsg(true);
        LIVHelper.sendMessage(message, new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
            }

            @Override
            public void onSendMessageSuccess(Message message) {
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
            }
        });
    }

    public static void addUploadListener(UploadListener listener) {
        listeners.add(listener);
    }

    public static void removeUploadListener(UploadListener listener) {
        listeners.remove(listener);
    }
}
