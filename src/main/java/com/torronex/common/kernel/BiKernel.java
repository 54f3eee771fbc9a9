package com.torronex.common.kernel;

import android.content.Context;

/**
 * 全局内核：应用 Context、服务器地址、MAC 缓存。
 */
public class BiKernel {
    private static final BiKernel instance = new BiKernel();

    private volatile Context context;
    private volatile String mac;

    private BiKernel() {
    }

    public static BiKernel getInstance() {
        return instance;
    }

    /**
     * Called from MyApplication.onCreate; keeps the application context.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Server root, read on every call from the system property chinaphysics.baseUrl; always ends with "/".
     */
    public String getBaseUrl() {
        String url = System.getProperty("chinaphysics.baseUrl", "http://127.0.0.1:8631/");
        return url.endsWith("/") ? url : url + "/";
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
