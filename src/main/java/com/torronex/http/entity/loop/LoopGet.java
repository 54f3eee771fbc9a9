/*
 * Holds the home-page carousel reply: a status flag, a message and a list of LoopInfo items from
 * the same package. The list stays null until set, so callers should check it before iterating.
 */
package com.torronex.http.entity.loop;

import java.util.List;

/**
 * 首页轮播图返回
 */
public class LoopGet {

    private boolean code;
    private String message;
    private List<LoopInfo> data;

    public LoopGet() {
    }

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<LoopInfo> getData() {
        return data;
    }

    public void setData(List<LoopInfo> data) {
        this.data = data;
    }
}
