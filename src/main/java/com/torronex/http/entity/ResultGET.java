/*
 * Shares the code/message pair and the nested Result type of ResultModel without extending it, so
 * code that takes a ResultModel cannot take this class.
 */
package com.torronex.http.entity;

/**
 * 修改姓名 / 手机号 / 密码的返回（结果放在 result 而非 data）
 */
public class ResultGET {

    private boolean code;
    private String message;
    /**
     * Null when the reply lacks it.
     */
    private ResultModel.Result result;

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

    public ResultModel.Result getResult() {
        return result;
    }

    public void setResult(ResultModel.Result result) {
        this.result = result;
    }
}
