/*
 * Holds a paged reply for the user's courses or earned study hours: a status flag and a message
 * around a Page. The Page carries dataCount and the CourseInfo entries in dataList. The two are
 * set independently, so nothing here keeps dataCount equal to dataList's size, and callers must
 * pick which one they need.
 */
package com.torronex.http.entity.course.myKC;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 我的课程 / 已获学时列表返回
 */
public class MyKcGet {

    private boolean code;
    private String message;
    private Page data;

    public MyKcGet() {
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

    public Page getData() {
        return data;
    }

    public void setData(Page data) {
        this.data = data;
    }

    /**
     * 分页数据
     */
    public static class Page {

        /**
         * dataCount is an int that defaults to 0 when unset, so it looks the same as a truly empty
         * result.
         */
        private int dataCount;
        private List<CourseInfo> dataList;

        public Page() {
        }

        public int getDataCount() {
            return dataCount;
        }

        public void setDataCount(int dataCount) {
            this.dataCount = dataCount;
        }

        public List<CourseInfo> getDataList() {
            return dataList;
        }

        public void setDataList(List<CourseInfo> dataList) {
            this.dataList = dataList;
        }
    }
}
