/*
 * Holds the course-selection list reply: a status flag and a message around Data, which pairs an
 * int count with a list of CourseInfo entries. It has the same paged shape as MyKcGet, but the
 * fields are named count and list rather than dataCount and dataList. The two page types therefore
 * can't be swapped, even though they hold the same kinds of values.
 */
package com.torronex.http.entity.course.xuankeKC;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 选课课程列表返回
 */
public class CourseXuanKCGet {

    private boolean code;
    private String message;
    private Data data;

    public CourseXuanKCGet() {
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 分页数据
     */
    public static class Data {

        /**
         * count is set independently of list and defaults to 0 when unset.
         */
        private int count;
        private List<CourseInfo> list;

        public Data() {
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<CourseInfo> getList() {
            return list;
        }

        public void setList(List<CourseInfo> list) {
            this.list = list;
        }
    }
}
