package com.torronex.http.entity.insertStudy;

/**
 * 加入待学的返回
 */
public class InsertStudyGet {

    private boolean code;
    private String message;
    private Result data;

    public InsertStudyGet() {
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
