/*
 * Plain data holder for one banner record: an id, a linked courseware id, a sort number, an app
 * banner image, a link URL and an integer category. Each value is read and written through its own
 * getter and setter, and the class adds no logic of its own beyond what BaseModel supplies.
 */
package com.torronex.http.entity.loop;

import com.torronex.http.entity.BaseModel;

public class LoopInfo extends BaseModel {
    private String id;
    private String coursewareid;
    /**
     * Kept exactly as set; nothing in this class sorts by it or checks its range.
     */
    private int sortnum;
    private String bannerimg_app;
    private String linkurl;
    /**
     * An int with no range check, so any value set here is kept unchanged.
     */
    private int  category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoursewareid() {
        return coursewareid;
    }

    public void setCoursewareid(String coursewareid) {
        this.coursewareid = coursewareid;
    }

    public int getSortnum() {
        return sortnum;
    }

    public void setSortnum(int sortnum) {
        this.sortnum = sortnum;
    }

    public String getBannerimg_app() {
        return bannerimg_app;
    }

    public void setBannerimg_app(String bannerimg_app) {
        this.bannerimg_app = bannerimg_app;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
