/*
 * Exercises topic-class screens end to end: the required-topic list, the details screen with its
 * lesson and exam tabs, sign-up, class info and the web screen. Most tests begin with
 * openRequiredList or openDetails, which log in, open the list through Navigator and click a row.
 * Those helpers leave list and detailsIntent set, and later helpers such as returnToList depend on
 * them. Tests change the backend store between steps while holding the store's monitor. They await
 * results with TestSupport.waitUntil and check requests with sent and count against the backend
 * log.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.AtySpecialDetails;
import com.torronex.chinaphysics.compound.ui.activity.AtyX5WebView;
import com.torronex.chinaphysics.compound.ui.activity.mClass.AtyClassInfo;
import com.torronex.chinaphysics.compound.ui.activity.search.AtySearchPager;
import com.torronex.http.entity.course.CourseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.backend.StandInBackend;
import standin.backend.Store;

import static com.torronex.chinaphysics.compound.TestSupport.bind;
import static com.torronex.chinaphysics.compound.TestSupport.click;
import static com.torronex.chinaphysics.compound.TestSupport.loadMore;
import static com.torronex.chinaphysics.compound.TestSupport.sent;
import static com.torronex.chinaphysics.compound.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: topic classes (专题班): details, sign-up, courses, progress and exams, web pages, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class TopicClassJobsTest {
    /**
     * Titles of the two running classes in the backend data; openDetails finds list rows by these
     * exact strings.
     */
    private static final String Z1 = "2025年度中学物理教师必修专题班";
    private static final String Z2 = "力学实验教学专题班";

    private StandInBackend backend;
    /**
     * List activity opened by openRequiredList; returnToList and later assertions reuse it.
     */
    private AtySearchPager list;
    /**
     * Intent the list used to start the details screen, kept so that returnToList can deliver the
     * details result against it.
     */
    private Intent detailsIntent;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    // ---- jobs ----

    /** Job 1: a running class opens its details (info and sign-up state); an ended one only shows a toast. */
    @Test
    public void openTopicClassShowsInfoAndSignState() {
        openRequiredList();
        // Clicking the ended class starts nothing: it only shows a toast, and no activity is
        // started from the list.
        click(rv(list), titles(rv(list)).indexOf("2023年度光学专题班"), 0);
        assertEquals("班级已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        AtySpecialDetails details = openDetails(Z1);
        assertEquals("z1", detailsIntent.getStringExtra("classid"));
        // Sign state and requirements come from separate requests, so each is awaited on its own
        // before the exact texts are compared.
        TestSupport.waitUntil(() -> "已报名".equals(text(details, R.id.tv_sign_state)));
        TestSupport.waitUntil(() -> !text(details, R.id.tv_special_require).isEmpty());
        assertEquals(Z1, text(details, R.id.tv_special_name));
        assertEquals("2025-01-01 至 2030-12-31", text(details, R.id.tv_special_time));
        assertEquals("必修5门 8.0学时 · 选修3门 4.0学时", text(details, R.id.tv_special_require));
        // The student is already signed up, so the sign button is gone.
        assertEquals(View.GONE, details.findViewById(R.id.btn_sign).getVisibility());
        // Both requests carry the class id from the intent together with the logged-in student s1.
        assertTrue(sent("getAppTopicClassInfo", "\"classid\":\"z1\"", "\"studentid\":\"s1\""));
        assertTrue(sent("GetIsSignUp", "\"classid\":\"z1\"", "\"studentid\":\"s1\""));
    }

    /** Job 2: sign up on the details screen; the state shows at once (also on the exam tab) and in the list on return. */
    @Test
    public void signUpShowsAtOnceAndInTheList() {
        AtySpecialDetails details = openDetails(Z2);
        TestSupport.waitUntil(() -> "未报名".equals(text(details, R.id.tv_sign_state)));
        details.findViewById(R.id.tv_tab_exam).performClick();
        TestSupport.idle();
        // Before sign-up, the exam tab shows its sign-up hint.
        assertEquals(View.VISIBLE, examPageView(details).findViewById(R.id.tv_sign_hint).getVisibility());

        // Out of the sign-up window: the server's message, nothing changes.
        backend.store().cls("z2").put("ishows", "0");
        // With ishows set to 0 on z2, the backend refuses the sign-up: the toast shows the
        // server's message and the state text stays as it was.
        confirmSign(details);
        TestSupport.waitUntil(() -> "该班级当前不在报名时间范围内".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未报名", text(details, R.id.tv_sign_state));

        // Restoring ishows to 1 lets the same confirmation succeed.
        backend.store().cls("z2").put("ishows", "1");
        confirmSign(details);
        TestSupport.waitUntil(() -> "已报名".equals(text(details, R.id.tv_sign_state)));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.btn_sign).getVisibility());
        // The store confirms the sign-up. The already open exam page then drops its hint and shows
        // zero progress without being reopened.
        assertTrue(backend.store().signedUp("s1", "z2"));
        TestSupport.waitUntil(() -> examPageView(details) != null && examPageView(details).findViewById(R.id.tv_sign_hint).getVisibility() == View.GONE);
        TestSupport.waitUntil(() -> "完成进度：0%".equals(text(examPageView(details), R.id.tv_finish_progress)));

        // Finishing the details screen and passing its result code to the list makes the list
        // reload, after which the bound Z2 row shows the signed-up state.
        returnToList(details);
        TestSupport.waitUntil(() -> "已报名".equals(text(bind(rv(list), titles(rv(list)).indexOf(Z2)).itemView, R.id.tv_sign_state)));
    }

    /** Job 3: required then elective courses, paged; a row opens the player with the class id; the return recomputes and reloads. */
    @Test
    public void classCoursesOpenThePlayerAndReloadOnReturn() {
        JSONArray elective = backend.store().cls("z1").getJSONArray("elective");
        // Adding three electives gives z1 eleven courses. The request with pageindex 0 returns the
        // first 10, required courses first, and one load-more fetches the one course that remains.
        elective.addAll(Arrays.asList("c06", "c07", "c08"));   // 11 courses: two pages of 10
        AtySpecialDetails details = openDetails(Z1);
        RecyclerView lessons = rv(details);
        BGARefreshLayout refresh = (BGARefreshLayout) details.findViewById(R.id.bga_rl);
        TestSupport.waitUntil(() -> titles(lessons).size() == 10);
        assertEquals(Arrays.asList("光的干涉与衍射", "光的偏振与应用", "匀变速直线运动的教学设计"), titles(lessons).subList(0, 3));
        assertTrue(sent("getTopicClassRequiredElectiveCourseListUseWeicatTwo", "\"classid\":\"z1\"", "\"pageindex\":0", "\"pagesize\":10"));
        loadMore(refresh);
        assertEquals(11, titles(lessons).size());
        assertEquals("电容器的教学演示", titles(lessons).get(10));

        // The click waits for the sign state first. Row 2 in the mixed list holds courseware c01,
        // which is the CourseInfo the player receives.
        TestSupport.waitUntil(() -> "已报名".equals(text(details, R.id.tv_sign_state)));
        click(lessons, 2, R.id.ll_content);
        ShadowActivity.IntentForResult player = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(GSVPlayDetailActivity.class.getName(), player.intent.getComponent().getClassName());
        // The player is started for a result with request code 10000 and gets the class id under
        // classId.
        assertEquals(10000, player.requestCode);
        assertEquals("z1", player.intent.getStringExtra("classId"));
        assertEquals("c01", ((CourseInfo) player.intent.getSerializableExtra("CourseInfo")).getCoursewareid());

        // The load count is sampled before the result is delivered, so the wait below detects a
        // new reload rather than an earlier one.
        long loads = count("getTopicClassRequiredElectiveCourseListUseWeicatTwo");
        // An OK result from the player makes the screen send calctopicprogress and reload from the
        // first page. That is why 10 rows remain, not 11, and why the details screen sets
        // RESULT_OK for its own caller.
        shadowOf(details).receiveResult(player.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> count("getTopicClassRequiredElectiveCourseListUseWeicatTwo") > loads
                && refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertTrue(sent("calctopicprogress", "\"classid\":\"z1\"", "\"studentid\":\"s1\"", "\"accountid\":\"a1\""));
        assertEquals(10, titles(lessons).size());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    /** Job 4: 基本信息 opens the class information of this class. */
    @Test
    public void basicInformationOpensTheClassInfo() {
        AtySpecialDetails details = openDetails(Z1);
        // The right-hand navigation button opens the class info for this class id, whose code
        // appears in brackets.
        details.findViewById(R.id.tv_nav_right).performClick();
        AtyClassInfo info = TestSupport.follow(details);
        TestSupport.waitUntil(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals(Z1, text(info, R.id.tv_name));
        assertEquals("【ZT2025001】", text(info, R.id.tv_code));
    }

    /** Job 5: the 专题考试 tab shows progress, the exam and the last result, starts the exam page and reloads on SPECIAL_REFRESH. */
    @Test
    public void examTabShowsProgressAndStartsTheExam() {
        AtySpecialDetails details = openDetails(Z1);
        TestSupport.waitUntil(() -> "已报名".equals(text(details, R.id.tv_sign_state)));
        details.findViewById(R.id.tv_tab_exam).performClick();
        TestSupport.idle();
        View page = examPageView(details);
        // Score, exam name and progress are loaded separately and each is awaited. The 50% matches
        // the hours studied: 4.0 required plus 2.0 elective, out of 8.0 plus 4.0, is 6 of 12.
        TestSupport.waitUntil(() -> text(page, R.id.tv_last_score).startsWith("最近成绩"));
        TestSupport.waitUntil(() -> text(page, R.id.tv_exam_name).startsWith("考试"));
        TestSupport.waitUntil(() -> "完成进度：50%".equals(text(page, R.id.tv_finish_progress)));
        assertEquals("必修：已学4.0 / 8.0学时", text(page, R.id.tv_required));
        assertEquals("选修：已学2.0 / 4.0学时", text(page, R.id.tv_elective));
        assertEquals("考试：必修专题结业考试", text(page, R.id.tv_exam_name));
        assertEquals("最近成绩：25分（未通过）  2025-03-15T10:00:00", text(page, R.id.tv_last_score));
        assertTrue(sent("getExamInfo", "\"classid\":\"z1\"", "\"userid\":\"s1\""));

        // The exam opens in the web activity without a title bar and with autoBack set. Its URL is
        // the backend base URL plus a path carrying e1, u1 and s1.
        page.findViewById(R.id.btn_start_exam).performClick();
        Intent exam = shadowOf(details).getNextStartedActivity();
        assertEquals(AtyX5WebView.class.getName(), exam.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "html/indexfront.html#/goexam/e1/u1/s1/", exam.getStringExtra("URL"));
        assertFalse(exam.getBooleanExtra("showTitleBar", true));
        assertTrue(exam.getBooleanExtra("autoBack", false));

        // A result recorded meanwhile shows after the broadcast the players send.
        JSONObject result = new JSONObject();
        // A newer passing result is put straight into the store. Only the SPECIAL_REFRESH
        // broadcast makes the open exam page reload and show it.
        result.put("studentid", "s1");
        result.put("examid", "e1");
        result.put("score", 88);
        result.put("passed", true);
        result.put("time", "2030-01-01T09:00:00");
        synchronized (backend.store()) {
            backend.store().examResults.add(result);
        }
        details.sendBroadcast(new Intent("SPECIAL_REFRESH"));
        TestSupport.waitUntil(() -> "最近成绩：88分（通过）  2030-01-01T09:00:00".equals(text(page, R.id.tv_last_score)));
    }

    /** The class progress counts the finished courses' hours: a finished required course moves it, a half-watched one does not. */
    @Test
    public void progressMovesAfterASavedStudyRecord() {
        AtySpecialDetails details = openDetails(Z1);
        TestSupport.waitUntil(() -> "已报名".equals(text(details, R.id.tv_sign_state)));
        details.findViewById(R.id.tv_tab_exam).performClick();
        TestSupport.idle();
        View page = examPageView(details);
        TestSupport.waitUntil(() -> "完成进度：50%".equals(text(page, R.id.tv_finish_progress)));

        Store store = backend.store();
        synchronized (store) {
            // A partly watched position adds no hours.
            store.record("s1", "c02", true).put("maxposition", 1500);   // c02 lasts 1800 s: not finished
        }
        // Only c01, finished here, adds hours: required goes from 4.0 to 6.0 and elective stays at
        // 2.0. That is 8 of 12 hours, shown rounded as 67%.
        finish(store, "c01");
        // Progress is only recalculated after the player returns OK. A lesson is therefore opened
        // from the 8-row lesson tab and its result is fed back.
        details.findViewById(R.id.tv_tab_lesson).performClick();
        TestSupport.waitUntil(() -> titles(rv(details)).size() == 8);
        click(rv(details), 2, R.id.ll_content);
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> "完成进度：67%".equals(text(page, R.id.tv_finish_progress)));
        assertEquals("必修：已学6.0 / 8.0学时", text(page, R.id.tv_required));
        assertEquals("选修：已学2.0 / 4.0学时", text(page, R.id.tv_elective));
        // Progress below 100% leaves the class unfinished.
        assertEquals("未结业", text(page, R.id.tv_graduate));
    }

    /** Job 6: the web screen loads its page, shows the title bar only when asked, and goes back in the page first. */
    @Test
    public void webScreenLoadsThePageAndGoesBackInItsHistory() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startTestDetail(home, "e1");
        AtyX5WebView exam = TestSupport.follow(home);
        // The web view is found by searching the whole window's view tree.
        WebView web = find(exam.getWindow().getDecorView(), WebView.class);
        assertEquals(backend.baseUrl() + "html/indexfront.html#/goexam/e1/u1/s1/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, exam.findViewById(R.id.view_bar).getVisibility());

        // The page moves on inside the web view (its history gets a second entry).
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(backend.baseUrl() + "html/indexfront.html#/examresult/e1");
        exam.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(exam.isFinishing());
        exam.onBackPressed();
        assertTrue(exam.isFinishing());

        // Given a title, startTZWeb opens the same screen with its title bar shown and that title
        // set.
        Navigator.startTZWeb(home, backend.baseUrl() + "html/indexfront.html#/notice/2025", "通知公告");
        AtyX5WebView notice = TestSupport.follow(home);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.view_bar).getVisibility());
        assertEquals("通知公告", text(notice, R.id.tv_nav_title));
    }

    /** Job 7: startSpecialDetails (an int class id) opens the same details screen. */
    @Test
    public void startSpecialDetailsOpensTheDetails() {
        Store store = backend.store();
        synchronized (store) {
            // A clone of z2 stored under id 8 lets the int id resolve to a real class. Navigator
            // passes the id as the string extra classid, so the screen shows Z2's name, state and
            // 4 lessons.
            JSONObject numbered = (JSONObject) store.cls("z2").clone();
            numbered.put("id", "8");
            store.classes.add(numbered);
        }
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startSpecialDetails(home, 8, "2030-12-31");
        assertEquals("8", shadowOf(home).peekNextStartedActivity().getStringExtra("classid"));
        AtySpecialDetails details = TestSupport.follow(home);
        TestSupport.waitUntil(() -> Z2.equals(text(details, R.id.tv_special_name)));
        TestSupport.waitUntil(() -> "未报名".equals(text(details, R.id.tv_sign_state)));
        TestSupport.waitUntil(() -> titles(rv(details)).size() == 4);
        assertTrue(sent("GetIsSignUp", "\"classid\":\"8\""));
    }

    /** Issue 20: a failed load-more of the 必修专题 list is asked for again; a refresh that finds none tells the list and shows the empty view. */
    @Test
    public void requiredListRetriesAFailedPageAndEmptiesOnRefresh() {
        Store store = backend.store();
        synchronized (store) {
            // Eight copies of z2 take the required list from 4 classes to 12: the first page shows
            // 10 and one load-more shows the last 2.
            for (int i = 0; i < 8; i++) {
                JSONObject copy = (JSONObject) store.cls("z2").clone();
                copy.put("id", "x" + i);
                store.classes.add(copy);
            }
        }
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startNormalZT(home, null, 1, "必修专题");
        list = TestSupport.follow(home);
        TestSupport.waitUntil(() -> titles(rv(list)).size() == 10);
        BGARefreshLayout refresh = (BGARefreshLayout) list.findViewById(R.id.bga_rl);
        // While offline, the load-more fails and adds nothing. After the backend restarts, the
        // next load-more must ask for the same page again, giving 12 rows with no page skipped.
        TestSupport.offline();
        loadMore(refresh);
        StandInBackend.start();
        loadMore(refresh);
        assertEquals(12, titles(rv(list)).size());

        synchronized (store) {
            // Removing every class with mustclass 1 leaves the server's required list empty.
            store.classes.removeIf(c -> c.getIntValue("mustclass") == 1);
        }
        long loads = count("getMustOrChoiceClassDataListForWCate");
        // A one-element array lets the anonymous observer record that the adapter reported a
        // change.
        boolean[] told = {false};
        rv(list).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        refresh.beginRefreshing();
        TestSupport.waitUntil(() -> {
            // The main looper is idled in 100 ms steps inside the poll, so that the refresh
            // layout's delayed callbacks run while the test waits for a new request and the IDLE
            // status.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return count("getMustOrChoiceClassDataListForWCate") > loads
                    && refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE;
        });
        assertTrue("the list's adapter was not told of the change", told[0]);
        // With no data, the list shows a single empty-view row holding the no-data text.
        assertEquals(1, rv(list).getChildCount());
        assertEquals("暂无数据", find(rv(list).getChildAt(0), TextView.class).getText().toString());
    }

    // ---- helpers ----

    /** Logs in as demo and opens the 必修专题 list (FrgNormalZT, data_type gd_zt) with Navigator's intent. */
    private void openRequiredList() {
        // The backend data holds 4 classes for this list, and the helper waits until all 4 rows
        // are shown.
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startNormalZT(home, null, 1, "必修专题");
        list = TestSupport.follow(home);
        TestSupport.waitUntil(() -> titles(rv(list)).size() == 4);
    }

    /** Opens the details of the class titled title from the 必修专题 list. */
    private AtySpecialDetails openDetails(String title) {
        openRequiredList();
        // The row position is found by title. The started intent is peeked rather than consumed,
        // so TestSupport.follow can still open it.
        click(rv(list), titles(rv(list)).indexOf(title), 0);
        detailsIntent = shadowOf(list).peekNextStartedActivity();
        return TestSupport.follow(list);
    }

    /** Hands the details screen's result back to the list, as the system does when it closes. */
    private void returnToList(Activity details) {
        // Relies on list and detailsIntent as set by openDetails; the result code is the one the
        // details screen set before finishing.
        details.finish();
        shadowOf(list).receiveResult(detailsIntent, shadowOf(details).getResultCode(), null);
    }

    /**
     * Clicks sign, confirms the latest dialog with its positive button, then idles. The server's
     * reply may still come later, so callers wait for its effects.
     */
    private static void confirmSign(Activity details) {
        details.findViewById(R.id.btn_sign).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Marks the course finished in the student s1's study record (as the player's last progress save does). */
    private static void finish(Store store, String courseId) {
        // Setting maxposition to the course's full duration, plus a finish time, is what makes the
        // progress calculation count its hours.
        synchronized (store) {
            JSONObject r = store.record("s1", courseId, true);
            r.put("maxposition", Store.durationSeconds(store.course(courseId)));
            r.put("finishtime", Store.now());
        }
    }

    /**
     * The exam tab's fragment is found by its tag special_exam and may be null before that tab has
     * been opened.
     */
    private static Fragment examPage(AtySpecialDetails details) {
        return details.getSupportFragmentManager().findFragmentByTag("special_exam");
    }

    /** The view of the 专题考试 page, or null while it is not there. */
    private static View examPageView(AtySpecialDetails details) {
        Fragment f = examPage(details);
        return f == null ? null : f.getView();
    }

    /**
     * The list screen and the details screen both use the id recyler_list for their lists.
     */
    private static RecyclerView rv(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyler_list);
    }

    private long count(String action) {
        // The trailing space keeps an action from also counting longer action names that start
        // with it.
        return backend.log().stream().filter(l -> l.startsWith("POST " + action + " ")).count();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as above, rooted at a view such as a fragment's page or a list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks root first and returns the first view of the given type, or
     * null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
