/*
 * Serializable holder of a saved account, its pass text and a server session id.
 * HttpBaseServiceManager sends this sessionId as the session cookie whenever it is not blank,
 * ahead of the one on User.
 */
package com.torronex.db.user;

import java.io.Serializable;

/**
 * 保存的登录信息。pass holds the Base64 text as sent to the server (trailing "\n" included).
 */
public class Login implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String pass;
    private String sessionId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
