/*
 * Immutable picture, link and title for one extra entry of a multi-entry image-text message; only
 * the title has a getter.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.data;

public class ImageAndTextBean {
    private final String pic;
    private final String url;
    private final String title;

    public ImageAndTextBean(String pic, String url, String title) {
        this.pic = pic;
        this.url = url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
