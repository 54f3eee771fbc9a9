/*
 * Requests the banner list and a single news detail through the inherited doPost. The banner call
 * sends an empty body, so it carries no parameters. The news call sends only the newsid.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.TextNewsContentGET;
import com.torronex.http.entity.loop.LoopGet;

/**
 * 描述：轮播图网络请求
 */

public class HttpServiceLoop extends HttpBaseServiceManager {

    /**
     * 获取轮播图集合
     *
     * @param callback 回调
     */
    public static void getMainLoop(HttpCallback<LoopGet> callback) {
        // An empty object rather than null is passed as the body.
        doPost("getAllbannerImgForApp", new JSONObject(), callback);
    }

    /**
     * 获取图文内容详情
     *
     * @param newsId                         新闻id
     * @param textNewsContentGETHttpCallback 回调
     */
    public static void getNewsContent(String newsId, HttpCallback<TextNewsContentGET> textNewsContentGETHttpCallback) {
        JSONObject json = new JSONObject();
        json.put("newsid", newsId);
        doPost("selectFrontNewsDetail", json, textNewsContentGETHttpCallback);
    }


}
