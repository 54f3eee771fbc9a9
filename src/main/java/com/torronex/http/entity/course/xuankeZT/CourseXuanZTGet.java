/*
 * Holds the special-class list reply, but each entry is typed as CourseInfo rather than the
 * ClassInfo used by SpecialBean. Class-specific fields such as organizer or signnumber are
 * therefore not available through this bean.
 */
package com.torronex.http.entity.course.xuankeZT;

import com.torronex.http.entity.course.CourseInfo;
import java.util.List;

/**
 * 专题班列表返回
 */
public class CourseXuanZTGet {

    private boolean code;
    private String message;
    private List<CourseInfo> data;

    public CourseXuanZTGet() {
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
