package com.quariria.security.event.message;

import java.util.Arrays;

/**
 * An encrypt or decrypt request from the native engine (events 1001, 1002):
 * [keyId length][keyId][alias length][alias][header length][header][body].
 */
public class EventMessage {
    public String keyId;
    public String alias;
    public byte[] header;
    public byte[] body;

    /**
     * Reads each length as one unsigned byte, so fields run from 0 to 255 bytes. For example,
     * [2,'k','1',1,'a',1,0x09,0xAA,0xBB] gives keyId "k1", alias "a", header {09} and body
     * {AA,BB}. The strings use the platform's default charset, and the body takes every byte after
     * the header.
     */
    public void parse(byte[] data) {
        int index = 0;
        int length = data[index++] & 0xff;
        keyId = new String(data, index, length);
        index += length;
        length = data[index++] & 0xff;
        alias = new String(data, index, length);
        index += length;
        length = data[index++] & 0xff;
        header = Arrays.copyOfRange(data, index, index + length);
        index += length;
        body = Arrays.copyOfRange(data, index, data.length);
    }
}
