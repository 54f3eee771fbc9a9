/*
 * Holds a response made of a boolean code, a message and a list of TextNewsContent items, readable
 * only through getters.
 */
package com.torronex.http.entity;

import java.util.List;

/**
 * 获取 图文资讯内容实体类
 */

public class TextNewsContentGET {
    private boolean code;
    private String message;
    private List<TextNewsContent> data;

    public boolean isCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TextNewsContent> getData() {
        return data;
    }
}
