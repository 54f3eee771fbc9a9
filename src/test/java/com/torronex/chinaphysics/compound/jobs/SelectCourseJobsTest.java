/*
 * Exercises the 选课 tab and the list screens it starts, logging in through TestSupport and clicking
 * real views. Each test reads results in three ways: row texts from rows bound with
 * TestSupport.bind, Intents the activity started, and the backend's request log through
 * lastRequest. peekNextStartedActivity leaves an Intent queued so TestSupport.follow can build the
 * next screen from it, while getNextStartedActivity consumes it. Helpers pick the tab, find its
 * fragment by tag, choose a year in the spinner, wait for a list's first page and tap rows through
 * their content views.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.AtySpecialDetails;
import com.torronex.chinaphysics.compound.ui.activity.search.AtySearchPager;
import com.torronex.chinaphysics.compound.ui.activity.welcome.AtyWelcome;
import com.torronex.http.entity.course.CourseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.backend.StandInBackend;

import static com.torronex.chinaphysics.compound.TestSupport.bind;
import static com.torronex.chinaphysics.compound.TestSupport.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the 选课 tab (catalog browse, search, sections), full course lists, required topic classes, permission check. */
@RunWith(RobolectricTestRunner.class)
public class SelectCourseJobsTest {
    /**
     * The backend from TestSupport, set in setUp; its request log holds one line per request, read
     * by lastRequest.
     */
    private StandInBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    // ---- jobs ----

