/*
 * Holds the special-class exam-score reply as a list of UserExam records. MyKsGet uses the same
 * record type, so changing a field in UserExam alters both replies.
 */
package com.torronex.http.entity.special;

import java.util.List;

/**
 * 专题班考试成绩返回
 */
public class SpecialScoreBean {

    private boolean code;
    private String message;
    private List<UserExam> data;

    public SpecialScoreBean() {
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

    public List<UserExam> getData() {
        return data;
    }

    public void setData(List<UserExam> data) {
        this.data = data;
    }
}
