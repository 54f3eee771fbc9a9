/*
 * Holds the reply that lists the user's exams: a status flag, a message and a list of UserExam
 * records taken from the special-class package. Each UserExam has a string score and exam time and
 * an int pass flag.
 */
package com.torronex.http.entity.course.myKS;

import com.torronex.http.entity.special.UserExam;
import java.util.List;

/**
 * 我的考试列表返回
 */
public class MyKsGet {

    private boolean code;
    private String message;
    private List<UserExam> data;

    public MyKsGet() {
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

    public List<UserExam> getData() {
        return data;
    }

    public void setData(List<UserExam> data) {
        this.data = data;
    }
}
