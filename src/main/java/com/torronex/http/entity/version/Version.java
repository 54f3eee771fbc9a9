/*
 * Describes one downloadable build: a type string, an int versionCode and a download url.
 * versionCode can be compared numerically with an installed build's code, while type must be
 * matched as text with equals.
 */
package com.torronex.http.entity.version;

/**
 * 版本：type "1" 为安卓安装包，url 为下载地址
 */
public class Version {

    private String type;
    private int versionCode;
    private String url;

    public Version() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
