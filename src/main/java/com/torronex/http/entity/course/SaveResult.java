/*
 * Holds the reply to a save-playback-progress request in two status layers. The outer code and
 * message describe the call itself, and the inner Data carries a second code and message for the
 * save outcome. Callers must check both flags, because either boolean reads as false when it is
 * unset.
 */
package com.torronex.http.entity.course;

/**
 * 保存播放进度的返回
 */
public class SaveResult {

    private boolean code;
    private String message;
    private Data data;

    public SaveResult() {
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
     * code 为 true 表示已记录
     */
    public static class Data {

        private boolean code;
        private String message;

        public Data() {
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
    }
}
