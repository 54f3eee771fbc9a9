package com.torronex.http.api.service;

import java.io.File;

/**
 * 文件下载回调。All methods are called on the main thread.
 */
public abstract class DownloadCallback {
    private final String url;
    private final String savePath;

    public DownloadCallback(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * @param progress bytes written so far
     * @param total    Content-Length of the file
     * @param done     true on the last call
     */
    public abstract void progress(long progress, long total, boolean done);

    public abstract void success(File file);

    /**
     * Codes: 20001 网络中断, 20002 更新包异常, 20003 请求失败.
     */
    public abstract void fail(HttpCallback.HttpError error);
}
