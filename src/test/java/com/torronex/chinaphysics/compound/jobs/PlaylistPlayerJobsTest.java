/*
 * Drives the class and 待学 playlist player end to end under Robolectric. Each test logs in through
 * the home screen, taps a row of the 学课 tab and builds the player activity from the Intent the
 * home screen started. The media-info provider installed in setUp records every DataSource the
 * player loads and gives it mediaMs of length and PREPARE_MS of preparation, so a test sets
 * mediaMs just before the next lesson loads to choose that lesson's length. waitPlaying advances
 * the main looper until the last loaded source is the wanted path and the player reports playing.
 * Assertions then read playlist rows found by scrolling, the backend's request log and its store.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayTabActivity;
import com.alibaba.fastjson.JSONArray;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYPlayDetail;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYTabDetail;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYTabPalyList;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgStudyClass;
import com.torronex.chinaphysics.compound.ui.fragment.special.FrgSpecialProgress;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.StandInBackend;

import static com.torronex.chinaphysics.compound.TestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: the class / 待学 playlist player (GSVPlayTabActivity), opened from the home 学课 tab as user demo (s1).
 * Class z1 lists c13 c14 c01 c02 c03 (required) and c04 c05 (electives in s1's 待学 list); s1's 待学 list is c01..c12.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerJobsTest {
    /**
     * The backend from TestSupport, set in setUp; tests read its request log and its store, and
     * edit the store to change what later replies return.
     */
    private StandInBackend backend;
    /** Every media the player loaded, in order; the stand-in's MediaPlayer lasts mediaMs. */
    private final List<DataSource> media = new ArrayList<>();
    /**
     * Read by the provider each time a media loads, so a new value affects only media loaded after
     * it is set. The default is one hour, long enough that no lesson ends on its own during a
     * test.
     */
    private int mediaMs = 3600_000;
    /**
     * Preparing a media takes this long on the player's clock, as on a device, where the reply with the last position
     * (asked for at the same time) arrives first.
     */
    private static final int PREPARE_MS = 1000;
    /**
     * The screen under test; open replaces it, and close destroys it and clears it so a second
     * screen can be opened in the same test.
     */
    private ActivityController<GSVPlayTabActivity> controller;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // The lambda reads mediaMs at load time rather than capturing a value, which is what lets
        // tests change lesson lengths between loads.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            media.add(ds);
            return new ShadowMediaPlayer.MediaInfo(mediaMs, PREPARE_MS);
        });
    }

    @After
    public void tearDown() {
        close();
    }

    private void close() {
        // Walks the activity back through its lifecycle in order. The null check covers tests that
        // fail before open builds a controller, and a close already done by the test itself.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    @Test
    public void classOpensPlaylistMarksCurrentRowAndPlaysIt() {
        // A class row opens the class playlist: the request names classid z1 with an empty
        // coursewareid, and the list holds 5 required plus 2 elective lessons, 7 rows.
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        assertTrue(sent("getCoursewareVideoplay", "\"classid\":\"z1\"", "\"coursewareid\":\"\""));
        assertEquals(7, rows(a).getAdapter().getItemCount());
        waitPlaying(a, "upload/video/c01.mp4");
        // c01 is the first unfinished lesson of the class: marked, with its progress (600 s of 45 min).
        View current = row(a, "匀变速直线运动的教学设计");
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_playing).getVisibility());
        // The percentage is the saved position over the length: 600 s of 2700 s is 0.222, shown as
        // 22%.
        assertEquals("22%", text(current, R.id.tv_play_progress));
        assertEquals(View.GONE, row(a, "光的干涉与衍射").findViewById(R.id.tv_playing).getVisibility());
        assertEquals("100%", text(row(a, "光的干涉与衍射"), R.id.tv_play_progress));
        assertEquals("匀变速直线运动的教学设计", text(a.findViewById(R.id.nav_main_top), R.id.tv_nav_title));
        assertTrue(sent("getVideoLogPKey", "\"coursewareid\":\"c01\""));
        assertTrue(sent("selectFrontCoursewareById", "\"id\":\"c01\""));
        // Resumed at the saved position.
        assertTrue(a.getCurrentPosition() >= 600_000);
    }

    @Test
    public void pickedRowPlaysFromItsSavedPosition() {
        // A course row opens the 待学 list instead: classid is empty, coursewareid names the tapped
        // course, and the list has the 12 lessons c01..c12.
        GSVPlayTabActivity a = open("自由落体运动与实验探究");
        assertTrue(sent("getCoursewareVideoplay", "\"classid\":\"\"", "\"coursewareid\":\"c02\""));
        assertEquals(12, rows(a).getAdapter().getItemCount());
        waitPlaying(a, "upload/video/c02.mp4");
        row(a, "牛顿第二定律的概念建构").performClick();
        waitPlaying(a, "upload/video/c03.mp4");
        assertEquals(View.VISIBLE, row(a, "牛顿第二定律的概念建构").findViewById(R.id.tv_playing).getVisibility());
        assertEquals(View.GONE, row(a, "自由落体运动与实验探究").findViewById(R.id.tv_playing).getVisibility());
        // The picked lesson must resume at its saved position, not at 0, so the wait is on the
        // clock passing 1200 s.
        TestSupport.waitUntil(() -> a.getCurrentPosition() >= 1200_000);
    }

    @Test
    public void endOfLessonPlaysNextWrapsToFirstAndRefreshesFinishedRow() {
        // c01 lasts 610 s here; resumed at 600 s it ends about 10 s later, inside the 11 s idled
        // below.
        mediaMs = 610_000;
        GSVPlayTabActivity a = open("匀变速直线运动的教学设计");
        waitPlaying(a, "upload/video/c01.mp4");
        TestSupport.waitUntil(() -> a.getCurrentPosition() >= 600_000);
        // Meanwhile the server has recorded c01 as watched up to half its length.
        synchronized (backend.store()) {
            // A maximum position of 1350 s over 2700 s gives the 50% the finished row must show
            // after it is refreshed.
            backend.store().record("s1", "c01", false).put("maxposition", 1350);
        }
        // Requests logged before this index belong to the first lesson; only the ones made after
        // the lesson ends are searched below.
        int before = backend.log().size();
        // Moving the player's clock 11 s carries c01 from about 600 s past its 610 s end, which
        // starts the next lesson.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // c01 is the last (oldest) of the 待学 list: the first (newest), c12, plays next.
        waitPlaying(a, "upload/video/c12.mp4");
        assertEquals(View.VISIBLE, row(a, "透镜成像规律实验").findViewById(R.id.tv_playing).getVisibility());
        TestSupport.waitUntil(() -> "50%".equals(text(row(a, "匀变速直线运动的教学设计"), R.id.tv_play_progress)));
        assertEquals(View.GONE, row(a, "匀变速直线运动的教学设计").findViewById(R.id.tv_playing).getVisibility());
        // The record request names the next lesson with its own study time (c12: 1.5, c01: 2).
        List<String> after = backend.log().subList(before, backend.log().size());
        assertTrue(after.toString(), after.stream().anyMatch(l -> l.startsWith("POST getVideoLogPKey")
                && l.contains("\"coursewareid\":\"c12\"") && l.contains("\"courwarestudytime\":\"1.5\"")));
    }

    @Test
    public void nextLessonResumesByItsOwnLength() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        // Set after c01 is playing so only c02 gets 910 s; resumed at 900 s or more it ends about
        // 10 s later.
        mediaMs = 910_000;
        row(a, "自由落体运动与实验探究").performClick();
        waitPlaying(a, "upload/video/c02.mp4");
        TestSupport.waitUntil(() -> a.getCurrentPosition() >= 900_000);
        // c03 (40 min) saved at 2000 s resumes there; c04 (25 min, audio only) saved 20 s before its end starts at 0.
        synchronized (backend.store()) {
            backend.store().record("s1", "c03", false).put("position", 2000);
            // c04 is given 1500 s below; a saved 1480 s is 20 s before its end, and the assertion
            // at the end expects it to start near 0 instead.
            backend.store().record("s1", "c04", false).put("position", 1480);
        }
        // The length for c03, set before the idle that ends c02, so c03 loads as 2400 s long.
        mediaMs = 2400_000;
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitPlaying(a, "upload/video/c03.mp4");
        TestSupport.waitUntil(() -> a.getCurrentPosition() >= 2000_000);
        // Set before c03 ends so the following c04 loads with this length.
        mediaMs = 1500_000;
        // From its resume point at 2000 s, 401 s carries c03 past its 2400 s end and on to c04.
        ShadowLooper.idleMainLooper(401, TimeUnit.SECONDS);
        waitPlaying(a, "upload/audio/c04.mp3");
        assertTrue(String.valueOf(a.getCurrentPosition()), a.getCurrentPosition() < 60_000);
    }

    @Test
    public void deleteOnlyAnElectiveThatIsNotPlaying() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        // A required lesson is refused with a toast, and so is the playing one; neither sends a
        // delete request, as checked after both.
        row(a, "光的干涉与衍射").findViewById(R.id.btn_delete).performClick();
        assertEquals("该类型课程不能删除", ShadowToast.getTextOfLatestToast());
        row(a, "匀变速直线运动的教学设计").findViewById(R.id.btn_delete).performClick();
        assertEquals("正在播放，不能删除！", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("deleteToBeStudiedUseWeicatApp"));

        // c05 is an elective that is not playing, so it is deleted on the server and the list
        // drops from 7 rows to 6.
        row(a, "验证机械能守恒定律实验").findViewById(R.id.btn_delete).performClick();
        TestSupport.waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("deleteToBeStudiedUseWeicatApp", "\"coursewareid\":\"c05\""));
        TestSupport.waitUntil(() -> rows(a).getAdapter().getItemCount() == 6);
        assertNull(find(a, "验证机械能守恒定律实验"));
        assertFalse(backend.store().waiting("s1", "c05"));
    }

    @Test
    public void tabsAreListIntroAndForAClassTheExam() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        // A class screen gets a third tab for the class exam; the course screen opened below gets
        // only two.
        assertEquals("[播放列表, 课程简介, 专题考试]", tabTitles(a).toString());
        String comment = backend.store().course("c01").getString("comment");
        TextView intro = (TextView) a.findViewById(R.id.text_content);
        // The intro shows the course comment from the store with four tab characters put before
        // it.
        assertEquals("\t\t\t\t" + comment, intro.getText().toString());
        FrgSpecialProgress exam = fragment(a, FrgSpecialProgress.class);
        assertEquals("z1", exam.getArguments().getString("classid"));
        assertTrue(exam.getArguments().getBoolean("isSign"));
        // Destroys the first screen before open builds the second, since open overwrites
        // controller and only the current one is torn down.
        close();

        GSVPlayTabActivity b = open("自由落体运动与实验探究");
        assertEquals("[播放列表, 课程简介]", tabTitles(b).toString());
        waitPlaying(b, "upload/video/c02.mp4"); // its replies arrive within this test
    }

    @Test
    public void savesCarryTheClassIdAndListenCollectRateWork() throws Exception {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        // The first save comes 20 s (real time) after the start.
        long end = System.currentTimeMillis() + 30_000;
        while (!sent("videoplayforapp") && System.currentTimeMillis() < end) Thread.sleep(200);
        assertTrue(sent("videoplayforapp", "\"classid\":\"z1\"", "\"coursewareid\":\"c01\"", "\"time\":\"600\""));
        // The save also stores the class id in the server's record for this user and lesson.
        TestSupport.waitUntil(() -> "z1".equals(backend.store().record("s1", "c01", false).getString("classid")));

        // 听课: the same lesson goes on as audio, from where the video was.
        TextView mode = (TextView) a.findViewById(R.id.playing_tv);
        // The label names the mode a tap switches to, so it reads 听课 while the video plays and 看课
        // once the audio plays.
        assertEquals("听课", mode.getText().toString());
        a.findViewById(R.id.listener_lin).performClick();
        assertEquals("看课", mode.getText().toString());
        waitPlaying(a, "upload/audio/c01.mp3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.mp_cover).getVisibility());
        TestSupport.waitUntil(() -> a.getCurrentPosition() >= 600_000);

        // c01 is in s1's collection: 取消收藏 removes it.
        TextView collect = (TextView) a.findViewById(R.id.Collection);
        // The label names the action, 取消收藏, because c01 is already collected; after the tap it
        // reads 收藏.
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        TestSupport.waitUntil(() -> "收藏".equals(collect.getText().toString()));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.store().collected("s1", "c01"));

        TextView rate = (TextView) a.findViewById(R.id.Isappraised_tv);
        rate.performClick();
        // The rating dialog is the latest popup window; committing it sends the rating and
        // disables the button.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_comment_commit).performClick();
        TestSupport.waitUntil(() -> "已评价".equals(rate.getText().toString()));
        assertFalse(rate.isEnabled());
        assertTrue(backend.store().appraised("s1", "c01"));
    }

    @Test
    public void recreatedScreenHasOneSetOfFragments() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        // Recreating destroys the activity and builds a new one that restores its fragments, so
        // one FrgGSYPlayDetail means restored fragments were not joined by freshly added ones.
        controller.recreate();
        GSVPlayTabActivity b = controller.get();
        TestSupport.idle();
        int details = 0;
        for (Fragment f : b.getSupportFragmentManager().getFragments()) {
            if (f instanceof FrgGSYPlayDetail) details++;
        }
        assertEquals(1, details);
        waitPlaying(b, "upload/video/c01.mp4");
    }

    /** Issue 21: the screen as newIntent starts it, without a CourseInfo, opens with its detail. */
    @Test
    public void opensWithoutACourse() {
        // newIntent gives the screen no CourseInfo extra; the test only asks that the detail
        // fragment exists after idling.
        controller = Robolectric.buildActivity(GSVPlayTabActivity.class, GSVPlayTabActivity.newIntent(
                RuntimeEnvironment.getApplication(), GSVPlayTabActivity.PlayMode.portrait, "")).setup();
        TestSupport.idle();
        assertNotNull(fragment(controller.get(), FrgGSYPlayDetail.class));
    }

    /** Issue 21: after another lesson is picked, the rating goes to that lesson. */
    @Test
    public void ratingAfterPickingAnotherLessonRatesThatLesson() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        TextView rate = (TextView) a.findViewById(R.id.Isappraised_tv);
        rate.performClick();
        // Cancelling the first dialog sends no rating, so any rating stored afterwards comes from
        // the second dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_comment_cancel).performClick();
        row(a, "自由落体运动与实验探究").performClick();
        waitPlaying(a, "upload/video/c02.mp4");
        rate.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_comment_commit).performClick();
        TestSupport.waitUntil(() -> "已评价".equals(rate.getText().toString()));
        assertTrue(backend.store().appraised("s1", "c02"));
        assertFalse(backend.store().appraised("s1", "c01"));
    }

    /** Issue 21: a pull refresh that finds the playlist empty ends and shows the empty list. */
    @Test
    public void refreshToAnEmptyPlaylistEnds() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        synchronized (backend.store()) {
            // Empty required and elective lists make the next playlist reply hold no lessons.
            backend.store().cls("z1").put("required", new JSONArray());
            backend.store().cls("z1").put("elective", new JSONArray());
        }
        BGARefreshLayout refresh = (BGARefreshLayout) fragment(a, FrgGSYTabPalyList.class).getView().findViewById(R.id.bga_rl);
        refresh.beginRefreshing();
        // IDLE means the refresh ended; the one remaining adapter row is the empty view.
        TestSupport.waitUntil(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals(1, rows(a).getAdapter().getItemCount());
    }

    /** Issue 21: when the detail's view is made again, one set of tabs shows the playlist again. */
    @Test
    public void detailViewMadeAgainShowsOnePlaylist() {
        GSVPlayTabActivity a = open("2025年度中学物理教师必修专题班");
        waitPlaying(a, "upload/video/c01.mp4");
        FrgGSYPlayDetail detail = fragment(a, FrgGSYPlayDetail.class);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view right
        // away, without a looper pass.
        a.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(detail).commitNow();
        TestSupport.waitUntil(() -> a.findViewById(R.id.recyler_list) != null
                && ((RecyclerView) a.findViewById(R.id.recyler_list)).getAdapter().getItemCount() > 1);
        // Counts only added tab fragments, searched through nested managers, so a leftover
        // fragment that is no longer added does not count.
        assertEquals(1, fragments(a.getSupportFragmentManager(), FrgGSYTabDetail.class).stream().filter(Fragment::isAdded).count());
    }

    // ---- helpers ----

    /** Logs in as demo, opens the 学课 tab and taps the row named name; builds the player screen it starts. */
    private GSVPlayTabActivity open(String name) {
        // Every open starts from a fresh login as demo, so each screen is reached the way a user
        // reaches it.
        AtyHomePager home = TestSupport.loginToHome("demo");
        home.findViewById(R.id.rb_study_class).performClick();
        TestSupport.waitUntil(() -> fragment(home, FrgStudyClass.class) != null
                && fragment(home, FrgStudyClass.class).getView() != null);
        FrgStudyClass tab = fragment(home, FrgStudyClass.class);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyler_list);
        // Waits until rows are drawn and the list is more than the single empty-view row.
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() > 1);
        View row = bring(list, name);
        View content = row.findViewById(R.id.ll_content);
        (content != null ? content : row).performClick();
        // Takes the started Intent off the queue and checks it targets the player before building
        // that activity from it.
        android.content.Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GSVPlayTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home_list", intent.getStringExtra("home_list"));
        // setup runs create, start and resume, so the screen starts its requests right away.
        controller = Robolectric.buildActivity(GSVPlayTabActivity.class, intent).setup();
        GSVPlayTabActivity a = controller.get();
        // The playlist has arrived (the empty view is a single row).
        TestSupport.waitUntil(() -> rows(a) != null && rows(a).getAdapter().getItemCount() > 1);
        return a;
    }

    private void waitPlaying(GSVPlayTabActivity a, String path) {
        // The expected source is the configured base URL plus the media path, compared by equality
        // with the last source the provider saw.
        DataSource want = DataSource.toDataSource(System.getProperty("chinaphysics.baseUrl") + path);
        SelfStandardGSYVideoPlayer player = (SelfStandardGSYVideoPlayer) a.findViewById(R.id.view_player);
        // A 10 s real-time limit; the assertion inside the loop fails the test with the path when
        // it runs out.
        long end = System.currentTimeMillis() + 10000;
        // The player's clock moves on at half the real pace while the test waits, so the media gets prepared.
        while (media.isEmpty() || !want.equals(media.get(media.size() - 1))
                || player.getCurrentState() != GSYVideoView.CURRENT_STATE_PLAYING) {
            assertTrue("not playing " + path, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked failure, since the helper declares no
                // checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        // One more idle lets work posted when playback started finish before the caller asserts.
        TestSupport.idle();
    }

    /**
     * The first match, searching depth first, or null when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        List<T> all = fragments(a.getSupportFragmentManager(), type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The fragments of type in fm and in the fragments nested in its added ones, depth first. */
    private static <T extends Fragment> List<T> fragments(FragmentManager fm, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A null fragment list from the manager is treated as empty.
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            if (type.isInstance(f)) out.add(type.cast(f));
            // Only added fragments are searched for children, and a null entry in the list is
            // skipped.
            if (f != null && f.isAdded()) out.addAll(fragments(f.getChildFragmentManager(), type));
        }
        return out;
    }

    private static RecyclerView rows(GSVPlayTabActivity a) {
        FrgGSYTabPalyList list = fragment(a, FrgGSYTabPalyList.class);
        // Null while the playlist fragment or its view does not exist yet; open's wait relies on
        // this null.
        return list == null || list.getView() == null ? null : (RecyclerView) list.getView().findViewById(R.id.recyler_list);
    }

    /** The playlist row showing name (failing when it is not drawn). */
    private static View row(GSVPlayTabActivity a, String name) {
        // Fails with the row's name when it cannot be found, so tests need no null check.
        View r = find(a, name);
        assertNotNull("row " + name, r);
        return r;
    }

    private static View find(GSVPlayTabActivity a, String name) {
        // Searches the playlist's RecyclerView; rows(a) must not be null here.
        return bring(rows(a), name);
    }

    /** The row of rv that holds a TextView reading name, scrolled into view; null when there is none. */
    private static View bring(RecyclerView rv, String name) {
        View v = find(rv, name);
        // Scrolls only while the row is missing, trying each adapter position in turn until its
        // row is laid out.
        for (int i = 0; v == null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Measuring and laying out at the current exact size makes the scroll take effect at
            // once, without waiting for a frame.
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            v = find(rv, name);
        }
        return v;
    }

    private static View find(RecyclerView rv, String name) {
        // Only attached children are checked, which is why bring scrolls before calling this.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), name)) return rv.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View v, String s) {
        // A TextView matches only on its whole text; groups are searched through their children,
        // depth first.
        if (v instanceof TextView) return s.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> tabTitles(GSVPlayTabActivity a) {
        // The tab layout's first child is the strip holding one TextView per tab, in display
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.slidingTabLayout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        return titles;
    }
}
