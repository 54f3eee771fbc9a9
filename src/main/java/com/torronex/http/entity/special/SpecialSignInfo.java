/*
 * Holds the special-class sign-up status reply: a status flag and a message around Data, which
 * carries two status codes as strings. Because ifsignup and appmainstatus are text, callers
 * compare them with equals against values such as "1" or "0". A null from an unset field matches
 * none of them and needs its own branch.
 */
package com.torronex.http.entity.special;

/**
 * 专题班报名状态返回
 */
public class SpecialSignInfo {

    private boolean code;
    private String message;
    private Data data;

    public SpecialSignInfo() {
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 报名状态：ifsignup "1" 已报名；appmainstatus "0" 审核中、"1" 通过、"2" 未通过
     */
    public static class Data {

        private String ifsignup;
        private String appmainstatus;

        public Data() {
        }

        public String getIfsignup() {
            return ifsignup;
        }

        public void setIfsignup(String ifsignup) {
            this.ifsignup = ifsignup;
        }

        public String getAppmainstatus() {
            return appmainstatus;
        }

        public void setAppmainstatus(String appmainstatus) {
            this.appmainstatus = appmainstatus;
        }
    }
}
