/*
 * Holds one set of learning statistics: a total score as a double and six int counts for
 * certificates, finished courses, classes, courses in study, collections and exams. Every field is
 * primitive, so an absent value reads as 0 or 0.0 rather than null. Callers therefore cannot tell
 * a missing count from a real zero.
 */
package com.torronex.http.entity.selfStudy;

/**
 * 我的学习统计
 */
public class SelfStudyInfo {

    /**
     * allscore is the only fractional field, so displaying it needs formatting: String.valueOf
     * gives "12.5" for 12.5 but "12.0" for a whole 12.0.
     */
    private double allscore;
    private int certificatecount;
    private int finishedcount;
    private int myclasscount;
    private int mystudycoursecount;
    private int mycollectioncount;
    private int myexamcount;

    public SelfStudyInfo() {
    }

    public double getAllscore() {
        return allscore;
    }

    public void setAllscore(double allscore) {
        this.allscore = allscore;
    }

    public int getCertificatecount() {
        return certificatecount;
    }

    public void setCertificatecount(int certificatecount) {
        this.certificatecount = certificatecount;
    }

    public int getFinishedcount() {
        return finishedcount;
    }

    public void setFinishedcount(int finishedcount) {
        this.finishedcount = finishedcount;
    }

    public int getMyclasscount() {
        return myclasscount;
    }

    public void setMyclasscount(int myclasscount) {
        this.myclasscount = myclasscount;
    }

    public int getMystudycoursecount() {
        return mystudycoursecount;
    }

    public void setMystudycoursecount(int mystudycoursecount) {
        this.mystudycoursecount = mystudycoursecount;
    }

    public int getMycollectioncount() {
        return mycollectioncount;
    }

    public void setMycollectioncount(int mycollectioncount) {
        this.mycollectioncount = mycollectioncount;
    }

    public int getMyexamcount() {
        return myexamcount;
    }

    public void setMyexamcount(int myexamcount) {
        this.myexamcount = myexamcount;
    }
}
