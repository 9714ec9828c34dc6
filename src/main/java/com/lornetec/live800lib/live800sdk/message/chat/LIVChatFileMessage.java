/*
 * File content of type "file" whose name and size are read from the path once at construction;
 * File.length returns 0 for a missing file, so the size is then 0.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

import java.io.File;

public class LIVChatFileMessage extends LIVChatMediaMessage {
    private String name;
    private long fileSize;

    public LIVChatFileMessage(String filePath) {
        super("file", filePath);
        File file = new File(filePath);
        this.name = file.getName();
        this.fileSize = file.length();
    }

    public String getName() {
        return name;
    }

    public long getFileSize() {
        return fileSize;
    }
}
