/*
 * Describes one special class: its image name, display name, class code, start and end times,
 * organizer and undertaker, and the number of people signed up. It also holds the required and
 * elective course counts with their study-time totals. SpecialBean returns a list of these.
 */
package com.torronex.http.entity.special;

/**
 * 专题班信息（code 为班级编号，不是返回状态）
 */
public class ClassInfo {

    private String image_servername;
    private String name;
    private String code;
    /**
     * starttime and endtime are kept as raw strings. Nothing here checks their format or that
     * start comes before end, so a caller that sorts or compares them must parse them first.
     */
    private String starttime;
    private String endtime;
    private String organizer;
    private String undertaker;
    /**
     * signnumber defaults to 0 when unset, so a class with no sign-up data looks the same as one
     * that nobody has joined.
     */
    private int signnumber;
    /**
     * The required and elective figures come in pairs: a course count as an int and a study time
     * as a double, e.g. requirecount 4 with requiredstudytime 6.5. Nothing here derives one from
     * the other or checks that they agree.
     */
    private int requirecount;
    private double requiredstudytime;
    private int electivecount;
    private double electivestudytime;

    public ClassInfo() {
    }

    public String getImage_servername() {
        return image_servername;
    }

    public void setImage_servername(String image_servername) {
        this.image_servername = image_servername;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getUndertaker() {
        return undertaker;
    }

    public void setUndertaker(String undertaker) {
        this.undertaker = undertaker;
    }

    public int getSignnumber() {
        return signnumber;
    }

    public void setSignnumber(int signnumber) {
        this.signnumber = signnumber;
    }

    public int getRequirecount() {
        return requirecount;
    }

    public void setRequirecount(int requirecount) {
        this.requirecount = requirecount;
    }

    public double getRequiredstudytime() {
        return requiredstudytime;
    }

    public void setRequiredstudytime(double requiredstudytime) {
        this.requiredstudytime = requiredstudytime;
    }

    public int getElectivecount() {
        return electivecount;
    }

    public void setElectivecount(int electivecount) {
        this.electivecount = electivecount;
    }

    public double getElectivestudytime() {
        return electivestudytime;
    }

    public void setElectivestudytime(double electivestudytime) {
        this.electivestudytime = electivestudytime;
    }
}
