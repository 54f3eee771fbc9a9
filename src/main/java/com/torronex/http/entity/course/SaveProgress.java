/*
 * Request item for saving playback progress: thirteen fields, all Strings, so every number such as
 * a time or count must be formatted by the caller before it is set.
 */
package com.torronex.http.entity.course;

/**
 * 保存播放进度的请求
 */
public class SaveProgress {

    /**
     * Has the same name as the pkey in LastPlayinfo.Data; nothing here ties the two together.
     */
    private String pkey;
    private String studentid;
    private String coursewareid;
    /**
     * currentID and videoDuration are the only camelCase names among otherwise lowercase ones.
     * Keep each spelling as it stands, since renaming a field or its getter changes the property
     * name a bean-based serializer sees.
     */
    private String currentID;
    /**
     * time, studytime, timestamp and videoDuration are plain strings; no unit or format is
     * enforced here.
     */
    private String time;
    private String studytime;
    private String timestamp;
    private String videoDuration;
    private String accountid;
    private String coursewarename;
    private String studetailcount;
    private String courwarestudytime;
    /**
     * Null until set, like every field here; nothing checks that required ids are present.
     */
    private String classid;

    public SaveProgress() {
    }

    public String getPkey() {
        return pkey;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getCoursewareid() {
        return coursewareid;
    }

    public void setCoursewareid(String coursewareid) {
        this.coursewareid = coursewareid;
    }

    public String getCurrentID() {
        return currentID;
    }

    public void setCurrentID(String currentID) {
        this.currentID = currentID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStudytime() {
        return studytime;
    }

    public void setStudytime(String studytime) {
        this.studytime = studytime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getCoursewarename() {
        return coursewarename;
    }

    public void setCoursewarename(String coursewarename) {
        this.coursewarename = coursewarename;
    }

    public String getStudetailcount() {
        return studetailcount;
    }

    public void setStudetailcount(String studetailcount) {
        this.studetailcount = studetailcount;
    }

    public String getCourwarestudytime() {
        return courwarestudytime;
    }

    public void setCourwarestudytime(String courwarestudytime) {
        this.courwarestudytime = courwarestudytime;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }
}
