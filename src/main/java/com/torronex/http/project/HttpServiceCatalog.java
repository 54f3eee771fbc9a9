/*
 * Builds the category-list requests. Both methods put the given fid into a JSON body and hand it
 * to the inherited doPost. The first-level and second-level lists differ only in the service key,
 * and each result arrives through a CatalogGet callback.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.catalog.CatalogGet;

public class HttpServiceCatalog extends HttpBaseServiceManager {

    public static void getFirstCatalogList(String fId, HttpCallback<CatalogGet> callback){
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("fid", fId);
        doPost("mystudy-allcourse-categoryall", jsonObject, callback);
    }

    /**
     * Same body as getFirstCatalogList; only the key differs.
     */
    public static void getSecondCatalogList(String fId, HttpCallback<CatalogGet> callback){
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("fid", fId);
        doPost("mystudy-allcourse-category", jsonObject, callback);
    }

}
