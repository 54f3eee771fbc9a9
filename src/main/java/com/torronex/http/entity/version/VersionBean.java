/*
 * Holds the version-check reply that HttpServiceVersion.getVersion asks for: a status flag, a
 * message and a list of Version entries. Callers choose the entry whose type they need, and they
 * must check that the list is non-null first.
 */
package com.torronex.http.entity.version;

import java.util.List;

/**
 * 版本检查返回
 */
public class VersionBean {

    private boolean code;
    private String message;
    private List<Version> data;

    public VersionBean() {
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

    public List<Version> getData() {
        return data;
    }

    public void setData(List<Version> data) {
        this.data = data;
    }
}