    /** Job 1: panel toggles; first column preselected with children; a first-column tap refills column 2; a
     *  column-2 tap with a year lists that catalog's courses of that year. */
    @Test
    public void browseByCatalogAndYear() {
        AtyHomePager home = selectTab("demo");
        View tab = selectClassTab(home).getView();
        View panel = tab.findViewById(R.id.ll_catalog_layout);
        tab.findViewById(R.id.ll_catalog).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView first = (RecyclerView) tab.findViewById(R.id.recy_calalog1);
        RecyclerView second = (RecyclerView) tab.findViewById(R.id.recy_calalog2);
        // Three entries in column 2 show that the preselected first entry's children have arrived.
        TestSupport.waitUntil(() -> texts(second).size() == 3);
        assertEquals(Arrays.asList("力学", "电磁学", "光学", "热学", "近代物理", "教学研究"), texts(first));
        assertTrue(bind(first, 0).itemView.isSelected());
        assertEquals(Arrays.asList("运动学", "牛顿定律与动力学", "力学实验"), texts(second));

        bind(first, 1).itemView.performClick();
        TestSupport.waitUntil(() -> texts(second).equals(Arrays.asList("静电场", "电磁感应")));
        // A tap on the second first-column entry asks for that catalog's children, sending its id
        // k2 as fid.
        assertTrue(lastRequest("mystudy-allcourse-category").contains("\"fid\":\"k2\""));
        // The year is chosen before the column-2 tap, so the list opened by the tap is filtered by
        // it.
        pickYear(tab, "2024");
        bind(second, 1).itemView.performClick();
        AtySearchPager list = TestSupport.follow(home);
        assertEquals(Arrays.asList("法拉第电磁感应定律", "楞次定律的探究教学"), loadedTitles(list));

        // Tapping the panel itself hides it again.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Slips 1 and 2: a column-2 tap before any column-1 tap sends the preselected entry's fid and id and the tapped id. */
    @Test
    public void catalogFilterReachesListWithAllThreeIds() {
        AtyHomePager home = selectTab("demo");
        View tab = selectClassTab(home).getView();
        tab.findViewById(R.id.ll_catalog).performClick();
        RecyclerView second = (RecyclerView) tab.findViewById(R.id.recy_calalog2);
        TestSupport.waitUntil(() -> texts(second).size() == 3);
        bind(second, 1).itemView.performClick();

        // Peeked rather than taken, so TestSupport.follow below can still build the list screen
        // from this Intent.
        Intent sent = shadowOf(home).peekNextStartedActivity();
        assertEquals("0", sent.getStringExtra("firstCatalogId"));
        assertEquals("k1", sent.getStringExtra("secondCatalogId"));
        assertEquals("k12", sent.getStringExtra("threeCatalogId"));
        AtySearchPager list = TestSupport.follow(home);
        assertEquals(Arrays.asList("牛顿第二定律的概念建构", "摩擦力教学中的常见误区", "经典力学导论（上）",
                "经典力学导论（中）", "经典力学导论（下）"), loadedTitles(list));
        String request = lastRequest("getcoursewarelistforwcate");
        // With no year picked the request carries an empty year next to all three catalog ids.
        assertTrue(request, request.contains("\"onecate\":\"0\"") && request.contains("\"twocate\":\"k1\"")
                && request.contains("\"threecate\":\"k12\"") && request.contains("\"year\":\"\""));
    }

    /** Job 2: Enter in et_search lists the courses of a teacher; iv_search with an empty keyword lists everything. */
    @Test
    public void searchByKeyword() {
        AtyHomePager home = selectTab("demo");
        View tab = selectClassTab(home).getView();
        EditText search = (EditText) tab.findViewById(R.id.et_search);
        // The spaces around the name are trimmed: the Intent carries 王力.
        search.setText(" 王力 ");
        search.requestFocus();
        shadowOf(home).setCurrentFocus(search); // Robolectric keeps the activity's focus apart from the views'
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Key down alone starts nothing; the search starts on key up.
        assertNull(shadowOf(home).peekNextStartedActivity());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent sent = shadowOf(home).peekNextStartedActivity();
        assertEquals("王力", sent.getStringExtra("keyword"));
        assertEquals(Arrays.asList("牛顿第二定律的概念建构", "摩擦力教学中的常见误区", "经典力学导论（上）",
                "经典力学导论（中）", "经典力学导论（下）"), loadedTitles(TestSupport.follow(home)));

        // With an empty keyword the search button lists every course, a first page of 10, and
        // sends an empty condation.
        search.setText("");
        tab.findViewById(R.id.iv_search).performClick();
        assertEquals(10, loadedTitles(TestSupport.follow(home)).size());
        assertTrue(lastRequest("getcoursewarelistforwcate").contains("\"condation\":\"\""));
    }

    /** Job 3: three sections of three; a row opens the player directly for a self-choosing user; the 推荐课程 header
     *  opens the full list, recommended courses first. */
    @Test
    public void courseSections() {
        AtyHomePager home = selectTab("demo");
        RecyclerView rv = (RecyclerView) selectClassTab(home).getView().findViewById(R.id.recyler_list);
        // 12 rows are three section headers each followed by three courses.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("最新课程", "匀变速直线运动的教学设计", "自由落体运动与实验探究", "牛顿第二定律的概念建构",
                "最热课程", "狭义相对论的时空观", "牛顿第二定律的概念建构", "法拉第电磁感应定律",
                "推荐课程", "匀变速直线运动的教学设计", "自由落体运动与实验探究", "牛顿第二定律的概念建构"), texts(rv));

        // Position 5 is the first course under 最热课程 (0 and 4 are headers): c17.
        click(rv, 5);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(GSVPlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c17", ((CourseInfo) player.getSerializableExtra("CourseInfo")).getCoursewareid());
        // lastRequest returns "" when there is none, so this checks that no getCurriculum
        // permission request was sent for demo.
        assertEquals("", lastRequest("getCurriculum"));

        // Position 8 is the 推荐课程 header, which opens the full list with searchType 4.
        click(rv, 8);
        Intent sent = shadowOf(home).peekNextStartedActivity();
        assertEquals(4, sent.getIntExtra("searchType", 0));
        assertEquals("推荐课程", sent.getStringExtra("title"));
        List<String> full = loadedTitles(TestSupport.follow(home));
        assertEquals(Arrays.asList("匀变速直线运动的教学设计", "自由落体运动与实验探究", "牛顿第二定律的概念建构", "库仑定律与电场强度",
                "法拉第电磁感应定律", "光的干涉与衍射", "狭义相对论的时空观", "摩擦力教学中的常见误区"), full.subList(0, 8));
    }

