/*
 * Information collection form message. The constructor turns the given items into a JSON array
 * through the shared Gson, and getCollectionItemList turns that array back into typed items
 * according to each element's itemType. Parsing happens on the first call and is cached in a
 * transient field, so every later call returns the same list and objects. Answers a caller writes
 * into those objects stay visible to later calls, but they are not written back into
 * collectionItems.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionDeclareItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionEditTextItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionGenderItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.CollectionTitleItem;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.ICollectionItemType;
import com.lornetec.live800lib.live800sdk.message.visitorcollection.item.QuestionSelectionList;
import com.lornetec.live800lib.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客信息收集：收到时是待填的表单，提交时带上访客的回答；collectionType 2 为机器人转人工前的收集
 */
public class InfoCollectionMessage extends LIVMessageContent {
    /**
     * Indexed by itemType. Slot 0 is null, and slots 1 to 5 map to the title, input, gender,
     * declaration and question-group items. Parsing therefore needs an itemType from 1 to 5; type
     * 6 (QuestionItem) has no slot in this array.
     */
    private static final Class<?>[] ITEM_TYPES = {null, CollectionTitleItem.class, CollectionEditTextItem.class,
            CollectionGenderItem.class, CollectionDeclareItem.class, QuestionSelectionList.class};

    private int collectionType;
    private JsonArray collectionItems;
    /**
     * transient keeps the parsed cache out of Gson serialization, so the output carries
     * collectionItems, collectionType and the inherited fields.
     */
    private transient List<ICollectionItemType> itemList;

    public InfoCollectionMessage(int collectionType, List<ICollectionItemType> items) {
        this.msgType = "infoCollection";
        this.collectionType = collectionType;
        // toJsonTree serializes items by their runtime classes, and getAsJsonArray needs the
        // result to be an array, which a list gives. A null items value becomes JSON null and
        // throws here.
        this.collectionItems = GsonHolder.getGson().toJsonTree(items).getAsJsonArray();
    }

    public int getCollectionType() {
        return collectionType;
    }

    /**
     * 按 itemType 解析出的各项，每次返回同一组对象
     */
    public List<ICollectionItemType> getCollectionItemList() {
        // Example: elements with itemType 1 and then 2 become a CollectionTitleItem followed by a
        // CollectionEditTextItem, in array order.
        if (itemList == null) {
            itemList = new ArrayList<>();
            for (JsonElement element : collectionItems) {
                // An element that is not an object, or that has no itemType, throws here and
                // leaves itemList partly filled.
                int type = element.getAsJsonObject().get("itemType").getAsInt();
                itemList.add((ICollectionItemType) GsonHolder.getGson().fromJson(element, ITEM_TYPES[type]));
            }
        }
        return itemList;
    }
}
