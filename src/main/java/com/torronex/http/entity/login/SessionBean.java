/*
 * Holds the reply to a session request. An outer status flag and message wrap Data, whose own code
 * decides whether its sessionId can be used. Both booleans default to false, so an incomplete
 * reply reads as a failure at either level, and sessionId stays null until set.
 */
package com.torronex.http.entity.login;

/**
 * 获取 Session 的返回
 */
public class SessionBean {

    private boolean code;
    private String message;
    private Data data;

    public SessionBean() {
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
     * code 为 true 时 sessionId 有效
     */
    public static class Data {

        private boolean code;
        private String sessionId;

        public Data() {
        }

        public boolean isCode() {
            return code;
        }

        public void setCode(boolean code) {
            this.code = code;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
