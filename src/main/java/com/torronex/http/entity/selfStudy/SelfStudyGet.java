/*
 * Holds the learning-statistics reply. Its data is a list of SelfStudyInfo rather than a single
 * object, so a caller picks an entry after checking that the list is non-null and non-empty.
 */
package com.torronex.http.entity.selfStudy;

import java.util.List;

/**
 * 我的学习统计返回
 */
public class SelfStudyGet {

    private boolean code;
    private String message;
    private List<SelfStudyInfo> data;

    public SelfStudyGet() {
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

    public List<SelfStudyInfo> getData() {
        return data;
    }

    public void setData(List<SelfStudyInfo> data) {
        this.data = data;
    }
}
