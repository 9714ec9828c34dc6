/*
 * Base of image-text messages: link, picture, title, item type and partner flag are fixed at
 * construction, and the title is the bubble text unless a subclass overrides getText.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

/**
 * 图文消息
 */
public abstract class IImageMessage extends IMessage {
    private final String url;
    private final String pic;
    private final String title;
    private final boolean partnerAvailable;

    protected IImageMessage(int itemType, String url, String pic, String title, boolean partnerAvailable) {
        setItemType(itemType);
        this.url = url;
        this.pic = pic;
        this.title = title;
        this.partnerAvailable = partnerAvailable;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public CharSequence getText() {
        return title;
    }
}
