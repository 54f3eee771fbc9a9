/*
 * Holds the response for a list of courses: a boolean code, a message and a nested data object
 * carrying a count, a list of CourseInfo records, its own message and a result flag.
 */
package com.torronex.http.entity.course;

import java.util.List;

/**
 * “我的专题” 返回数据实体类
 *
 */

public class MyZTGet {

    private boolean code;
    private String message;
    private MyZTGetZTData data;

    public boolean isCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MyZTGetZTData getData() {
        return data;
    }

    /**
     * A non-static inner class, so building an instance by hand needs an enclosing MyZTGet.
     * dataCount is stored apart from dataList and is not checked against its size.
     */
    public class MyZTGetZTData {
        private int dataCount;
        // 列表数据
        private List<CourseInfo> dataList;

        private String message;
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public int getDataCount() {
            return dataCount;
        }

        public List<CourseInfo> getDataList() {
            return dataList;
        }

    }
}
