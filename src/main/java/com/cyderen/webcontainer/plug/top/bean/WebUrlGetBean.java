/*
 * Plain holder for a page's title and address, with getters, setters and a toString that prints
 * both fields; each field stays null until set.
 */
package com.cyderen.webcontainer.plug.top.bean;

// data bean
public class WebUrlGetBean {

    /**
     * 页面标题
     */
    private String title;
    /**
     * 页面地址
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WebUrlGetBean{title='" + title + "', url='" + url + "'}";
    }
}
