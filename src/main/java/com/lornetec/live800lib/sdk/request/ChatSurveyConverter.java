/*
 * Serializes a chat survey message into the JSON string of an "evaluate" event. The string carries
 * the message id, the chosen survey item's value, the texts of that item's selected tags under
 * "badService", the free-text content and an evaluateFlag of "1" or "0" taken from isDialog. Any
 * JSONException is rethrown unchecked.
 */
package com.lornetec.live800lib.sdk.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSurveyConverter extends RequestConverter<LIVChatSurveyMessage> {

    @Override
    public String convert(@NonNull LIVChatSurveyMessage message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", "event");
            jsonObject.put("eventType", "evaluate");
            jsonObject.put("msgId", message.getMsgId());
            JSONArray array = new JSONArray();
            int index = message.getSelectedSurveyIndex();
            // A negative index means no item was chosen. In that case "value" is left out and
            // "badService" is sent as an empty array.
            if(index >= 0) {
                LIVChatSurveyMessage.SurveyItem item = message.getAllSurveyItems().get(index);
                jsonObject.put("value", item.getValue());
                List<String> tagContents = item.getAllTags();
                Set<Integer> selectedTags = item.getSelectedTags();
                if (tagContents != null && !tagContents.isEmpty() && selectedTags != null && !selectedTags.isEmpty()) {
                    // Each selected entry is a position in the item's tag list, so tags [A, B, C]
                    // with selected {0, 2} yield ["A", "C"], in the set's iteration order.
                    for (Integer selectedIndex : selectedTags) {
                        array.put(tagContents.get(selectedIndex));
                    }
                }
            }
            jsonObject.put("badService", array);
            jsonObject.put("content", message.getContent());
            jsonObject.put("evaluateFlag", message.isDialog() ? "1" : "0");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }
}
