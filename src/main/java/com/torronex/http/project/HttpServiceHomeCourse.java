/*
 * Builds the request bodies for the home page's course and topic lists and hands each one to the
 * inherited doPost with a service key. The server's reply reaches the caller only through the
 * HttpCallback. The course-search wrappers all funnel into getKcData, which fills any filter it is
 * not given with an empty string. Several methods read the current user from UserSession instead
 * of taking it as a parameter. Some of those choose a NoSession service key when the session's
 * student id is empty.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.UserSession;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.DataGet;
import com.torronex.http.entity.course.MyZTGet;
import com.torronex.http.entity.course.myKC.MyKcGet;
import com.torronex.http.entity.course.myKS.MyKsGet;
import com.torronex.http.entity.course.normalCourse.NormalCourseDeleteGet;
import com.torronex.http.entity.course.normalCourse.NormalCourseGet;
import com.torronex.http.entity.course.xuankeKC.CourseXuanKCGet;
import com.torronex.http.entity.course.xuankeZT.CourseXuanZTGet;
import com.torronex.http.entity.special.StudyPermissionBean;

/**
 * 描述：首页课程列表相关
 */

public class HttpServiceHomeCourse extends HttpBaseServiceManager {

    /**
     * 首页课程列表
     *
     * @param studentId studentId
     * @param userId    userId
     * @param callback  callback
     */
    public static void getMainXueKe(String studentId, String userId, HttpCallback<DataGet> callback) {
        // Both ids go into the body exactly as given; nothing here checks them.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentid", studentId);
        jsonObject.put("userid", userId);
        doPost("getMyClassAndCourseware", jsonObject, callback);
    }

    public static void getXuanKeKC(int searchType, int pageIndex, int pageSize, String studentId, HttpCallback<CourseXuanKCGet> callback) {
        // Plain browse with no keyword and no catalog filters, so getKcData receives five empty
        // strings; searchType is passed through unchanged.
        getKcData(searchType, "", "", "", "", "", pageIndex, pageSize, studentId, callback);
    }

    public static void getSearchKcData(int searchType, String condition, int pageIndex, int pageSize, String studentId, HttpCallback<CourseXuanKCGet> callback) {
        // Keyword search: only condition is set, while the three catalog levels and the year stay
        // empty.
        getKcData(searchType, condition, "", "", "", "", pageIndex, pageSize, studentId, callback);
    }

    public static void getCatalogKcData(String selected1, String selected2, String selected3, String yearSelected, int pageIndex, int pageSize, String studentId, HttpCallback<CourseXuanKCGet> callback) {
        // Catalog browse: searchType is fixed at 1 and the condition is empty, so the query rests
        // on the three chosen levels and the year.
        getKcData(1, "", selected1, selected2, selected3, yearSelected, pageIndex, pageSize, studentId, callback);
    }