    /** Job 4: a visitor's full list (NoSession), newest first, pages of 10 until "没有更多数据". A visitor's home page
     *  asks to log in instead of opening a list, so the list is started with the Intent Navigator makes. */
    @Test
    public void fullListPagesForVisitor() {
        AtyWelcome welcome = Robolectric.buildActivity(AtyWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_visitor).performClick();
        AtyHomePager home = TestSupport.follow(welcome);
        // Starts the list directly with the Intent Navigator builds, since the visitor home page
        // would ask to log in instead.
        Navigator.startNormalKC(home, null, "", 1, "", "", "", "", "最新课程");
        AtySearchPager list = TestSupport.follow(home);
        List<String> page1 = loadedTitles(list);
        assertEquals(10, page1.size());
        assertEquals("匀变速直线运动的教学设计", page1.get(0));
        assertEquals("楞次定律的探究教学", page1.get(9));
        assertTrue(lastRequest("getcoursewarelistforwcateNoSession").contains("\"pageIndex\":1"));

        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyler_list);
        BGARefreshLayout refresh = (BGARefreshLayout) list.findViewById(R.id.bga_rl);
        // Pages of 10: the second page brings 20 rows, a third brings the last 5 for 25, and a
        // fourth, pageIndex 4, brings nothing.
        loadMore(refresh);
        assertEquals(20, rv.getAdapter().getItemCount());
        loadMore(refresh);
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals("物理学史与科学精神", texts(rv).get(24));
        loadMore(refresh);
        assertEquals(25, rv.getAdapter().getItemCount());
        TextView footer = (TextView) refresh.findViewById(cn.bingoogolapple.refreshlayout.R.id.tv_normal_refresh_footer_status);
        assertEquals("没有更多数据", footer.getText().toString());
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("POST getcoursewarelistforwcateNoSession ")
                && l.contains("\"pageIndex\":4")));
        // The visitor list never calls the logged-in endpoint.
        assertEquals("", lastRequest("getcoursewarelistforwcate"));
    }

    /** Job 5: required topic classes (ifmustclass 1); a running class opens its details, an ended one does not. */
    @Test
    public void requiredTopicClasses() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startNormalZT(home, null, 1, "必修专题");
        AtySearchPager list = TestSupport.follow(home);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyler_list);
        // Waits for the last class so all four rows have arrived before the order is checked.
        TestSupport.waitUntil(() -> texts(rv).contains("2023年度光学专题班"));
        assertEquals(Arrays.asList("力学实验教学专题班", "2025年度中学物理教师必修专题班", "2024年度热学专题班", "2023年度光学专题班"),
                texts(rv));
        assertTrue(lastRequest("getMustOrChoiceClassDataListForWCate").contains("\"ifmustclass\":1"));

        // Position 3 is the ended class: a toast, and nothing started.
        click(rv, 3);
        assertEquals("班级已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // Position 1 is class z1, whose details screen gets its class id.
        click(rv, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(AtySpecialDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("z1", details.getStringExtra("classid"));
    }

    /** Job 6: a user without "selfchoose" may open only the courses his classes hold. */
    @Test
    public void studyPermissionCheck() {
        AtyHomePager home = selectTab("limited");
        RecyclerView rv = (RecyclerView) selectClassTab(home).getView().findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 12);

        click(rv, 7); // 法拉第电磁感应定律 (c09): in none of the user's classes
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.hint_no_study_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The permission check names the user, u2 for the limited account.
        assertTrue(lastRequest("getCurriculum").contains("\"userid\":\"u2\""));

        click(rv, 5); // 狭义相对论的时空观 (c17): elective of the user's class z6
        TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(GSVPlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(lastRequest("getCurriculum").contains("\"coursewareid\":\"c17\""));
    }

    /** Issue 20: the search screen started without a type extra lists courses, its default type. */
    @Test
    public void searchScreenWithoutTypeListsCourses() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        // An Intent with no extras, built directly instead of through Navigator.
        AtySearchPager list = Robolectric.buildActivity(AtySearchPager.class, new Intent(home, AtySearchPager.class)).setup().get();
        assertEquals(10, loadedTitles(list).size());
    }

    /** Issue 20: after a load-more that fails on the network, the next load-more asks for that same page. */
    @Test
    public void failedLoadMoreIsAskedForAgain() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startNormalKC(home, null, "", 1, "", "", "", "", "最新课程");
        AtySearchPager list = TestSupport.follow(home);
        assertEquals(10, loadedTitles(list).size());
        BGARefreshLayout refresh = (BGARefreshLayout) list.findViewById(R.id.bga_rl);
        // The next load-more fails on the network; StandInBackend.start brings the backend back
        // before the retry.
        TestSupport.offline();
        loadMore(refresh);
        StandInBackend.start();
        loadMore(refresh);
        assertEquals(20, ((RecyclerView) list.findViewById(R.id.recyler_list)).getAdapter().getItemCount());
        // The retry asks for page 2 again, and the list grows from 10 to 20.
        assertTrue(lastRequest("getcoursewarelistforwcate").contains("\"pageIndex\":2"));
    }

    // ---- helpers ----

    private static AtyHomePager selectTab(String account) {
        // Logs in, taps the 选课 radio button and idles so the tab switch and its fragment are done
        // before the check.
        AtyHomePager home = TestSupport.loginToHome(account);
        home.findViewById(R.id.rb_select_class).performClick();
        TestSupport.idle();
        assertEquals(AtyHomePager.TAB_SELECT_CLASS, home.getCurrentTab());
        return home;
    }

    private static Fragment selectClassTab(AtyHomePager home) {
        // The 选课 tab's fragment is looked up by its tag in the home screen's support fragment
        // manager.
        return home.getSupportFragmentManager().findFragmentByTag("home_tab_1");
    }

    private static void pickYear(View tab, String year) {
        Spinner spinner = (Spinner) tab.findViewById(R.id.sp_year);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Selects every entry equal to year without stopping, so with duplicates the last one
            // stays selected.
            if (year.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        // Idling delivers the selection to the spinner's listener before the caller continues.
        TestSupport.idle();
    }

    /** The course titles FrgNormalKC shows once its first page has arrived. */
    private static List<String> loadedTitles(Activity list) {
        BGARefreshLayout refresh = (BGARefreshLayout) list.findViewById(R.id.bga_rl);
        // Waits only until the refresh is no longer running; the first page has arrived by then.
        TestSupport.waitUntil(() -> refresh.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING);
        return texts((RecyclerView) list.findViewById(R.id.recyler_list));
    }

    /** Taps row pos: its content view (course or header row) or else the row itself. */
    private static void click(RecyclerView rv, int pos) {
        View row = bind(rv, pos).itemView;
        // Course rows and header rows hold their click target in different views; the first id
        // found wins, else the row is tapped.
        for (int id : new int[]{R.id.ll_content, R.id.rl_content}) {
            if (row.findViewById(id) != null) {
                row.findViewById(id).performClick();
                return;
            }
        }
        row.performClick();
    }

    /** The text of each row: course/class title, section header, or catalog name (rows without one are skipped). */
    private static List<String> texts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = bind(rv, i).itemView;
            // The first of these ids present in a row gives its text; a row with none of them adds
            // nothing.
            for (int id : new int[]{R.id.title_tv, R.id.title, R.id.tv_first_catalog_name, R.id.tv_second_catalog_name}) {
                View v = row.findViewById(id);
                if (v instanceof TextView) {
                    out.add(((TextView) v).getText().toString());
                    break;
                }
            }
        }
        return out;
    }

    /** The data of the last request of action, or "". */
    private String lastRequest(String action) {
        String found = "";
        // The trailing space keeps prefixes apart: asking for getcoursewarelistforwcate does not
        // match getcoursewarelistforwcateNoSession lines. Later matches overwrite earlier ones, so
        // the last one is kept.
        for (String line : backend.log()) if (line.startsWith("POST " + action + " ")) found = line;
        return found;
    }
}
