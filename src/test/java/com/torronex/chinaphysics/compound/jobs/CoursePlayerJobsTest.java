/*
 * Robolectric tests drive the course player screen, GSVPlayDetailActivity, against an in-process
 * backend and check what the screen shows, which requests it sends and what ends up in the
 * backend's store. setUp swaps MediaPlayer's media info so that every medium reports MEDIA_MS and
 * is recorded in `loaded`, then logs in as "demo" to reach the home screen. Tests open a player
 * with open or follow. Both start the screen through the home activity, wait until its detail and
 * pkey have arrived, and register it in `opened`. The save timers run on wall-clock time, so leave
 * and tearDown destroy every screen that is still open. Assertions read the request log through
 * count and saves, and read or edit the store while holding its lock.
 */
package com.torronex.chinaphysics.compound.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.TestSupport;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSYVideoPlayDemoActivity;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMySC;
import com.torronex.chinaphysics.compound.ui.fragment.home.FrgHomeTabList;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.ChoiceLesson;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.selfStudy.SelfStudyGet;
import com.torronex.http.entity.selfStudy.SelfStudyInfo;
import com.torronex.http.project.HttpServiceSelf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the course player (GSVPlayDetailActivity with FrgGSYVideoDetail) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerJobsTest {
    /** Every medium is 45 minutes long (the length of c01 in the data). */
    private static final int MEDIA_MS = 45 * 60 * 1000;

    /**
     * A fresh backend for each test, from TestSupport. Its log() holds one line per request,
     * starting with the method and endpoint name, which count and the anyMatch checks search.
     */
    private StandInBackend backend;
    /**
     * Every player in these tests is started from this screen, so follow takes the next started
     * intent from its shadow.
     */
    private AtyHomePager home;
    /** The media the player loaded, in order. */
    private final List<DataSource> loaded = new ArrayList<>();
    /** Player screens not yet destroyed: their save timers run in real time, so each test ends them. */
    private final List<ActivityController<GSVPlayDetailActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        // This is installed before login, so every medium the player prepares in any test is
        // appended to `loaded`. The 0 passed to MediaInfo is the preparation delay, so preparing
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            loaded.add(ds);
            return new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
        });
        home = TestSupport.loginToHome("demo");
    }

    @After
    public void tearDown() throws InterruptedException {
        // The count is taken before the screens are destroyed, because only a screen that has
        // already saved adds a save on destroy, and only then is the extra wait needed.
        int saves = saves();
        while (!opened.isEmpty()) leave(opened.get(0));
        // A screen that saved already saves once more when it is destroyed: let that reach the backend.
        if (saves > 0) Thread.sleep(1000);
    }

    // ---- jobs ----

    @Test
    public void opensACourseFromTheHomeListAndShowsItsDetail() {
        FrgHomeTabList newest = homeTab(0);
        RecyclerView list = (RecyclerView) newest.getView().findViewById(R.id.recyler_list);
        // The list fills from an asynchronous reply, so the test waits for a bound row before
        // clicking it.
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        GSVPlayDetailActivity player = follow().get();

        // The quotes around the id match it as a whole JSON value in the request body, not as a
        // prefix of a longer id.
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("POST getVideoLogPKey") && l.contains("\"c01\"")));
        assertEquals("匀变速直线运动的教学设计", text(player, R.id.tv_nav_title));
        assertEquals("匀变速直线运动的教学设计", text(player, R.id.title_tv));
        assertEquals("1520", text(player, R.id.clickrate_tv));
        assertEquals("4.8", text(player, R.id.grade_tv));
        assertEquals("2.0", text(player, R.id.studytime_tv));
        assertEquals("取消收藏", text(player, R.id.Collection));
        assertEquals("评价", text(player, R.id.Isappraised_tv));
        assertTrue(player.findViewById(R.id.Isappraised_tv).isEnabled());
        assertEquals(View.VISIBLE, player.findViewById(R.id.listener_lin).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.radio_lin).getVisibility());
        assertEquals("刘洋", text(player, R.id.teacher_tv));
        assertEquals("北京市特级教师", text(player, R.id.introduce_tv));
        assertTrue(text(player, R.id.description_tv).contains("三十年中学物理一线教学经验"));
        assertTrue(text(player, R.id.lesson_introduce).contains("匀变速直线运动的教学设计"));
        // Opening does not start the player.
        assertEquals(0, player(player).getCurrentState());
    }

    @Test
    public void commentsOffGreyTheRateButtonAndASingleMediumHidesTheSwitch() {
        // For c25 the rate button keeps its label but is disabled, and the row that switches
        // between audio and video is hidden.
        GSVPlayDetailActivity player = open("c25").get();
        assertEquals("评价", text(player, R.id.Isappraised_tv));
        assertFalse(player.findViewById(R.id.Isappraised_tv).isEnabled());
        assertEquals(View.GONE, player.findViewById(R.id.listener_lin).getVisibility());
    }

    @Test
    public void resumePromptSeeksToTheSavedPositionOrStartsAtZero() {
        GSVPlayDetailActivity player = open("c01").get();
        start(player);
        AlertDialog prompt = prompt();
        // The stored position of 600 seconds is formatted as 00:10:00, and the positive button
        // seeks there, so seconds() reads 600.
        assertEquals("是否从上次学习位置00:10:00开始播放?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(600, seconds(player));

        // Opening the same course again shows the prompt once more. This time the negative button
        // starts playback from 0.
        player = open("c01").get();
        start(player);
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(0, seconds(player));
    }

    @Test
    public void resumeIsOfferedOnlyBetween10SecondsAnd30SecondsBeforeTheEnd() {
        // MEDIA_MS is 2,700 seconds, so 2670 is exactly 30 seconds before the end and 10 is the
        // lower edge. Neither value offers the prompt, and playback starts at 0.
        for (int last : new int[]{10, 2670}) {
            setPosition("c01", last);
            ActivityController<GSVPlayDetailActivity> screen = open("c01");
            start(screen.get());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog may be an older one, so a prompt counts only if it is showing and
            // carries the prompt's title.
            assertFalse("no prompt at " + last, d != null && d.isShowing() && isPrompt(d));
            assertEquals(0, seconds(screen.get()));
            // Each screen is left inside the loop, which stops its save timer before the next
            // open.
            leave(screen);
        }
        // 11 and 2669 are the first values inside the range on each side. 2669 seconds is
        // formatted as 00:44:29.
        setPosition("c01", 11);
        start(open("c01").get());
        assertEquals("是否从上次学习位置00:00:11开始播放?", shadowOf(prompt()).getMessage().toString());
        setPosition("c01", 2669);
        start(open("c01").get());
        assertEquals("是否从上次学习位置00:44:29开始播放?", shadowOf(prompt()).getMessage().toString());
    }

    @Test
    public void savesPositionAndWatchTimeEvery20SecondsAndOnLeavingAndTheNextOpenResumesThere() throws Exception {
        FrgHomeTabList newest = homeTab(0);
        RecyclerView list = (RecyclerView) newest.getView().findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        // This is the row's progress before any playing. After the save at 690 seconds it becomes
        // 25%.
        assertEquals("22%", rowText(list, 0, R.id.progress_tv));
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        // The intent is peeked before follow consumes it, so the result can later be delivered
        // against this same intent.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        ActivityController<GSVPlayDetailActivity> controller = follow();
        GSVPlayDetailActivity player = controller.get();
        start(player);
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 90.5 simulated seconds from the 600-second resume point is 690.5 seconds, and seconds()
        // truncates that to 690.
        ShadowLooper.idleMainLooper(90500, TimeUnit.MILLISECONDS);
        assertEquals(690, seconds(player));

        // The first save comes 20 s (real time) after the start; the watch time is counted in real seconds.
        waitFor(() -> saves() == 1, 30);
        // record returns a clone, so later saves cannot change the values under these asserts.
        JSONObject record = record("c01");
        assertEquals(690, record.getIntValue("position"));
        // The test treats 600 as the stored watch time before playing. The difference is the real
        // seconds the timer counted, and the 15 to 30 range allows for when the timer fires.
        int watched = record.getIntValue("watched") - 600;
        assertTrue("watched " + watched, watched >= 15 && watched <= 30);

        // Leaving sends the second save with the same position. The watch time can only have grown
        // since the first save.
        player.onBackPressed();
        leave(controller);
        waitFor(() -> saves() == 2, 10);
        assertEquals(690, record("c01").getIntValue("position"));
        assertTrue(record("c01").getIntValue("watched") - 600 >= watched);

        // The list the course was opened from reloads with the new percentage, and the next open resumes at 11:30.
        shadowOf(home).receiveResult(started, shadowOf(player).getResultCode(), null);
        // Delivering the player's result makes the home list reload, and the row's percentage
        // follows the new position.
        TestSupport.waitUntil(() -> "25%".equals(rowText(list, 0, R.id.progress_tv)));
        player = open("c01").get();
        start(player);
        // 690 seconds is formatted as 00:11:30.
        assertEquals("是否从上次学习位置00:11:30开始播放?", shadowOf(prompt()).getMessage().toString());
    }

    /** Job 3, the user's hours: a course played to its end and then left counts as finished. */
    @Test
    public void aCoursePlayedToTheEndAddsItsHoursToTheUser() throws Exception {
        // The user's hours are read through the app's own HTTP service, so the value comes from
        // the backend.
        double before = allscore();
        ActivityController<GSVPlayDetailActivity> controller = open("c01");
        start(controller.get());
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> saves() == 1, 30); // the first save, 20 s (real time) after the start
        // Idling one full media length from the resume point carries playback to its end. The
        // destroy-time save then sends 2700 seconds, which is MEDIA_MS / 1000.
        ShadowLooper.idleMainLooper(MEDIA_MS, TimeUnit.MILLISECONDS);
        leave(controller); // saves the end position
        waitFor(() -> saves() == 2, 10);
        // The comparison is exact: the double total must rise by exactly 2.
        waitFor(() -> allscore() == before + 2, 10); // c01 gives 2 hours
        assertEquals(MEDIA_MS / 1000, record("c01").getIntValue("position"));
    }

    @Test
    public void switchingToAudioRestartsInTheOtherMediumAndIsRememberedForTheNextCourse() {
        GSVPlayDetailActivity player = open("c01").get();
        start(player);
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The test lets 15 simulated seconds of video play from 0, which becomes the position
        // handed over to the other medium.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(media("upload/video/c01.mp4"), last());
        assertEquals("听课", text(player, R.id.playing_tv));

        // Tapping the switch row loads the audio file of the same course and flips the label.
        player.findViewById(R.id.listener_lin).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("看课", text(player, R.id.playing_tv));
        assertEquals(media("upload/audio/c01.mp3"), last());
        assertEquals(View.VISIBLE, player.findViewById(R.id.mp_cover).getVisibility());
        // The position reached becomes the resume point of the other medium.
        assertEquals("是否从上次学习位置00:00:15开始播放?", shadowOf(prompt()).getMessage().toString());

        // The chosen medium outlives the screen: c03 opens with the audio label, and starting it
        // loads c03's mp3.
        player = open("c03").get();
        assertEquals("看课", text(player, R.id.playing_tv));
        start(player);
        assertEquals(media("upload/audio/c03.mp3"), last());
    }

    @Test
    public void aSuiteShowsItsPartsAndPickingOneLoadsThatPart() {
        // c21 opens as the middle button of a three-part suite, so rbt_1 is the one checked.
        GSVPlayDetailActivity player = open("c21").get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.radio_lin).getVisibility());
        assertEquals("上", text(player, R.id.rbt_0));
        assertEquals("中", text(player, R.id.rbt_1));
        assertEquals("下", text(player, R.id.rbt_2));
        assertTrue(((RadioButton) player.findViewById(R.id.rbt_1)).isChecked());
        // Opening a later part checks its button without reloading (the mended slip).
        assertEquals(1, count("POST selectFrontCoursewareById"));

        // Picking part 0 loads c20. The wait ends when the title has changed and the loading
        // dialog, alertHelper, is hidden.
        player.findViewById(R.id.rbt_0).performClick();
        GSVPlayDetailActivity p = player;
        TestSupport.waitUntil(() -> "经典力学导论（上）".equals(text(p, R.id.title_tv)) && !p.alertHelper.isShowing());
        assertEquals("经典力学导论（上）", text(player, R.id.tv_nav_title));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The picked part asks for its own pkey, under id c20.
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("POST getVideoLogPKey") && l.contains("\"c20\"")));
        // The picked part starts by itself.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(media("upload/video/c20.mp4"), last());
        // A nonzero state means the part started by itself, unlike a plain open, which leaves the
        // state at 0.
        assertTrue(player(player).getCurrentState() != 0);

        // Two parts show two buttons.
        GSVPlayDetailActivity two = open("c24").get();
        assertEquals(View.VISIBLE, two.findViewById(R.id.rbt_1).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.rbt_2).getVisibility());
        assertTrue(((RadioButton) two.findViewById(R.id.rbt_1)).isChecked());
    }

    @Test
    public void collectAndUncollectFlipTheLabelAndMyCollectionsFollow() {
        // c02 starts out not collected.
        GSVPlayDetailActivity player = open("c02").get();
        assertEquals("收藏", text(player, R.id.Collection));
        player.findViewById(R.id.Collection).performClick();
        TestSupport.waitUntil(() -> "取消收藏".equals(text(player, R.id.Collection)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The collections screen must list the course that was just collected.
        Navigator.startMySC(home);
        AtyMySC mine = TestSupport.follow(home);
        TestSupport.waitUntil(() -> titles(mine.findViewById(R.id.recyler_list)).contains("自由落体运动与实验探究"));

        player.findViewById(R.id.Collection).performClick();
        TestSupport.waitUntil(() -> "收藏".equals(text(player, R.id.Collection)));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // The store is read under its own lock, the same lock the other store accesses in this
        // class take.
        synchronized (backend.store()) {
            assertFalse(backend.store().collected("s1", "c02"));
        }
    }

    @Test
    public void ratingMarksTheCourseRatedAndItStaysRatedOnTheNextOpen() {
        GSVPlayDetailActivity player = open("c02").get();
        player.findViewById(R.id.Isappraised_tv).performClick();
        // The rating pop-up is the application's latest PopupWindow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_comment_commit).performClick();
        TestSupport.waitUntil(() -> "已评价".equals(text(player, R.id.Isappraised_tv)));
        assertFalse(player.findViewById(R.id.Isappraised_tv).isEnabled());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // A new screen reads the rated state from the backend, not from the previous screen.
        GSVPlayDetailActivity again = open("c02").get();
        assertEquals("已评价", text(again, R.id.Isappraised_tv));
        assertFalse(again.findViewById(R.id.Isappraised_tv).isEnabled());
    }

    @Test
    public void aCourseNotYetToStudyIsAddedWhenItPlaysAndShowsInStudyTab() {
        // c14 starts with its waiting-course flag at 0.
        assertEquals(0, row("c14").getIfwaitcourse());
        open("c14");
        // Only opening the course, without starting playback, is enough here for exactly one
        // insert request.
        TestSupport.waitUntil(() -> count("POST inertToBeStudiedUseWeicatApp") == 1);
        home.findViewById(R.id.rb_study_class).performClick();
        TestSupport.idle();
        // The study tab's fragment is found by its tag once its radio button has switched to it.
        Fragment study = home.getSupportFragmentManager().findFragmentByTag("home_tab_2");
        TestSupport.waitUntil(() -> titles(study.getView().findViewById(R.id.recyler_list)).contains("光的偏振与应用"));
    }

    @Test
    public void fullscreenButtonGoesFullscreenAndBackReturnsTheListCodeSoItReloads() {
        // Tab index 2 of the home course lists is the hottest tab.
        FrgHomeTabList hottest = homeTab(2);
        RecyclerView list = (RecyclerView) hottest.getView().findViewById(R.id.recyler_list);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        GSVPlayDetailActivity player = follow().get();
        start(player);

        player(player).getFullscreenButton().performClick();
        // Going fullscreen moves the player view into the activity's content root and requests
        // landscape orientation.
        assertEquals(player.findViewById(android.R.id.content), player(player).getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // One back press here finishes the screen and sets result code 300.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(300, shadowOf(player).getResultCode());
        // The loads of this list are counted before the result is delivered, so the reload shows
        // up as exactly one more.
        int loads = count("\"searchType\":2");
        shadowOf(home).receiveResult(started, 300, null);
        TestSupport.waitUntil(() -> count("\"searchType\":2") == loads + 1);
    }

    /** Issue 21: a part picked from a suite is resumed by its own answer to the prompt and rated under its own id. */
    @Test
    public void aPickedPartKeepsItsOwnResumeAnswerAndRating() throws InterruptedException {
        // The two parts get different stored positions, so the prompt's time shows which part's
        // record answered.
        setPosition("c21", 600);
        setPosition("c20", 300);
        GSVPlayDetailActivity player = open("c21").get();
        // Opening the rating pop-up and cancelling it before starting makes sure the later rating
        // is sent for the picked part.
        player.findViewById(R.id.Isappraised_tv).performClick();
        popup().getContentView().findViewById(R.id.tv_comment_cancel).performClick();
        start(player);
        prompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(600, seconds(player));

        player.findViewById(R.id.rbt_0).performClick();
        // Both replies for the part, its lesson and its last position, are queued before either is handled.
        long until = System.currentTimeMillis() + 10000;
        while (count("getVideoLogPKey {") < 2 || count("\"id\":\"c20\"") < 1) {
            assertTrue(System.currentTimeMillis() < until);
            Thread.sleep(20);
        }
        // The extra 300 ms lets both replies arrive before the main looper handles either of them.
        Thread.sleep(300);
        TestSupport.waitUntil(() -> "经典力学导论（上）".equals(text(player, R.id.title_tv)) && !player.alertHelper.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 300 seconds, c20's own position, is formatted as 00:05:00. c21's 600 seconds is not
        // used.
        assertEquals("是否从上次学习位置00:05:00开始播放?", shadowOf(prompt()).getMessage().toString());
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(0, seconds(player));

        player.findViewById(R.id.Isappraised_tv).performClick();
        popup().getContentView().findViewById(R.id.tv_comment_commit).performClick();
        TestSupport.waitUntil(() -> "已评价".equals(text(player, R.id.Isappraised_tv)));
        synchronized (backend.store()) {
            // The rating is stored under the picked part's id only.
            assertTrue(backend.store().appraised("s1", "c20"));
            assertFalse(backend.store().appraised("s1", "c21"));
        }
    }

    /** Issue 21: a three-part lesson loaded after a one-part one shows its three buttons again. */
    @Test
    public void aThreePartLessonAfterAOnePartOneShowsItsButtons() {
        synchronized (backend.store()) {
            // These edits turn c01 into a one-part suite, so its screen hides the part row.
            backend.store().course("c01").put("suite", JSON.parseArray("[\"c01\"]"));
            backend.store().course("c01").put("shortname", "全");
        }
        GSVPlayDetailActivity player = open("c01").get();
        assertEquals(View.GONE, player.findViewById(R.id.radio_lin).getVisibility());
        ChoiceLesson part = new ChoiceLesson();
        part.setCoursewareid("c21");
        // Loading c21 at index 1 directly on the same screen must bring back the row and all three
        // buttons.
        player.refreshVideo(part, 1);
        TestSupport.waitUntil(() -> "经典力学导论（中）".equals(text(player, R.id.title_tv)));
        for (int id : new int[]{R.id.radio_lin, R.id.rbt_0, R.id.rbt_1, R.id.rbt_2}) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        }
    }

    /** Issue 21: leaving the screen while its video is paused (by the leaving itself) releases the player. */
    @Test
    public void leavingThePlayerReleasesIt() {
        ActivityController<GSVPlayDetailActivity> controller = open("c02");
        start(controller.get());
        prompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Five seconds of playback make the player active before leaving.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        leave(controller);
        // After destroy, the state reads 0, the same value a never-started player shows in the
        // first test.
        assertEquals(0, player(controller.get()).getCurrentState());
    }

    /** Issue 21: the player demo's seek button with an empty or non-numeric position does nothing. */
    @Test
    public void demoSeekWithoutANumberDoesNothing() {
        // The demo screen is built on its own, without opening any course.
        GSYVideoPlayDemoActivity demo = Robolectric.buildActivity(GSYVideoPlayDemoActivity.class).setup().get();
        EditText position = (EditText) demo.findViewById(R.id.tv_seek_to);
        for (String typed : new String[]{"", "abc"}) {
            position.setText(typed);
            // seek is called directly with the field. The test passes if neither text throws and
            // the screen is not finishing.
            demo.seek(position);
        }
        assertFalse(demo.isFinishing());
    }

    /** Issue 21: the lesson's reply that comes after the player screen was left is dropped. */
    @Test
    public void aLessonReplyAfterLeavingIsDropped() throws InterruptedException {
        Navigator.startPlayDetail(home, row("c02"));
        // The screen is created and destroyed before its lesson reply can arrive.
        Robolectric.buildActivity(GSVPlayDetailActivity.class, shadowOf(home).getNextStartedActivity()).create().start().stop().destroy();
        // The test waits until the lesson request has been sent, then gives the reply time to
        // arrive and be delivered to the destroyed screen. It passes if nothing throws.
        TestSupport.waitUntil(() -> count("POST selectFrontCoursewareById") > 0);
        Thread.sleep(500);
        TestSupport.idle();
    }

    // ---- helpers ----

    /** Opens the course as a list row does (Navigator with the row the list shows) and waits for its detail. */
    private ActivityController<GSVPlayDetailActivity> open(String courseId) {
        // row gives the same CourseInfo that a list row would pass to Navigator.
        Navigator.startPlayDetail(home, row(courseId));
        return follow();
    }

    /** Builds the player screen the home screen started last and waits for its detail and its last position (pkey). */
    private ActivityController<GSVPlayDetailActivity> follow() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // setup takes the screen through create, start and resume.
        ActivityController<GSVPlayDetailActivity> c = Robolectric.buildActivity(GSVPlayDetailActivity.class, next).setup();
        opened.add(c);
        GSVPlayDetailActivity player = c.get();
        // The screen counts as loaded only when its request flag is set, the loading dialog is
        // gone, the teacher text is filled in and the private mPkey field, read by reflection, is
        // non-null.
        TestSupport.waitUntil(() -> player.request && !player.alertHelper.isShowing()
                && !text(player, R.id.teacher_tv).isEmpty()
                && ReflectionHelpers.getField(player, "mPkey") != null);
        return c;
    }

    /** Leaves a player screen as the system does after finish(). */
    private void leave(ActivityController<GSVPlayDetailActivity> c) {
        // The controller is removed first. tearDown loops on opened.get(0), so without the removal
        // that loop would never end.
        opened.remove(c);
        c.pause().stop().destroy();
    }

    /** The course row the lists get for the demo user. */
    private CourseInfo row(String courseId) {
        synchronized (backend.store()) {
            // The store's row is serialised and parsed into CourseInfo. SupportNonPublicField lets
            // fastjson fill fields that are not public.
            String json = backend.store().courseRow("s1", backend.store().course(courseId)).toJSONString();
            return JSON.parseObject(json, CourseInfo.class, Feature.SupportNonPublicField);
        }
    }

    /** The user's earned hours, as 我的 asks for them. */
    private static double allscore() {
        // A one-element array lets the callback hand its result to the enclosing method.
        SelfStudyInfo[] info = new SelfStudyInfo[1];
        HttpServiceSelf.getMySelfStudy("s1", new HttpCallback<SelfStudyGet>() {
            @Override
            public void success(SelfStudyGet bean) {
                info[0] = bean.getData().get(0);
            }

            @Override
            public void fail(HttpError error) {
            }
        });
        // A failed call leaves the array slot null, so the wait ends only on success.
        TestSupport.waitUntil(() -> info[0] != null);
        return info[0].getAllscore();
    }

    private JSONObject record(String courseId) {
        synchronized (backend.store()) {
            // The clone lets the caller read the record after the lock is released.
            return (JSONObject) backend.store().record("s1", courseId, false).clone();
        }
    }

    private void setPosition(String courseId, int seconds) {
        synchronized (backend.store()) {
            backend.store().record("s1", courseId, true).put("position", seconds);
        }
    }

    private int count(String part) {
        // The substring is matched against whole log lines, so it can be an endpoint name or a
        // fragment of a JSON body.
        return (int) backend.log().stream().filter(l -> l.contains(part)).count();
    }

    private int saves() {
        // Each position save shows up in the log as one POST to videoplayforapp.
        return count("POST videoplayforapp");
    }

    /** Like TestSupport.waitUntil, with a longer limit (the app's save timer runs in real time). */
    private static void waitFor(BooleanSupplier cond, int seconds) throws InterruptedException {
        // The long multiplier keeps seconds * 1000 from overflowing int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // The looper is idled before each check, so replies that have already arrived are
            // handled first.
            TestSupport.idle();
            if (cond.getAsBoolean()) return;
            assertTrue("condition not met within " + seconds + " s", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /** Taps the player's start button and lets the media prepare and send its first progress tick. */
    private static void start(GSVPlayDetailActivity player) {
        // The start button's id comes from the video player library's own R class.
        player.findViewById(com.alnora.gsvvideoplayer.R.id.gsy_start).performClick();
        // 100 ms of simulated time lets the zero-delay preparation finish and the first progress
        // tick fire.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static boolean isPrompt(AlertDialog d) {
        // String.valueOf turns a missing title into "null", which never matches.
        return "温馨提示".equals(String.valueOf(shadowOf(d).getTitle()));
    }

    /** The pop-up shown last (the rating pop-up). */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The 温馨提示 resume prompt now showing. */
    private static AlertDialog prompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no resume prompt", d != null && d.isShowing() && isPrompt(d));
        return d;
    }

    /** The data source of the media the player loaded last. */
    private DataSource last() {
        // If no medium has been loaded, this throws.
        return loaded.get(loaded.size() - 1);
    }

    private static DataSource media(String path) {
        // Media paths are resolved against MyApplication.getBaseImgUrl(), the same base the player
        // uses for the expected URL.
        return DataSource.toDataSource(MyApplication.getBaseImgUrl() + path);
    }

    private static int seconds(GSVPlayDetailActivity a) {
        // The position in milliseconds is truncated to whole seconds.
        return player(a).getCurrentPositionWhenPlaying() / 1000;
    }

    private FrgHomeTabList homeTab(int index) {
        List<FrgHomeTabList> tabs = new ArrayList<>();
        // Only the FrgHomeTabList children of the home_tab_0 fragment are kept, in the order the
        // child fragment manager holds them.
        for (Fragment f : home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getChildFragmentManager().getFragments()) {
            if (f instanceof FrgHomeTabList) tabs.add((FrgHomeTabList) f);
        }
        return tabs.get(index);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The titles of all rows of a list (laid out tall enough to bind every row). */
    private static List<String> titles(View view) {
        RecyclerView list = (RecyclerView) view;
        // A 40000-pixel height makes the RecyclerView bind every row, not just the rows that fit
        // on one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(R.id.title_tv);
            // Rows without a title TextView are skipped.
            if (t instanceof TextView) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    private static SelfStandardGSYVideoPlayer player(GSVPlayDetailActivity a) {
        return (SelfStandardGSYVideoPlayer) a.findViewById(R.id.view_player);
    }

    private static String text(GSVPlayDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
