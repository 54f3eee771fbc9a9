/*
 * One version entry of a course: its coursewareid and coursewarename, a realduration count, and
 * suitesort and shortname strings.
 */
package com.torronex.http.entity.course;

/**
 * 课程的版本（由 suitejson 解析）
 */
public class ChoiceLesson {

    private String coursewareid;
    private String coursewarename;
    /**
     * 0 when the key is missing.
     */
    private int realduration;
    /**
     * Text, not a number, so comparing it as a string puts "10" before "9".
     */
    private String suitesort;
    private String shortname;

    public ChoiceLesson() {
    }

    public String getCoursewareid() {
        return coursewareid;
    }

    public void setCoursewareid(String coursewareid) {
        this.coursewareid = coursewareid;
    }

    public String getCoursewarename() {
        return coursewarename;
    }

    public void setCoursewarename(String coursewarename) {
        this.coursewarename = coursewarename;
    }

    public int getRealduration() {
        return realduration;
    }

    public void setRealduration(int realduration) {
        this.realduration = realduration;
    }

    public String getSuitesort() {
        return suitesort;
    }

    public void setSuitesort(String suitesort) {
        this.suitesort = suitesort;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }
}
