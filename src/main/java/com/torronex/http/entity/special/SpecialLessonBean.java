/*
 * Holds the reply that lists a special class's required or elective courses as CourseInfo entries.
 * The bean records nothing about which of the two kinds a list holds, so the caller must keep
 * track of which request produced it.
 */
package com.torronex.http.entity.special;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 专题班必修 / 选修课程列表返回
 */
public class SpecialLessonBean {

    private boolean code;
    private String message;
    private List<CourseInfo> data;

    public SpecialLessonBean() {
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
