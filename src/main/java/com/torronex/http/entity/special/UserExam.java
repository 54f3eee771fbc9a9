/*
 * Holds one exam record: an id, name, score, exam time and pass flag. score and examtime are
 * strings, so numeric sorting or totals need parsing first. ispass is an int that defaults to 0
 * when unset. MyKsGet and SpecialScoreBean both use this type.
 */
package com.torronex.http.entity.special;

/**
 * 考试记录：ispass 1 表示通过
 */
public class UserExam {

    private String id;
    private String name;
    private String score;
    private String examtime;
    private int ispass;

    public UserExam() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getExamtime() {
        return examtime;
    }

    public void setExamtime(String examtime) {
        this.examtime = examtime;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }
}
