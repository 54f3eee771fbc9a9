package com.torronex.http.entity;

/**
 * 修改姓名 / 手机号 / 密码的返回（结果放在 result 而非 data）
 */
public class ResultGET {

    private boolean code;
    private String message;
    private Result result;

    public ResultGET() {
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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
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
