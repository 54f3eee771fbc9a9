/*
 * Holds the study-permission reply: a status flag and a message plus a list of DataBean entries,
 * each holding only an int count. Before reading the first entry, a caller must check that the
 * list is non-null and non-empty, since get(0) on an empty list throws IndexOutOfBoundsException.
 */
package com.torronex.http.entity.special;

import java.util.List;

/**
 * 学习权限检查的返回：data[0].count 大于 0 表示可以学习
 */
public class StudyPermissionBean {

    private boolean code;
    private String message;
    private List<DataBean> data;

    public StudyPermissionBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 可学数量
     */
    public static class DataBean {

        private int count;

        public DataBean() {
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
