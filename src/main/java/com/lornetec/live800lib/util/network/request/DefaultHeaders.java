package com.lornetec.live800lib.util.network.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求头：默认发送 JSON；上传时带上 multipart 的分隔符与文件信息
 */
public class DefaultHeaders {
    private final Map<String, String> map = new HashMap<>();
    private String boundary;
    private String filePath;
    private String fileName;
    private long fileLength = -1;

    public DefaultHeaders() {
        map.put("Content-Type", "application/json; charset=utf-8");
        map.put("Charset", "UTF-8");
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> getMap() {
        return map;
    }

    /**
     * 设为上传该文件
     */
    public void setUploadFile(File file) {
        boundary = UUID.randomUUID().toString().replace("-", "");
        filePath = file.getPath();
        fileName = file.getName();
        fileLength = file.length();
        map.put("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public String getBoundary() {
        return boundary;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileLength() {
        return fileLength;
    }
}
