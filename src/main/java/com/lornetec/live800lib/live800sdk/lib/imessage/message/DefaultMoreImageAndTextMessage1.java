/*
 * Image-text message with extra entries: the first entry's fields live in IImageMessage and the
 * rest in moreNews, which the bubble text lists after the first title.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.lib.imessage.data.ImageAndTextBean;

import java.util.ArrayList;

/**
 * 多条图文（13）：第一条加其余条目
 */
public class DefaultMoreImageAndTextMessage1 extends IImageMessage {
    private final ArrayList<ImageAndTextBean> moreNews;

    public DefaultMoreImageAndTextMessage1(int itemType, String url, String pic, String title,
                                           ArrayList<ImageAndTextBean> moreNews, boolean partnerAvailable) {
        super(itemType, url, pic, title, partnerAvailable);
        this.moreNews = moreNews;
    }

    @Override
    public CharSequence getText() {
        // Starts from the first title, then adds each extra title on its own line; e.g. titles A,
        // B and C give "A\nB\nC"; a null moreNews list throws here.
        StringBuilder builder = new StringBuilder(super.getText());
        for (ImageAndTextBean bean : moreNews) {
            builder.append('\n').append(bean.getTitle());
        }
        return builder;
    }
}
