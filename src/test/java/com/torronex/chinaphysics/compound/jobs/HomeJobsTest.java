/*
 * Robolectric tests drive the home tab of AtyHomePager against an in-process backend: the banner,
 * the home classes section, the three course tab lists, the "more" screens, visitor mode,
 * pull-to-refresh and recreation. Most tests log in through TestSupport, and one enters as a
 * visitor from AtyWelcome. A test edits the backend store to set up its case, clicks through the
 * screens, then checks views, toasts, dialogs, started intents and the requests recorded by
 * TestSupport.sent. refreshHome reloads the whole tab, and tabList waits for one of the
 * ViewPager's course pages to exist. text, find and hasText read view trees.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.AtySpecialDetails;
import com.torronex.chinaphysics.compound.ui.activity.AtyX5WebView;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin;
import com.torronex.chinaphysics.compound.ui.activity.mClass.AtyClassInfo;
import com.torronex.chinaphysics.compound.ui.activity.other.AtyNewsTextDetails;
import com.torronex.chinaphysics.compound.ui.activity.search.AtySearchPager;
import com.torronex.chinaphysics.compound.ui.activity.special.AtyHomeSpecial;
import com.torronex.chinaphysics.compound.ui.activity.welcome.AtyWelcome;
import com.torronex.chinaphysics.compound.ui.fragment.special.FrgHomeSpecial;
import com.torronex.http.entity.course.CourseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import standin.backend.StandInBackend;

import static com.torronex.chinaphysics.compound.TestSupport.bind;
import static com.torronex.chinaphysics.compound.TestSupport.click;
import static com.torronex.chinaphysics.compound.TestSupport.sent;
import static com.torronex.chinaphysics.compound.TestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the 首页 tab (banner, 备修专题, course tabs, the "more" lists, visitor mode) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * These are the titles of the newest-courses tab in order. They are also the first four rows
     * of the full newest list.
     */
    private static final List<String> NEWEST = Arrays.asList("匀变速直线运动的教学设计", "自由落体运动与实验探究", "牛顿第二定律的概念建构", "摩擦力教学中的常见误区");
    /**
     * These are the titles the home-page topic class lists show, in this order.
     */
    private static final List<String> HOME_CLASSES = Arrays.asList("力学实验教学专题班", "2025年度中学物理教师必修专题班", "电磁学概念辨析专题班", "量子物理前沿讲座");

    private StandInBackend backend;

    @Before
    public void setUp() {
        // A fresh backend for each test. Tests edit its store before or after logging in.
        backend = TestSupport.backend();
    }

    // ---- jobs ----

    @Test
    public void bannerShowsOneDotPerItemAndOpensEachCategory() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.rg_Ad);
        // One dot is added per banner item, so a count of 4 means the banner reply has been
        // handled.
        TestSupport.waitUntil(() -> dots.getChildCount() == 4);
        RecyclerView banner = (RecyclerView) home.findViewById(R.id.loop_view);

        click(banner, 0, R.id.iv_loop);   // category 0: the course player
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(GSVPlayDetailActivity.class.getName(), player.getComponent().getClassName());
        // The banner's first item carries the course as a serializable CourseInfo extra.
        assertEquals("c01", ((CourseInfo) player.getSerializableExtra("CourseInfo")).getCoursewareid());

        // The undertaker is emptied so that the info screen shows its fallback text for that
        // field.
        backend.store().cls("z1").put("undertaker", "");
        click(banner, 1, R.id.iv_loop);   // category 1: the class's basic information
        AtyClassInfo info = TestSupport.follow(home);
        TestSupport.waitUntil(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals("2025年度中学物理教师必修专题班", text(info, R.id.tv_name));
        assertEquals("【ZT2025001】", text(info, R.id.tv_code));
        // The time field shows the class's start and end values as sent, joined by a hyphen.
        assertEquals("2025-01-01T00:00:00-2030-12-31T23:59:59", text(info, R.id.tv_time));
        assertEquals("中国物理学会", text(info, R.id.tv_main));
        assertEquals("暂无", text(info, R.id.tv_undertake));
        assertEquals("122名", text(info, R.id.tv_num));
        assertEquals("5门", text(info, R.id.tv_require_num));
        assertEquals("8.0学时", text(info, R.id.tv_require_period));
        assertEquals("3门", text(info, R.id.tv_select_num));
        assertEquals("4.0学时", text(info, R.id.tv_select_period));

        click(banner, 2, R.id.iv_loop);   // category 2: the link in the web view
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(AtyX5WebView.class.getName(), web.getComponent().getClassName());
        // The link is built from the backend's base URL plus the item's path, and the title bar
        // flag is set.
        assertEquals(backend.baseUrl() + "html/indexfront.html#/notice/2025", web.getStringExtra("URL"));
        assertTrue(web.getBooleanExtra("showTitleBar", false));

        click(banner, 3, R.id.iv_loop);   // category 3: the news article
        AtyNewsTextDetails news = TestSupport.follow(home);
        TestSupport.waitUntil(() -> !text(news, R.id.tv_text_title).isEmpty());
        assertEquals("2025年度继续教育专题班开始报名", text(news, R.id.tv_text_title));
        // The article body is checked through the HTML most recently loaded into the first WebView
        // in the window.
        WebView page = find(news.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("现已开放报名"));
    }

    @Test
    public void sectionShowsTheFirstHomeClassForTheUser() {
        // A cover that no other test loads, so that Glide fetches it from the server.
        backend.store().cls("z2").put("image_servername", "upload/img/z2-cover.png");
        AtyHomePager home = TestSupport.loginToHome("demo");
        RecyclerView section = (RecyclerView) home.findViewById(R.id.recy_bixiu);
        // The section shows a single row, which matches the pagesize of 1 in the request below.
        TestSupport.waitUntil(() -> titles(section).size() == 1);

        // bind returns a bound view holder for row 0, so its views can be read even when not laid
        // out.
        View row = bind(section, 0).itemView;
        assertEquals("力学实验教学专题班", text(row, R.id.title_tv));
        assertEquals("未报名", text(row, R.id.tv_sign_state));
        assertEquals("4.5", text(row, R.id.bixiu_all));
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_lin).getVisibility());
        // The section request must carry the user id, page index 0 and page size 1.
        assertTrue(sent("GetPlanInClassList", "\"userid\":\"s1\"", "\"pageindex\":0", "\"pagesize\":1"));
        // The cover is the image_servername that the server sent.
        TestSupport.waitUntil(() -> backend.log().contains("GET /upload/img/z2-cover.png"));
        // No "/null" request shows the cover URL was not built from a missing image value.
        assertFalse(backend.log().contains("GET /null"));
    }

    @Test
    public void sectionClickRules() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        RecyclerView section = (RecyclerView) home.findViewById(R.id.recy_bixiu);
        TestSupport.waitUntil(() -> titles(section).size() == 1);

        // Out of the sign-up window.
        backend.store().cls("z2").put("ishows", "0");
        // The store change reaches the app only after a refresh reloads the section.
        refreshHome(home);
        click(section, 0, 0);
        assertEquals("该班级当前不在报名时间范围内!", ShadowToast.getTextOfLatestToast());
        // No screen is started for a class outside the sign-up window.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Sign up: the application is kept as pending and the row shows it.
        backend.store().cls("z2").put("ishows", "1");
        refreshHome(home);
        click(section, 0, 0);
        TestSupport.waitUntil(() -> "提交报名申请".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil(() -> "报名审核中".equals(text(bind(section, 0).itemView, R.id.tv_sign_state)));
        // The application is stored with status "0", which the row shows as pending.
        assertEquals("0", backend.store().signup("s1", "z2").getString("appmainstatus"));

        // Pending: only the toast, no second application.
        click(section, 0, 0);
        assertEquals("报名审核中，请等待审核结果", ShadowToast.getTextOfLatestToast());
        // Two clicks produce exactly one insert request, because the second click only shows the
        // toast.
        assertEquals(1, backend.log().stream().filter(l -> l.startsWith("POST insertsy_class_approval")).count());

        // Signed up (approved): the topic-class details.
        backend.store().signup("s1", "z2").put("appmainstatus", "1");
        refreshHome(home);
        TestSupport.waitUntil(() -> "已报名".equals(text(bind(section, 0).itemView, R.id.tv_sign_state)));
        click(section, 0, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(AtySpecialDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("z2", details.getStringExtra("classid"));
    }

    @Test
    public void moreOfTheSectionListsTheHomePageTopicClasses() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        home.findViewById(R.id.rl_more_bx).performClick();
        Activity special = TestSupport.follow(home);
        assertEquals("网上专题", text(special, R.id.tv_nav_title));
        RecyclerView list = (RecyclerView) special.findViewById(R.id.recyler_list);
        // The "more" screen lists all four home-page classes, not the one row the section shows.
        TestSupport.waitUntil(() -> titles(list).size() == 4);

        assertEquals(HOME_CLASSES, titles(list));
        // The list request must include a searchcount field.
        assertTrue(sent("getHomepageSpecialClassList", "searchcount"));
        // The second row, z1, is a class the demo user is already signed up for, so clicking it
        // opens its details.
        assertEquals("已报名", text(bind(list, 1).itemView, R.id.tv_sign_state));
        click(list, 1, 0);
        Intent details = shadowOf(special).getNextStartedActivity();
        assertEquals(AtySpecialDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("z1", details.getStringExtra("classid"));
    }

    @Test
    public void courseTabsListTheirOrderAndOpenThePlayer() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        RecyclerView newest = tabList(home, 0), recommended = tabList(home, 1), hottest = tabList(home, 2);
        TestSupport.waitUntil(() -> titles(newest).size() == 4 && titles(recommended).size() == 4 && titles(hottest).size() == 4);

        assertEquals(NEWEST, titles(newest));
        assertEquals(Arrays.asList("匀变速直线运动的教学设计", "自由落体运动与实验探究", "牛顿第二定律的概念建构", "库仑定律与电场强度"), titles(recommended));
        assertEquals(Arrays.asList("狭义相对论的时空观", "牛顿第二定律的概念建构", "法拉第电磁感应定律", "光电效应与光子说"), titles(hottest));
        // The tab lists ask for searchType 4 with page size 4.
        assertTrue(sent("getcoursewarelistforwcate", "\"searchType\":4", "\"pageSize\":4"));

        click(recommended, 3, R.id.ll_content);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(GSVPlayDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("c06", ((CourseInfo) player.getSerializableExtra("CourseInfo")).getCoursewareid());
        // For the demo user the row opens the player directly, with type 200 and no getCurriculum
        // request. The limited user in the next test goes through getCurriculum and gets type 300.
        assertEquals(200, player.getIntExtra("type", 0));
        assertTrue(backend.log().stream().noneMatch(l -> l.startsWith("POST getCurriculum")));
    }

    @Test
    public void courseTabsCheckThePermissionWithoutSelfChoose() {
        AtyHomePager home = TestSupport.loginToHome("limited");
        RecyclerView hottest = tabList(home, 2);
        TestSupport.waitUntil(() -> titles(hottest).size() == 4);

        click(hottest, 2, R.id.ll_content);   // c09: in none of the user's classes
        TestSupport.waitUntil(() -> "您没有学习该课程的权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        click(hottest, 0, R.id.ll_content);   // c17: elective of z6, where the user is signed up
        // The permission check is an asynchronous request, so the test waits for the intent to
        // appear.
        TestSupport.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals("c17", ((CourseInfo) player.getSerializableExtra("CourseInfo")).getCoursewareid());
        assertEquals(300, player.getIntExtra("type", 0));
        assertTrue(sent("getCurriculum", "\"userid\":\"u2\"", "\"coursewareid\":\"c17\""));
    }

    @Test
    public void moreOfTheCourseTabsPagesTheWholeOrder() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        home.findViewById(R.id.tv_more_kc).performClick();
        AtySearchPager search = TestSupport.follow(home);
        // The newest list is opened with searchType 1.
        assertEquals(1, search.getIntent().getIntExtra("searchType", 0));
        assertEquals("最新课程", text(search, R.id.tv_nav_title));
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyler_list);
        BGARefreshLayout refresh = (BGARefreshLayout) search.findViewById(R.id.bga_rl);
        // The first page holds 10 rows, and its first four match the home tab.
        TestSupport.waitUntil(() -> titles(list).size() == 10);
        assertEquals(NEWEST, titles(list).subList(0, 4));

        // Each load-more adds a page of 10 until the data runs out at 25, so the count goes 10,
        // 20, 25.
        for (int expected : new int[]{20, 25}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the layout ends loading 300 ms after a reply
            refresh.beginLoadingMore();
            TestSupport.waitUntil(() -> titles(list).size() == expected);
        }
        assertEquals("物理学史与科学精神", titles(list).get(24));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        refresh.beginLoadingMore();
        // A load-more past row 25 shows the end text and adds no rows.
        TestSupport.waitUntil(() -> hasText(search.getWindow().getDecorView(), "没有更多数据"));
        assertEquals(25, titles(list).size());
        // The last request carried pageIndex 4 with page size 10.
        assertTrue(sent("getcoursewarelistforwcate", "\"pageIndex\":4", "\"pageSize\":10"));
    }

    @Test
    public void moreBxztListsByType() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        // The type key picks which list the shared "more" screen loads.
        Navigator.startHomeMoreBXZT(home, "type_bixiu", "备修专题");
        Activity bixiu = TestSupport.follow(home);
        RecyclerView list = (RecyclerView) bixiu.findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> titles(list).size() == 4);
        assertEquals("备修专题", text(bixiu, R.id.tv_nav_title));
        assertEquals(HOME_CLASSES, titles(list));
        assertTrue(sent("GetPlanInClassList", "\"pageindex\":0", "\"pagesize\":10"));

        Navigator.startHomeMoreBXZT(home, "type_online", "线上线下");
        Activity online = TestSupport.follow(home);
        RecyclerView mixed = (RecyclerView) online.findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> titles(mixed).size() == 2);
        // The offline-and-online list holds two classes, and the second one's application is still
        // pending.
        assertEquals(Arrays.asList("电磁学概念辨析专题班", "近代物理线上线下研修班"), titles(mixed));
        assertEquals("报名审核中", text(bind(mixed, 1).itemView, R.id.tv_sign_state));
        click(mixed, 1, 0);
        assertEquals("报名审核中，请等待审核结果", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("getIsOnLineAndOfflineClassList", "\"userid\":\"s1\""));
    }

    /** Issue 20: after a load-more of a "more" list fails on the network, the next load-more asks for that same page. */
    @Test
    public void moreListRetriesAFailedPage() {
        // Seven copies of z2 with new ids make the list longer than one page of 10, so an eleventh
        // row sits on the next page.
        synchronized (backend.store()) {
            for (int i = 0; i < 7; i++) {
                JSONObject copy = (JSONObject) backend.store().cls("z2").clone();
                copy.put("id", "x" + i);
                backend.store().classes.add(copy);
            }
        }
        AtyHomePager home = TestSupport.loginToHome("demo");
        Navigator.startHomeMoreBXZT(home, "type_bixiu", "备修专题");
        Activity bixiu = TestSupport.follow(home);
        RecyclerView list = (RecyclerView) bixiu.findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> titles(list).size() == 10);
        BGARefreshLayout refresh = (BGARefreshLayout) bixiu.findViewById(R.id.bga_rl);
        // The next load-more fails because the backend is offline. StandInBackend.start brings it
        // back for the second try.
        TestSupport.offline();
        TestSupport.loadMore(refresh);
        StandInBackend.start();
        TestSupport.loadMore(refresh);
        // Exactly 11 rows shows the failed page was asked for again and its rows were added once.
        assertEquals(11, titles(list).size());
    }

    @Test
    public void visitorLoadsWithoutSessionAndEveryClickAsksToLogIn() {
        AtyWelcome welcome = Robolectric.buildActivity(AtyWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_visitor).performClick();
        AtyHomePager home = TestSupport.follow(welcome);
        RecyclerView section = (RecyclerView) home.findViewById(R.id.recy_bixiu);
        RecyclerView newest = tabList(home, 0);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.rg_Ad);
        // As a visitor, the banner, the section and the newest tab all load through the NoSession
        // endpoints checked below.
        TestSupport.waitUntil(() -> dots.getChildCount() == 4 && titles(section).size() == 1 && titles(newest).size() == 4);
        assertTrue(sent("GetPlanInClassListNoSession"));
        assertTrue(sent("getcoursewarelistforwcateNoSession"));
        // The section row hides its progress row for a visitor.
        assertEquals(View.GONE, bind(section, 0).itemView.findViewById(R.id.progress_lin).getVisibility());

        // Six entry points of the tab, each of which must show the login prompt instead of acting.
        List<Runnable> clicks = Arrays.asList(
                () -> click((RecyclerView) home.findViewById(R.id.loop_view), 0, R.id.iv_loop),
                () -> click(section, 0, 0),
                () -> home.findViewById(R.id.rl_more_bx).performClick(),
                () -> home.findViewById(R.id.tv_more_kc).performClick(),
                () -> click(newest, 0, R.id.ll_content),
                () -> home.findViewById(R.id.rb_select_class).performClick());
        for (Runnable click : clicks) {
            click.run();
            TestSupport.idle();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            assertEquals("请先登录", shadowOf(prompt).getMessage().toString());
            // The negative button closes the prompt and starts nothing.
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            TestSupport.idle();
            assertFalse(prompt.isShowing());
            assertNull(shadowOf(home).getNextStartedActivity());
        }

        // The positive button starts AtyLogin and finishes the home screen.
        click(section, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(AtyLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsBannerSectionAndTabs() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.rg_Ad);
        RecyclerView section = (RecyclerView) home.findViewById(R.id.recy_bixiu);
        RecyclerView newest = tabList(home, 0);
        TestSupport.waitUntil(() -> dots.getChildCount() == 4 && titles(section).size() == 1 && titles(newest).size() == 4);
        assertEquals(NEWEST, titles(newest));   // each course once

        // Three store changes, each expected after the refresh: one banner fewer, z1 moved to the
        // front of the classes, and a new createtime for c05.
        backend.store().banners.remove(3);
        JSONObject z1 = backend.store().cls("z1");
        backend.store().classes.remove(z1);
        backend.store().classes.add(0, z1);
        // c05's later createtime puts it first in the newest tab and shifts the other three down.
        backend.store().course("c05").put("createtime", "2025-04-01T09:00:00");
        refreshHome(home);

        TestSupport.waitUntil(() -> dots.getChildCount() == 3);
        TestSupport.waitUntil(() -> titles(section).equals(Arrays.asList("2025年度中学物理教师必修专题班")));
        TestSupport.waitUntil(() -> titles(newest).get(0).equals("验证机械能守恒定律实验"));
        assertEquals(Arrays.asList("验证机械能守恒定律实验", "匀变速直线运动的教学设计", "自由落体运动与实验探究", "牛顿第二定律的概念建构"), titles(newest));
        assertEquals("已报名", text(bind(section, 0).itemView, R.id.tv_sign_state));
    }

    @Test
    public void sectionEmptiedOnTheServerIsToldToDropItsRow() {
        AtyHomePager home = TestSupport.loginToHome("demo");
        RecyclerView section = (RecyclerView) home.findViewById(R.id.recy_bixiu);
        TestSupport.waitUntil(() -> titles(section).size() == 1);
        // A one-element array lets the observer count changes from inside the anonymous class.
        int[] changes = {0};
        section.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // With homepage set to 0 on every class, the section's reload returns no rows.
        backend.store().classes.forEach(c -> c.put("homepage", 0));
        refreshHome(home);
        assertEquals(0, titles(section).size());
        assertEquals(1, changes[0]);   // told, so the list drops the row it shows
    }

    @Test
    public void recreatedScreensKeepTheirListsOnce() {
        // A new home screen is built from the login intent and then recreated, so its fragments
        // are restored from saved state.
        ActivityController<AtyHomePager> home = Robolectric.buildActivity(AtyHomePager.class,
                TestSupport.loginToHome("demo").getIntent()).setup();
        home.recreate();
        RecyclerView newest = tabList(home.get(), 0);
        TestSupport.waitUntil(() -> titles(newest).size() == 4);
        // After recreation each course still appears once in the newest list.
        assertEquals(NEWEST, titles(newest));

        ActivityController<AtyHomeSpecial> special = Robolectric.buildActivity(AtyHomeSpecial.class).setup();
        special.recreate();
        // Recreation must leave exactly one FrgHomeSpecial, not a restored one plus a new one.
        assertEquals(1, special.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FrgHomeSpecial).count());
        RecyclerView list = (RecyclerView) special.get().findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> titles(list).size() == 4);
        assertEquals(HOME_CLASSES, titles(list));
    }

    // ---- helpers ----

    /** Pulls the home tab down and waits until its spinner stops. */
    private static void refreshHome(AtyHomePager home) {
        BGARefreshLayout refresh = (BGARefreshLayout) home.findViewById(R.id.bga_rl);
        refresh.beginRefreshing();
        // The wait ends when the layout is idle again. Idling afterwards delivers any posted work
        // that is still pending.
        TestSupport.waitUntil(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        TestSupport.idle();
    }

    /** The list of course tab i (0 最新, 1 推荐, 2 最热), a page of the 首页 tab's pager. */
    private static RecyclerView tabList(AtyHomePager home, int i) {
        // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>".
        String tag = "android:switcher:" + R.id.viewPager_main + ":" + i;
        Fragment pager = home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        // Pager pages are added after the tab fragment itself, so the test waits for the tag to
        // resolve.
        TestSupport.waitUntil(() -> pager.getChildFragmentManager().findFragmentByTag(tag) != null);
        Fragment tab = pager.getChildFragmentManager().findFragmentByTag(tag);
        return (RecyclerView) tab.getView().findViewById(R.id.recyler_list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first and returns the first match in child order, or null if there
        // is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View root, String text) {
        // The whole text must match exactly. A TextView that only contains the text does not
        // count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
