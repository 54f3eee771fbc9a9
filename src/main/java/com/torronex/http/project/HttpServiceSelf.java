/*
 * Static request builders for a user's study time, name, phone, password and course scores. Each
 * one builds a fastjson JSONObject, fills account or student IDs from the current UserSession user
 * at call time, and passes an action name and typed callback to the inherited doPost. The
 * callback's type parameter selects the response entity, ResultGET for the update actions.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.UserSession;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.ResultGET;
import com.torronex.http.entity.course.myKC.MyKcGet;
import com.torronex.http.entity.selfStudy.SelfStudyGet;

public class HttpServiceSelf extends HttpBaseServiceManager {
    public static void getMySelfStudy(String studentId, HttpCallback<SelfStudyGet> callback) {
        JSONObject jsonObject = new JSONObject();
        // Unlike the other requests, this one takes the student ID from the caller instead of the
        // session.
        jsonObject.put("studentid",studentId);
        doPost("getUserStudyTime",jsonObject,callback);
    }

    public static void updateUserName(String name, HttpCallback<ResultGET> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountid", UserSession.getInstance().getUser().getAccountId());
        jsonObject.put("name",name);
        doPost("changename",jsonObject,callback);
    }

    public static void updateUserPhone(String phone, String code, HttpCallback<ResultGET> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountid", UserSession.getInstance().getUser().getAccountId());
        jsonObject.put("telphone",phone);
        jsonObject.put("inputsmscode",code);
        // The message field is always sent empty; only the phone number and SMS code vary.
        jsonObject.put("message","");
        doPost("changetelphone", jsonObject, callback);
    }

    public static void updatePassword(String oldPwd, String newPwd, String confirmPwd, HttpCallback<ResultGET> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountid", UserSession.getInstance().getUser().getAccountId());
        jsonObject.put("sourcepassword",oldPwd);
        jsonObject.put("password", newPwd);
        // All three password values go to the server unchanged; no equality check between new and
        // confirm happens here.
        jsonObject.put("confirmpassword",confirmPwd);
        doPost("changepassword", jsonObject, callback);
    }

    public static void getStudyPeriod(String year, String pageNumber, String pageCount, HttpCallback<MyKcGet> callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());
        jsonObject.put("year",year);
        // Paging values are passed through as strings without parsing or range checks.
        jsonObject.put("pageindex",pageNumber);
        jsonObject.put("pagesize",pageCount);
        doPost("getmyclassscore", jsonObject, callback);
    }

}
