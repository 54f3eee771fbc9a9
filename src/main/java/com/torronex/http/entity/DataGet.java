/*
 * Models the home-page reply: code and message beside data, which holds two ListHolder objects.
 * Each holder wraps its own data array of CourseInfo, so the lists sit at data.classlist.data and
 * data.coursewarelist.data.
 */
package com.torronex.http.entity;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * “学课”首页返回：我的专题班（classlist）与待学课程（coursewarelist）
 */
public class DataGet {

    /**
     * Defaults to false when the reply lacks the key; check it before reading data.
     */
    private boolean code;
    private String message;
    private Data data;

    public DataGet() {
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
     * classlist 与 coursewarelist 两个列表
     */
    public static class Data {

        /**
         * Either holder, or the list inside it, stays null when the reply omits it, so walk the
         * chain with null checks.
         */
        private ListHolder classlist;
        private ListHolder coursewarelist;

        public Data() {
        }

        public ListHolder getClasslist() {
            return classlist;
        }

        public void setClasslist(ListHolder classlist) {
            this.classlist = classlist;
        }

        public ListHolder getCoursewarelist() {
            return coursewarelist;
        }

        public void setCoursewarelist(ListHolder coursewarelist) {
            this.coursewarelist = coursewarelist;
        }
    }

    /**
     * 列表容器
     */
    public static class ListHolder {

        private List<CourseInfo> data;

        public ListHolder() {
        }

        public List<CourseInfo> getData() {
            return data;
        }

        public void setData(List<CourseInfo> data) {
            this.data = data;
        }
    }
}
