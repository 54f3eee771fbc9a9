/*
 * Robolectric tests for the study tab and the screens opened from the "me" tab: to-study list,
 * summary, my courses, studied courses, earned hours, collections, topic classes and exams. Before
 * each test, a fresh backend is created and the demo user is logged in to the home activity. Most
 * tests follow the same path: open a screen with tab() or open(), wait for rows with
 * waitForRows(), then act by clicking, loading more or picking a year with pickYear(). The
 * titles() helper lays each list out at a fixed large size so that every adapter row becomes a
 * child view. Asynchronous loads are awaited with TestSupport.waitUntil or by idling the main
 * looper for a set time.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayTabActivity;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.AtyX5WebView;
import com.torronex.chinaphysics.compound.ui.activity.my.GotPeriodActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.StudyCourseActivity;
import com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMyKC;
import com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMySC;
import com.torronex.chinaphysics.compound.ui.activity.special.GraduateSpecialActivity;
import com.torronex.chinaphysics.compound.ui.activity.special.MySpecialActivity;
import com.torronex.chinaphysics.compound.ui.fragment.normal.FrgNormalZT;
import com.torronex.http.entity.course.CourseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the 学课 tab and the 我的 screens (to-study list, summary, my courses, hours, collections, topic classes, exams). */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsJobsTest {
    /**
     * Topic class names that the backend data lists. They are compared with row titles in the
     * to-study list, my topic classes and graduated topic classes.
     */
    private static final String Z1 = "2025年度中学物理教师必修专题班";
    private static final String Z4 = "2023年度光学专题班";
    private static final String Z7 = "2024年度热学专题班";

    /**
     * Holds the backend's store, which tests use to look up course names and to change records
     * behind the app's back.
     */
    private StandInBackend backend;
    private AtyHomePager home;

    @Before
    public void setUp() {
        // Both fields are set again before every test, so no test sees another test's deletions or
        // offline state.
        backend = TestSupport.backend();
        home = TestSupport.loginToHome("demo");
    }

    @Test
    public void studyTabListsClassesThenToStudyCoursesAndOpensThePlayer() {
        RecyclerView list = tab(R.id.rb_study_class);
        // The 13 rows are one topic class row (Z1 at index 0) followed by twelve courses, from c12
        // at index 1 down to c01 at index 12.
        waitForRows(list, 13);
        List<String> titles = titles(list);
        assertEquals(Z1, titles.get(0));
        assertEquals(name("c12"), titles.get(1));
        assertEquals(name("c01"), titles.get(12));

        // Row 1 is the first course row, c12, so the player intent must carry that courseware id
        // and the home_list marker.
        row(list, 1).findViewById(R.id.ll_content).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GSVPlayTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c12", ((CourseInfo) started.getSerializableExtra("CourseInfo")).getCoursewareid());
        assertEquals("home_list", started.getStringExtra("home_list"));
    }

    @Test
    public void deleteRemovesTheCourseFromTheToStudyList() {
        RecyclerView list = tab(R.id.rb_study_class);
        waitForRows(list, 13);
        // Deleting row 1 removes c12, which drops the list from 13 to 12 rows. The store check
        // confirms the server side changed too, not only the screen.
        row(list, 1).findViewById(R.id.btn_delete).performClick();
        TestSupport.waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(list, 12);
        assertFalse(titles(list).contains(name("c12")));
        assertFalse(backend.store().waiting("s1", "c12"));

        // Already gone on the server: its message is shown and the row stays until the next reload.
        backend.store().waits.remove(backend.store().pair(backend.store().waits, "s1", "c11"));
        row(list, 1).findViewById(R.id.btn_delete).performClick();
        TestSupport.waitUntil(() -> "该课程不在待学列表中".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete must not touch the list, so the count stays at 12.
        assertEquals(12, titles(list).size());
    }

    @Test
    public void mySummaryShowsTheTotalsOfTheUsersRecords() {
        tab(R.id.rb_myself);
        TextView hours = (TextView) home.findViewById(R.id.tv_yhxs);
        // Only the hours field is waited on; the other fields are read right after it, so they are
        // expected to be filled by the same load.
        TestSupport.waitUntil(() -> "18.5".equals(hours.getText().toString()));
        assertEquals("2", text(R.id.tv_byzt));
        assertEquals("12", text(R.id.tv_yhkc));
        assertEquals("学习3个专题班", text(R.id.tv_my_zt));
        assertEquals("学习24门课程", text(R.id.tv_my_kc));
        assertEquals("共有11个收藏", text(R.id.tv_my_sc));
        assertEquals("有4门考试", text(R.id.tv_my_ks));
        assertEquals("张老师", text(R.id.tv_my_name));
    }

    @Test
    public void myCoursesPageUnfinishedAndListCompleted() {
        AtyMyKC screen = open(R.id.ll_kc);
        RecyclerView unfinished = listOf(screen, 0);
        RecyclerView completed = listOf(screen, 1);
        // Both pager pages fill their first page of 10. The unfinished list then grows by 2 rows
        // on the next page, and the page after that shows the no-more-data footer with still 12
        // titles.
        waitForRows(unfinished, 10);
        waitForRows(completed, 10);
        assertTrue(titles(unfinished).contains(name("c01")));
        assertEquals(name("c18"), titles(completed).get(0));
        assertFalse(titles(completed).contains(name("c01")));

        loadMore(unfinished);
        waitForRows(unfinished, 12);
        loadMore(unfinished);
        TestSupport.waitUntil(() -> hasText(unfinished.getParent(), "没有更多数据"));
        assertEquals(12, titles(unfinished).size());
    }

    @Test
    public void studiedCoursesAndEarnedHoursFollowTheYearSpinner() {
        StudyCourseActivity studied = open(R.id.ll_study_course);
        RecyclerView list = (RecyclerView) studied.findViewById(R.id.recyler_list);
        waitForRows(list, 10);
        pickYear(studied, "2024");
        // Picking a year reloads the list with only that year's six courses, newest first.
        waitForRows(list, 6);
        assertEquals(Arrays.asList(name("c24"), name("c23"), name("c22"), name("c21"), name("c20"), name("c19")), titles(list));

        GotPeriodActivity period = open(R.id.ll_period);
        RecyclerView rows = (RecyclerView) period.findViewById(R.id.recyler_list);
        TextView header = (TextView) period.findViewById(R.id.tv_period);
        // The header shows the total hours and follows the year spinner. A year with no records
        // gives 0 hours and an empty list.
        TestSupport.waitUntil(() -> "18.5学时".equals(header.getText().toString()));
        pickYear(period, "2025");
        TestSupport.waitUntil(() -> "11.5学时".equals(header.getText().toString()));
        waitForRows(rows, 6);
        pickYear(period, "2020");
        TestSupport.waitUntil(() -> "0学时".equals(header.getText().toString()));
        waitForRows(rows, 0);
    }

    @Test
    public void myCollectionsPageByOffsetAndFilterByYear() {
        AtyMySC screen = open(R.id.ll_sc);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyler_list);
        waitForRows(list, 10);
        assertEquals(name("c15"), titles(list).get(0));
        loadMore(list);
        // The collections list goes from 10 to 11 on the second page, and a third pull-up only
        // shows the no-more-data footer.
        waitForRows(list, 11);
        loadMore(list);
        TestSupport.waitUntil(() -> hasText(list.getParent(), "没有更多数据"));
        // Repeatedly idles half a second until no load-more is running. Without this, a page still
        // in flight could be appended after the year refresh and break the count of 4.
        TestSupport.waitUntil(() -> { // a late page must not land after the year's refresh
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !((BGARefreshLayout) list.getParent()).isLoadingMore();
        });

        pickYear(screen, "2024");
        waitForRows(list, 4);
        assertEquals(Arrays.asList(name("c23"), name("c20"), name("c19"), name("c17")), titles(list));
    }

    @Test
    public void myTopicClassesSplitByGraduationAndGraduatedByYear() {
        MySpecialActivity mine = open(R.id.ll_zt);
        RecyclerView open = listOf(mine, 0);
        RecyclerView done = listOf(mine, 1);
        waitForRows(open, 1);
        // My topic classes split into one ungraduated class and two graduated ones, with Z7 listed
        // before Z4.
        waitForRows(done, 2);
        assertEquals(Arrays.asList(Z1), titles(open));
        assertEquals(Arrays.asList(Z7, Z4), titles(done));

        GraduateSpecialActivity graduated = open(R.id.ll_graduate_special);
        RecyclerView list = (RecyclerView) graduated.findViewById(R.id.recyler_list);
        waitForRows(list, 2);
        pickYear(graduated, "2023");
        waitForRows(list, 1);
        assertEquals(Arrays.asList(Z4), titles(list));
    }

    @Test
    public void myExamsOpenTheUsersExamListPageWithoutTitleBar() {
        AtyX5WebView web = open(R.id.ll_ks);
        assertEquals(View.GONE, web.findViewById(R.id.view_bar).getVisibility());
        // The exams row opens the web screen with its title bar hidden, at the backend's base URL
        // plus the exam list route and the user's ids.
        assertEquals(backend.baseUrl() + "html/indexfront.html#/myclassexamlist/u1/s1",
                ((WebView) web.findViewById(R.id.view_web)).getUrl());
    }

    /** Issue 22: a year with nothing in it empties 已学课程, 学时 and 收藏 on screen; no old row stays shown. */
    @Test
    public void aYearWithoutRecordsLeavesNoOldRowsOnScreen() {
        // The same check is repeated for the studied courses, earned hours and collections
        // screens.
        for (int rowId : new int[]{R.id.ll_study_course, R.id.ll_period, R.id.ll_sc}) {
            Activity screen = open(rowId);
            RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyler_list);
            waitForRows(list, 10);
            pickYear(screen, "2020");
            // An adapter count of 1 here is the empty view's row, not a course row.
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1); // the empty view's row
            // Gives a stale load a chance to land before counting. shown() then counts without
            // laying the list out again, so it reports only what the screen already has.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(0, shown(list));
        }
    }

    /** Issue 22: the page a failed load-more asked for is asked for again (我的课程, 学时, 收藏). */
    @Test
    public void aFailedLoadMoreIsAskedForAgain() {
        // Each pair is a screen's row id and the row count expected once the retried second page
        // arrives.
        for (int[] s : new int[][]{{R.id.ll_kc, 12}, {R.id.ll_period, 12}, {R.id.ll_sc, 11}}) {
            Activity screen = open(s[0]);
            // My courses is a pager, so its unfinished page is taken by index. The other screens
            // have a single list.
            RecyclerView list = s[0] == R.id.ll_kc ? listOf(screen, 0) : (RecyclerView) screen.findViewById(R.id.recyler_list);
            waitForRows(list, 10);
            // With the backend offline, the load-more fails. After the backend restarts, a second
            // pull-up must fetch that same page, so the count reaches the expected value with no
            // page skipped.
            TestSupport.offline();
            TestSupport.loadMore((BGARefreshLayout) list.getParent());
            StandInBackend.start();
            loadMore(list);
            waitForRows(list, s[1]);
        }
    }

    @Test
    public void studyTabStopsRefreshingWhenTheListCannotLoad() {
        RecyclerView list = tab(R.id.rb_study_class);
        waitForRows(list, 13);
        BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
        TestSupport.offline();
        // A refresh that fails while offline must show the failure toast and put the refresh
        // header back to idle instead of leaving it spinning.
        refresh.beginRefreshing();
        TestSupport.waitUntil(() -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
    }

    @Test
    public void recreatedGraduatedTopicClassesKeepOneListThatTheYearFilters() {
        ActivityController<GraduateSpecialActivity> controller = Robolectric.buildActivity(GraduateSpecialActivity.class).setup();
        // After recreation there must be exactly one FrgNormalZT fragment, and the year spinner
        // must still filter the list that is shown.
        controller.recreate();
        GraduateSpecialActivity graduated = controller.get();
        assertEquals(1, graduated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FrgNormalZT).count());
        RecyclerView list = (RecyclerView) graduated.findViewById(R.id.recyler_list);
        waitForRows(list, 2);
        pickYear(graduated, "2023");
        waitForRows(list, 1);
        assertEquals(Arrays.asList(Z4), titles(list));
    }

    // ---- helpers ----

    /** Checks a home tab and returns its list (null for a tab without one). */
    private RecyclerView tab(int radioId) {
        home.findViewById(radioId).performClick();
        TestSupport.idle();
        // Finds the shown tab's fragment by the tag built from the current tab index and looks for
        // a list in its view.
        View content = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + home.getCurrentTab()).getView();
        return (RecyclerView) content.findViewById(R.id.recyler_list);
    }

    /** Opens a screen from the 我的 tab by clicking the row with this id. */
    private <T extends Activity> T open(int rowId) {
        // Switches to the "me" tab on each call, so the clicked row id must belong to that tab.
        // The result of TestSupport.follow is returned as the caller's type without a check.
        tab(R.id.rb_myself);
        home.findViewById(rowId).performClick();
        T screen = TestSupport.follow(home);
        TestSupport.idle();
        return screen;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String name(String courseId) {
        return backend.store().course(courseId).getString("name");
    }

    /** The list of the pager page at index (fragments in adapter order). */
    private static RecyclerView listOf(Activity screen, int index) {
        // Laying out the decor view lets the pager create its page fragments' views before they
        // are looked up. The index follows the fragment manager's order.
        layout(screen.getWindow().getDecorView());
        List<Fragment> frgs = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments();
        return (RecyclerView) frgs.get(index).getView().findViewById(R.id.recyler_list);
    }

    private static void pickYear(Activity screen, String year) {
        Spinner spinner = (Spinner) screen.findViewById(R.id.sp_year);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every item equal to the year is selected, so with duplicates the last match wins. If
            // the year is missing, the selection is left as it was.
            if (year.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        // The layout pass is where the spinner applies the new selection, which starts the year's
        // reload that the idle then runs.
        layout(spinner.getRootView());
        TestSupport.idle();
    }

    /** Pulls up for the next page once the previous load-more has settled. */
    private static void loadMore(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((BGARefreshLayout) list.getParent()).beginLoadingMore();
    }

    private static void waitForRows(RecyclerView list, int count) {
        // Counts only titled rows, so footers and empty views don't count. A count of 0 is met as
        // soon as no titled row is left.
        TestSupport.waitUntil(() -> titles(list).size() == count);
    }

    private static View row(RecyclerView list, int index) {
        // Laying the list out first makes sure the child at index exists. Children are in screen
        // order, so index 1 is the second row shown.
        titles(list);
        return list.getChildAt(index);
    }

    /** Lays the list out tall enough for every row and returns the row titles in order. */
    private static List<String> titles(RecyclerView list) {
        // A 720 by 40000 exact size is tall enough for every row here to be bound as a child, so
        // the count equals the titled rows in the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 40000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title_tv);
            // Rows without a title view, such as the load-more footer or empty view, are skipped.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static void layout(View root) {
        // Lays out at a 720 by 1280 screen size, which views need before their children can be
        // found or clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Rows the list shows now with a title, without laying it out again. */
    private static int shown(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.title_tv) != null) n++;
        return n;
    }

    private static boolean hasText(Object view, String text) {
        // Searches depth first through the view tree for a TextView whose text matches exactly.
        // Views that are neither TextView nor ViewGroup give false.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
