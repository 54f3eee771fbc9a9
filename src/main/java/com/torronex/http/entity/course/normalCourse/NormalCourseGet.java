/*
 * Holds the reply that lists the user's collected courses as CourseInfo entries, beside a status
 * flag and a message. It has the same shape as the other flat course-list replies, so a change to
 * CourseInfo affects all of them at once.
 */
package com.torronex.http.entity.course.normalCourse;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 我的收藏课程列表返回
 */
public class NormalCourseGet {

    private boolean code;
    private String message;
    private List<CourseInfo> data;

    public NormalCourseGet() {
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

    public List<CourseInfo> getData() {
        return data;
    }

    public void setData(List<CourseInfo> data) {
        this.data = data;
    }
}
