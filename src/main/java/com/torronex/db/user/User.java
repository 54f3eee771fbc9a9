/*
 * Serializable bean for the logged-in user's profile: several id strings, display fields, a photo
 * path and a role list. HttpBaseServiceManager reads only sessionId from it, and only when the
 * saved Login has a blank one, so this value is the cookie fallback for every request.
 */
package com.torronex.db.user;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户（服务端 loginUser）。Every field has a setter so fastjson can fill it from the server's keys
 * (matched case-insensitively, e.g. studentid → studentId).
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id, studentId and accountId are three separate strings; nothing here links or checks them,
     * so each comes from its own key.
     */
    private String id;
    private String studentId;
    private String accountId;
    /**
     * May be blank; if Login's is blank too, no cookie is sent.
     */
    private String sessionId;
    private String name;
    private String company;
    private String logname;
    private String cellphone;
    private String photothumbpath;
    /**
     * Null until set; no empty list is created, so callers must null-check before iterating roles.
     */
    private List<String> roleList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLogname() {
        return logname;
    }

    public void setLogname(String logname) {
        this.logname = logname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getPhotothumbpath() {
        return photothumbpath;
    }

    public void setPhotothumbpath(String photothumbpath) {
        this.photothumbpath = photothumbpath;
    }

    public List<String> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<String> roleList) {
        this.roleList = roleList;
    }
}
