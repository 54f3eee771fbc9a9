/*
 * Builds the requests behind a course's detail screens: lesson info and teachers, play list, last
 * play position, saving progress, the to-study and favourite lists, finished courses and ratings.
 * Each method fills a JSONObject and passes it with a key constant or a literal key to the
 * inherited doPost. getLession instead hands a caller's key to getJsonData with no body. Some
 * methods take the student id as an argument while others read it from UserSession, so the latter
 * depend on the user the session currently holds.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torronex.UserSession;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.Evaluate;
import com.torronex.http.entity.course.AddDeleteColl;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.SaveProgress;
import com.torronex.http.entity.insertStudy.InsertStudyGet;
import com.torronex.http.entity.special.EvaluateResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：课程相关信息请求方法</p>
 */

public class HttpServiceManagerLesson extends HttpBaseServiceManager {

    /**
     * key
     */
    public static final String KEY_LESSON_INFO = "selectFrontCoursewareById";
    /**
     * Public so callers can pass them to the key-taking methods such as getLession and
     * homeLessonZhuanTi.
     */
    public static final String KEY_LESSON_TEACHER_INFO = "selectTeachersByCoursewareId";
    public static final String KEY_ADD_COLLECTION = "insertCourseWareCollectionForApp";
    public static final String KEY_DELETE_COLLECTION = "deleteCourseWareCollectionForApp";
    public static final String KEY_GET_ALL_LEARNED = "selectFinishedCourseware";
    public static final String KEY_GET_PLAY_LIST = "getCoursewareVideoplay";
    public static final String KEY_LAST_RECORD = "getVideoLogPKey";
    public static final String KEY_ADD_WITH_STUDY = "inertToBeStudiedUseWeicatApp";
    public static final String KEY_SAVE_RECORD = "videoplayforapp";
    public static final String KEY_HOME_ZHUANTI = "getHomepageSpecialClassList";

    /**
     * 获取信息的公共方法
     *
     * @param key      url或者key
     * @param callback 回调
     */
    public static void getLession(String key, HttpCallback callback) {
        // No body is built: the key or URL is handed unchanged to getJsonData.
        getJsonData(key, callback);
    }

    /**
     * 首页专题
     */
    public static void homeLessonZhuanTi(String key, String seacrhCount, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();
        // The key is chosen by the caller, and the count is sent as the string it was given.
        jsonObject.put("searchcount", seacrhCount);
        doPost(key, jsonObject, callback);
    }

    /**
     * 获取上一次学习位置
     *
     * @param coursewareid   courswareid
     * @param studentId      学生ID
     * @param courwarestudytime
     * @param callback       回调
     */
    public static void getLastRecord(String coursewareid, String studentId, String courwarestudytime, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentid", studentId);
        jsonObject.put("coursewareid", coursewareid);
        // The lookup is keyed by student, courseware and courwarestudytime, all passed through as
        // given.
        jsonObject.put("courwarestudytime", courwarestudytime);
        doPost(KEY_LAST_RECORD, jsonObject, callback);
    }

    /**
     * 保存视频播放进度
     *
     * @param callback 回调
     */
    public static void saveVideoProgress(SaveProgress saveProgress, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();
        // Copies each SaveProgress field one for one into the body, so a field left unset on the
        // object goes out as whatever its getter returns.
        jsonObject.put("pkey", saveProgress.getPkey());
        jsonObject.put("studentid", saveProgress.getStudentid());
        jsonObject.put("coursewareid", saveProgress.getCoursewareid());
        jsonObject.put("currentID", saveProgress.getCurrentID());
        jsonObject.put("time", saveProgress.getTime());
        jsonObject.put("studytime", saveProgress.getStudytime());
        jsonObject.put("timestamp", saveProgress.getTimestamp());
        jsonObject.put("videoDuration", saveProgress.getVideoDuration());
        jsonObject.put("accountid", saveProgress.getAccountid());
        jsonObject.put("coursewarename", saveProgress.getCoursewarename());
        jsonObject.put("studetailcount", saveProgress.getStudetailcount());
        jsonObject.put("courwarestudytime", saveProgress.getCourwarestudytime());
        // clienttype is fixed at android and xtcoursewareid is always empty; neither is read from
        // the SaveProgress object.
        jsonObject.put("clienttype", "android");
        jsonObject.put("classid", saveProgress.getClassid());
        jsonObject.put("xtcoursewareid", "");

        doPost(KEY_SAVE_RECORD, jsonObject, callback);
    }

