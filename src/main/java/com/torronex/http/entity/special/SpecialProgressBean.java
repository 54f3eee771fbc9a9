/*
 * Holds the special-class progress reply: a status flag and a message around a list of Progress
 * records. Each Progress gives overall completion as a string, the required and elective study
 * times with the time already finished for each, and a graduation status int. Completion must be
 * parsed before it is used, while the time pairs can be compared directly.
 */
package com.torronex.http.entity.special;

import java.util.List;

/**
 * 专题班学习进度返回
 */
public class SpecialProgressBean {

    private boolean code;
    private String message;
    private List<Progress> data;

    public SpecialProgressBean() {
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

    public List<Progress> getData() {
        return data;
    }

    public void setData(List<Progress> data) {
        this.data = data;
    }

    /**
     * 学习进度：finishprogress 为完成比例（如 "0.45"），graduatestatus 1 表示已结业
     */
    public static class Progress {

        /**
         * finishprogress is a fraction stored as text, so a percentage needs parsing and scaling,
         * e.g. Double.parseDouble("0.45") * 100 gives 45. A null value makes parseDouble throw
         * NullPointerException, and non-numeric text makes it throw NumberFormatException.
         */
        private String finishprogress;
        /**
         * Each target time sits beside its finished counterpart, so the time left is a
         * subtraction: requiredstudytime 10.0 and requiredfinishedstudytime 7.5 leave 2.5. Nothing
         * here caps the finished time at the target, so the result can be negative.
         */
        private double requiredstudytime;
        private double requiredfinishedstudytime;
        private double electivestudytime;
        private double electivefinishedstudytime;
        /**
         * graduatestatus defaults to 0 when unset, and 0 is not the graduated value.
         */
        private int graduatestatus;

        public Progress() {
        }

        public String getFinishprogress() {
            return finishprogress;
        }

        public void setFinishprogress(String finishprogress) {
            this.finishprogress = finishprogress;
        }

        public double getRequiredstudytime() {
            return requiredstudytime;
        }

        public void setRequiredstudytime(double requiredstudytime) {
            this.requiredstudytime = requiredstudytime;
        }

        public double getRequiredfinishedstudytime() {
            return requiredfinishedstudytime;
        }

        public void setRequiredfinishedstudytime(double requiredfinishedstudytime) {
            this.requiredfinishedstudytime = requiredfinishedstudytime;
        }

        public double getElectivestudytime() {
            return electivestudytime;
        }

        public void setElectivestudytime(double electivestudytime) {
            this.electivestudytime = electivestudytime;
        }

        public double getElectivefinishedstudytime() {
            return electivefinishedstudytime;
        }

        public void setElectivefinishedstudytime(double electivefinishedstudytime) {
            this.electivefinishedstudytime = electivefinishedstudytime;
        }

        public int getGraduatestatus() {
            return graduatestatus;
        }

        public void setGraduatestatus(int graduatestatus) {
            this.graduatestatus = graduatestatus;
        }
    }
}
