/*
 * Builds the "file" message JSON by hand from the media id, name and file size. It is reached
 * through the base class's final convert, which rejects an empty media id before buildJson runs.
 */
package com.lornetec.live800lib.sdk.request.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatFileMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessageConverter extends MediaConverter {

    public String toFileJson(@NonNull LIVChatFileMessage message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", "file");
            jsonObject.put("mediaId", message.getMediaId());
            // fileId repeats the media id, so both keys carry the same value.
            jsonObject.put("fileId", message.getMediaId());
            jsonObject.put("name", message.getName());
            jsonObject.put("fileSize", message.getFileSize());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }

    @Override
    public String buildJson(@NonNull LIVChatMediaMessage message) {
        // The cast assumes a file message, so any other media type fails here with a
        // ClassCastException.
        return toFileJson((LIVChatFileMessage) message);
    }
}