    /**
     * 获取详细信息
     *
     * @param id       id
     * @param callback 回调
     */
    public static void getLessonInfo(String id, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();
        // The student id comes from the session, whereas getLessonTeacherInfo takes it as an
        // argument.
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());
        jsonObject.put("id", id);
        doPost(KEY_LESSON_INFO, jsonObject, callback);
    }

    /**
     * 获取老师信息
     *
     * @param studentId 学生id
     * @param id        课程id
     * @param callback  回调
     */
    public static void getLessonTeacherInfo(String studentId, String id, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("studentid", studentId);
        jsonObject.put("id", id);
        doPost(KEY_LESSON_TEACHER_INFO, jsonObject, callback);
    }

    /**
     * 添加我的课程
     *
     * @param coursewareId 课程id
     * @param callback     回调
     */
    public static void addWithStudy(String studentId, String coursewareId, HttpCallback<InsertStudyGet> callback) {

        final JSONObject jsonObject = new JSONObject();

        // Adds one courseware to the given student's list; the reply is typed as InsertStudyGet.
        jsonObject.put("coursewareid", coursewareId);
        jsonObject.put("studentid", studentId);

        doPost(KEY_ADD_WITH_STUDY, jsonObject, callback);
    }

    /**
     * 获取已学完的课程
     *
     * @param callback 回调
     */
    public static void getAllLearned(int pageIndex, int pageSize, HttpCallback callback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageindex", pageIndex);
        jsonObject.put("pagesize", pageSize);
        // Paging comes from the caller, and the student is taken from the session.
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());
        doPost(KEY_GET_ALL_LEARNED, jsonObject, callback);
    }

    /**
     * 获取播放列表
     *
     * @param item     课程信息
     * @param callback 回调
     */
    public static void getTabPlayList(CourseInfo item, HttpCallback callback) {

        // fileType chooses which id is sent: "1" sends classid from item.getId with an empty
        // coursewareid, and anything else sends the reverse, using item.getCoursewareid. Comparing
        // from the literal means a null fileType falls to the courseware branch instead of
        // throwing.
        String flag = item.getFileType();
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("enableplaylist", true);
        if ("1".equals(flag)) {
            jsonObject.put("classid", item.getId());
            jsonObject.put("coursewareid", "");
        } else {
            jsonObject.put("classid", "");
            jsonObject.put("coursewareid", item.getCoursewareid());
        }

        doPost(KEY_GET_PLAY_LIST, jsonObject, callback);
    }

    /**
     * 收藏课程/取消收藏
     *
     * @param list     课程信息
     * @param tag      tag 0 代表收藏 其他代表取消收藏
     * @param callback 回调
     */
    public static void addCollection(List<AddDeleteColl> list, int tag, HttpCallback callback) {

        // Builds one object per entry, pairing its courseware id with its student id, in list
        // order. An empty list yields an empty courseCollection array.
        List<Object> jsonArrays = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("coursewareid", list.get(i).getCoursewareid());
            jsonObject.put("studentid", list.get(i).getStudentid());
            jsonArrays.add(jsonObject);
        }
        final JSONObject jsonObject = new JSONObject();
        // The list is converted to an Object array before it is stored under courseCollection.
        jsonObject.put("courseCollection", jsonArrays.toArray());

        jsonObject.toString();

        // A tag of 0 adds to favourites, and any other value, such as 1 or -1, removes.
        String key = tag == 0 ? KEY_ADD_COLLECTION : KEY_DELETE_COLLECTION;

        doPost(key, jsonObject, callback);
    }

    /**
     * 课程评价
     *
     * @param coursewareId coursewareId
     * @param list         评价集合
     * @param callback     回调
     */
    public static void postEvaluate(String coursewareId, List<Evaluate> list, HttpCallback<EvaluateResultBean> callback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("coursewareid", coursewareId);
        jsonObject.put("studentid", UserSession.getInstance().getUser().getStudentId());
        jsonObject.put("accountid", UserSession.getInstance().getUser().getAccountId());
        // classcourseid and classid are always sent empty; only the course id and the session's
        // student and account ids identify the rating.
        jsonObject.put("classcourseid", "");
        jsonObject.put("classid", "");
        // One score object per Evaluate, in list order; an empty list sends an empty scoreList.
        JSONArray scoreGradeList = new JSONArray();
        for (Evaluate item : list) {
            JSONObject object = new JSONObject();
            object.put("itemid", item.getItemid());
            object.put("itemname", item.getItemname());
            object.put("rate", item.getRate());
            object.put("max", item.getMax());
            object.put("isReadonly", item.isReadonly());
            // overStar is always put as null, whatever the Evaluate holds.
            object.put("overStar", null);
            object.put("percent", item.getPercent());
            scoreGradeList.add(object);
        }
        jsonObject.put("scoreList", scoreGradeList);
        doPost("submitAppraise", jsonObject, callback);
    }

}
