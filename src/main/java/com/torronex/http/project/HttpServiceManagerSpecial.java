/*
 * Builds the requests for one topic (class) identified by a class id: its guide info, progress,
 * exam score and last exam details, sign-up state, sign-up and approval, lesson list and class
 * info. Each method fills a small JSONObject and passes it with a key to the inherited doPost, and
 * a typed callback receives the reply. The read calls add the current user from UserSession, while
 * the sign-up, approval, lesson-list and class-info calls send only class and paging fields.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.UserSession;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.special.ClassInfoGET;
import com.torronex.http.entity.special.ResultBean;
import com.torronex.http.entity.special.SignApprovalResultBean;
import com.torronex.http.entity.special.SpecialBean;
import com.torronex.http.entity.special.SpecialProgressBean;
import com.torronex.http.entity.special.SpecialScoreBean;
import com.torronex.http.entity.special.SpecialLessonBean;
import com.torronex.http.entity.special.SpecialSignInfo;

/**
 * <p>描述：专题数据请求工具类</p>
 */

public class HttpServiceManagerSpecial extends HttpBaseServiceManager {

    /**
     * key
     */
    public static final String KEY_GET_SPECIAL_INFO = "getAppTopicClassInfo";
    public static final String KEY_GET_SPECIAL_PROGRESS = "getAppTopicClassProgress";
    public static final String KEY_GET_SPECIAL_SCORE = "getExamInfo";
    public static final String KEY_GET_SPECIAL_LAST_SCORE = "getLastExamDetailsInfo";
    public static final String KEY_GET_SPECIAL_SING = "GetIsSignUp";
    //报名
    public static final String KEY_POST_SPECIAL_SING = "SignUp";
    //审批
    public static final String KEY_POST_SPECIAL_SING_APPROVAL = "insertsy_class_approval";

    /**
     * Sends the class id with the session's student id as studentid.
     */
    public static void getSpecialGuideInfo(String classId, HttpCallback<SpecialBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());

        doPost(KEY_GET_SPECIAL_INFO, jsonObject, callback);
    }

    /**
     * Same body as getSpecialGuideInfo; only the key differs.
     */
    public static void getSpecialGuideProgress(String classId, HttpCallback<SpecialProgressBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());

        doPost(KEY_GET_SPECIAL_PROGRESS, jsonObject, callback);
    }

    /**
     * Here the session's student id is sent under userid rather than studentid.
     */
    public static void getSpecialGuideScore(String classId, HttpCallback<SpecialScoreBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        jsonObject.put("userid", UserSession.getInstance().getUser().getStudentId());

        doPost(KEY_GET_SPECIAL_SCORE, jsonObject, callback);
    }

    /**
     * Same body as getSpecialGuideScore, sent with the key for the last exam's details.
     */
    public static void getLastSpecialGuideScore(String classId, HttpCallback<SpecialScoreBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        jsonObject.put("userid", UserSession.getInstance().getUser().getStudentId());

        doPost(KEY_GET_SPECIAL_LAST_SCORE, jsonObject, callback);
    }

    /**
     * Checks the sign-up state for the session's student, sent under studentid.
     */
    public static void getSpecialSignInfo(String classId, HttpCallback<SpecialSignInfo> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());

        doPost(KEY_GET_SPECIAL_SING, jsonObject, callback);
    }

    /**
     * Only classid is sent; no user field is added here.
     */
    public static void putSign(String classId, HttpCallback<ResultBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);

        doPost(KEY_POST_SPECIAL_SING, jsonObject, callback);
    }

    /**
     * Approval request with the same classid-only body as putSign, under a different key.
     */
    public static void putSignApproval(String classId, HttpCallback<SignApprovalResultBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);

        doPost(KEY_POST_SPECIAL_SING_APPROVAL, jsonObject, callback);
    }

    /**
     * pageSize comes before pageIndex in the parameters, the reverse of the order in the body, so
     * callers must pass them in that order.
     */
    public static void getSpecialLesson(String classId, int pageSize, int pageIndex, HttpCallback<SpecialLessonBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);

        doPost("getTopicClassRequiredElectiveCourseListUseWeicatTwo", jsonObject, callback);
    }

    /**
     * The class id goes out under the key id, not classid as in the other methods of this class.
     */
    public static void getClassInfo(String classId, HttpCallback<ClassInfoGET> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("id", classId);

        doPost("getTopicClassInfoAPP", jsonObject, callback);
    }
}
