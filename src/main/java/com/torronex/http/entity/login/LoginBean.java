/*
 * Holds the login reply in two layers. The outer code and message report on the call. Data reports
 * the login outcome through result, an index string, its own message and the logged-in User. The
 * outer flag is read with getCode rather than the isCode form that the other reply beans use.
 */
package com.torronex.http.entity.login;

import com.torronex.db.user.User;

/**
 * 登录返回
 */
public class LoginBean {

    private boolean code;
    private String message;
    private Data data;

    public LoginBean() {
    }

    public boolean getCode() {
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
     * 登录结果：result 成功时 loginUser 为当前用户；index "2" 需改密码，"-1" 未激活
     */
    public static class Data {

        private boolean result;
        /**
         * index is a String, so callers must compare it with equals against values such as "2" or
         * "-1". A numeric comparison won't compile, and == on strings tests identity rather than
         * content.
         */
        private String index;
        private String message;
        private User loginUser;

        public Data() {
        }

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public User getLoginUser() {
            return loginUser;
        }

        public void setLoginUser(User loginUser) {
            this.loginUser = loginUser;
        }
    }
}
