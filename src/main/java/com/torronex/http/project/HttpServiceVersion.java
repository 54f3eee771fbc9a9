/*
 * Provides two static entry points for app updates, both built on helpers inherited from
 * HttpBaseServiceManager. getVersion posts the getAppVersion action and passes the reply to its
 * callback as a VersionBean. downloadUpdateFile starts a download that reports through a
 * DownloadCallback.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.http.api.service.DownloadCallback;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.version.VersionBean;

/**
 * 网络请求服务管理（版本检测、更新包下载）
 */
public class HttpServiceVersion extends HttpBaseServiceManager {

    private static final String KEY_VERSION = "getAppVersion";

    /**
     * 获取最新版本
     */
    public static void getVersion(HttpCallback<VersionBean> callback) {
        // A new, empty JSONObject is sent on each call, so the version request carries no
        // parameters.
        doPost(KEY_VERSION, new JSONObject(), callback);
    }

    /**
     * 下载更新包（20001 网络中断, 20002 更新包异常, 20003 请求失败）
     */
    public static void downloadUpdateFile(DownloadCallback callback) {
        // No URL or version is passed here; download receives only the callback.
        download(callback);
    }
}
