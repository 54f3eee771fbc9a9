/*
 * Reply shape {code, message, data:{result, message}}: there are two message strings, one on the
 * reply and one inside Result. CollectionInfo extends this class without adding fields.
 */
package com.torronex.http.entity;

/**
 * The reply of an action that reports an operation's outcome: code, message and data.result.
 */
public class ResultModel {

    /**
     * Both code and Result.result default to false when their keys are missing, so a missing
     * outcome reads as failure.
     */
    private boolean code;
    private String message;
    /**
     * Null when the reply has no data; check before calling isResult.
     */
    private Result data;

    public ResultModel() {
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

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    /**
     * 操作结果：result 为 true 表示成功，否则 message 为提示文字
     */
    public static class Result {

        private boolean result;
        private String message;

        public Result() {
        }

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
