/*
 * Holds the special-class detail reply: a status flag, a message and a list of ClassInfo. The data
 * is a list even for a detail reply, so callers index into it only after checking that it is
 * non-null and non-empty.
 */
package com.torronex.http.entity.special;

import java.util.List;

/**
 * 专题班详情信息返回
 */
public class SpecialBean {

    private boolean code;
    private String message;
    private List<ClassInfo> data;

    public SpecialBean() {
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

    public List<ClassInfo> getData() {
        return data;
    }

    public void setData(List<ClassInfo> data) {
        this.data = data;
    }
}
