/*
 * Holds a course-detail reply: a status flag, a message and a flat list of CourseInfo entries.
 * code defaults to false and data to null until set, so callers should check both before reading.
 */
package com.torronex.http.entity.course.detail;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 课程详情返回（播放列表用于刷新进度）
 */
public class LessonInfo {

    private boolean code;
    private String message;
    private List<CourseInfo> data;

    public LessonInfo() {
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