    /**
     * Shared builder for every course-list query. Every key is put on each call, even when its
     * value is empty, so the body always has the same shape.
     */
    public static void getKcData(int searchType, String condition, String selected1, String selected2, String selected3, String yearSelected, int pageIndex, int pageSize, String studentId, HttpCallback<CourseXuanKCGet> callback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("searchType", searchType);
        jsonObject.put("pageIndex", pageIndex);      //页数
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("studentid", studentId);

        // The key goes out spelled condation exactly as written, so changing the spelling changes
        // the request the server receives.
        jsonObject.put("condation", condition);          //查询条件（关键字或者目录）
        jsonObject.put("onecate", selected1);
        jsonObject.put("twocate", selected2);
        jsonObject.put("threecate", selected3);
        // courseType, allCount and maxSize are fixed at empty, 0 and 10 whatever the caller asks
        // for; pageSize is the only paging size taken from the arguments.
        jsonObject.put("courseType", "");           //课程类型
        jsonObject.put("allCount", 0);
        jsonObject.put("maxSize", 10);
        jsonObject.put("year", yearSelected);               //年份
        // The key is chosen from the session's student id, not from the studentId argument. A
        // caller passing some other id still gets the key that matches the session.
        if (StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())) {
            doPost("getcoursewarelistforwcateNoSession", jsonObject, callback);
        } else {
            doPost("getcoursewarelistforwcate", jsonObject, callback);
        }
    }

    /**
     * choose class
     *
     * @param ifmustclass 专题类型
     * @param pageIndex   请求页码
     * @param pageSize    每页显示条数
     * @param studentId   学生ID
     * @param callback    回调
     */
    public static void getXuanKeZT(int ifmustclass, int pageIndex, int pageSize,
                                   String studentId, HttpCallback<CourseXuanZTGet> callback) {

        final JSONObject jsonObject = new JSONObject();
        // The topic list is keyed by userid but filled from studentId. keywords1 and keywords2 are
        // always sent empty here.
        jsonObject.put("userid", studentId);
        jsonObject.put("keywords1", "");
        jsonObject.put("keywords2", "");
        jsonObject.put("ifmustclass", ifmustclass);
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);

        doPost("getMustOrChoiceClassDataListForWCate", jsonObject, callback);
    }

    /**
     *get my special
     *
     * @param pageIndex    请求页码
     * @param pageSize     每页显示条数
     * @param studentId    学生ID
     * @param callback     回调
     */
    public static void getMyZT(String graduatestatus, String year, int pageIndex, int pageSize,
                               String studentId, HttpCallback<MyZTGet> callback) {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", studentId);
        jsonObject.put("keywords1", "");
        jsonObject.put("keywords2", "");
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);
        //分类条件
        if (!StringUtils.isBlank(graduatestatus)) {
            jsonObject.put("graduatestatus", graduatestatus);
        }
        //按年份
        if (!StringUtils.isBlank(year)) {
            jsonObject.put("year", year);
        }

        doPost("getmyspecial", jsonObject, callback);
    }

    public static void getSignSpecial(int pageIndex, int pageSize,
                                      String studentId, HttpCallback<CourseXuanZTGet> callback) {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", studentId);
        // Unlike getXuanKeZT and getMyZT, both keyword fields carry a literal % instead of an
        // empty string.
        jsonObject.put("keywords1", "%");
        jsonObject.put("keywords2", "%");
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);

        doPost("getPlanClassByUserNewApp", jsonObject, callback);
    }


    /**
     * 我的课程列表
     *
     * @param pageIndex         请求页码
     * @param pageSize          每页显示条数
     * @param callback          回调
     */
    public static void getMyKC(String stus, String year, int pageIndex, int pageSize,
                               String studentId, HttpCallback<MyKcGet> callback) {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentid", studentId);
        // The stus argument goes out under the key isfinished; year is always put, even when
        // empty.
        jsonObject.put("isfinished", stus);
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);
        jsonObject.put("year", year);

        doPost("getMyWaitCourseware", jsonObject, callback);
    }

    /**
     * 我的收藏课程
     *
     * @param pageIndex 请求页码
     * @param pageSize  每页显示条数
     * @param callback  回调
     */
    public static void getMySC(String year, int pageIndex, int pageSize, String studentId, HttpCallback<NormalCourseGet> callback) {

        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("studentid", studentId);
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);
        jsonObject.put("year", year);

        doPost("getMyCollectionClassListUseWeicatApp", jsonObject, callback);
    }

    /**
     * 获取已完成专题的考试信息
     *
     * @param userId   用户ID
     * @param callback 回调
     */
    public static void getMyKS(String userId, HttpCallback<MyKsGet> callback) {
        final JSONObject jsonObject = new JSONObject();

        // The exam lookup sends only userid, with no paging or filters.
        jsonObject.put("userid", userId);

        doPost("getIfFinishClassInfoUseWeicatApp", jsonObject, callback);
    }

    /**
     * 从待学课程中删除
     *
     * @param callback 回调
     */
    public static void deleteXueKeKC(String studentId, String coursewareId, HttpCallback<NormalCourseDeleteGet> callback) {

        final JSONObject jsonObject = new JSONObject();

        // The entry to remove is identified by the pair of student id and courseware id.
        jsonObject.put("studentid", studentId);
        jsonObject.put("coursewareid", coursewareId);
        doPost("deleteToBeStudiedUseWeicatApp", jsonObject, callback);
    }

    public static void getSiJuJi(int pageIndex, int pageSize, HttpCallback<CourseXuanZTGet> callback) {

        final JSONObject jsonObject = new JSONObject();

        // getSiJuJi takes no user argument. The userid comes from the session's student id, and
        // the same value then picks the service key.
        jsonObject.put("userid", UserSession.getInstance().getUser().getStudentId());
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);
        // When the session's student id is empty, the body still carries that empty userid and
        // goes to the NoSession key.
        if (StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())) {
            doPost("GetPlanInClassListNoSession", jsonObject, callback);
        } else {
            doPost("GetPlanInClassList", jsonObject, callback);
        }
    }

    /**
     * The callback is a raw HttpCallback, so no reply type is declared for this list.
     */
    public static void getOnlineData(int pageIndex, int pageSize, HttpCallback callback) {

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", UserSession.getInstance().getUser().getStudentId());
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);
        // Same choice as getSiJuJi: an empty session student id routes the request to the
        // NoSession key.
        if (StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())) {
            doPost("GetisonlineandofflineClassListNoSession", jsonObject, callback);
        } else {
            doPost("getIsOnLineAndOfflineClassList", jsonObject, callback);
        }
    }

    public static void CalctopicProgress(String classId, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("classid", classId);
        // studentid and sourceuserid both get the session's student id, and accountid comes from
        // the same session user.
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());
        jsonObject.put("accountid", UserSession.getInstance().getUser().getAccountId());
        jsonObject.put("sourceuserid", UserSession.getInstance().getUser().getStudentId());

        doPost("calctopicprogress", jsonObject, callback);
    }

    public static void getCurriculum(String coursewarId, HttpCallback<StudyPermissionBean> callback) {
        final JSONObject jsonObject = new JSONObject();
        // userid here is the session user's getId value, not the student id used by the other
        // methods in this class.
        jsonObject.put("userid", UserSession.getInstance().getUser().getId());
        jsonObject.put("coursewareid", coursewarId);
        doPost("getCurriculum", jsonObject, callback);
    }
}
