/*
 * Single image-text item that takes its item type, link, picture and title from IImageMessage and
 * adds a tag URL that can be set later.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * 单条图文（12）
 */
public class DefaultImageAndTextMessage1 extends IImageMessage {
    private String tagUrl;

    public DefaultImageAndTextMessage1(int itemType, String url, String pic, String title, boolean partnerAvailable) {
        super(itemType, url, pic, title, partnerAvailable);
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }
}
