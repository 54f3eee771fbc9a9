/*
 * Plain title and content pair with no logic; both strings stay null until set, and content is
 * stored as one unparsed string.
 */
package com.torronex.http.entity;

/**
 * 图文资讯内容
 */
public class TextNewsContent {

    private String title;
    private String content;

    public TextNewsContent() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
