/*
 * Two-string request item, coursewareid and studentid, both null until set; the same item shape
 * serves both adding and removing.
 */
package com.torronex.http.entity.course;

/**
 * 收藏 / 取消收藏的请求项
 */
public class AddDeleteColl {

    private String coursewareid;
    private String studentid;

    public AddDeleteColl() {
    }

    public String getCoursewareid() {
        return coursewareid;
    }

    public void setCoursewareid(String coursewareid) {
        this.coursewareid = coursewareid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }
}
