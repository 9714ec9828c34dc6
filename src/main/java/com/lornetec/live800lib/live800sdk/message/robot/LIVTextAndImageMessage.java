/*
 * Robot text-and-image answer made of a list of news entries, each with a link URL, a picture URL
 * and a title, plus the routing info. All fields can only be read.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.List;

/**
 * 机器人图文回复
 */
public class LIVTextAndImageMessage extends LIVRobotMessage {
    private List<NewsBean> news;
    /**
     * Starts true and has no setter, so isRobotMessage returns true unless the field is filled in
     * some other way.
     */
    private boolean robotMessage = true;
    private RoutingInfo routingInfoBean;

    /**
     * Returns the stored list itself, which is null when the answer carried no entries.
     */
    public List<NewsBean> getNews() {
        return news;
    }

    public boolean isRobotMessage() {
        return robotMessage;
    }

    public RoutingInfo getRoutingInfoBean() {
        return routingInfoBean;
    }

    public static class NewsBean {
        private String url;
        private String picUrl;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
