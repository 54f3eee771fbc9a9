/*
 * Holds the reply to a request for an SMS verification code. The outer code is a boolean, but the
 * inner Data.code is a String, so success is a text match. Any other value, including null when
 * unset, means the inner message holds the hint to show.
 */
package com.torronex.http.entity.login;

/**
 * 获取短信验证码的返回
 */
public class VerifyBean {

    private boolean code;
    private String message;
    private Data data;

    public VerifyBean() {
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
     * code 为 "success" 表示已发送，否则 message 为提示
     */
    public static class Data {

        private String code;
        private String message;

        public Data() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
