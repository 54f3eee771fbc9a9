/*
 * Wraps a catalog reply whose data is a plain JSON array of CatalogInfo, unlike DataGet, whose
 * lists sit inside holder objects.
 */
package com.torronex.http.entity.catalog;

import java.util.List;

/**
 * 课程分类列表返回
 */
public class CatalogGet {

    /**
     * Defaults to false when the key is missing.
     */
    private boolean code;
    private String message;
    private List<CatalogInfo> data;

    public CatalogGet() {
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

    public List<CatalogInfo> getData() {
        return data;
    }

    public void setData(List<CatalogInfo> data) {
        this.data = data;
    }
}
