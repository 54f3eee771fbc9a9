/*
 * Plays one lesson as video or audio, with a detail fragment below the player, and reports study
 * progress to the server. onCreate reads the lesson from the intent, adds the fragment, and then
 * requests both the last study record and the lesson details. The details reply builds the
 * VideoBean and starts the player through play. onPlayStart may offer to resume at the recorded
 * second, and startPlay then seeks and starts a 20-second timer whose task posts progress through
 * savePaly. refreshVideo switches lessons and updateVid switches between video and audio; both
 * reset the per-session values guid, studetailcount and current_time that savePaly sends.
 */
package com.torronex.chinaphysics.compound.gsyvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.base.GSYVideoPlayBaseActivity;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYVideoDetail;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.DateUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.config.BiConstant;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.ChoiceLesson;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.LastPlayinfo;
import com.torronex.http.entity.course.SaveProgress;
import com.torronex.http.entity.course.SaveResult;
import com.torronex.http.entity.course.detail.LessonInfo;
import com.torronex.http.entity.insertStudy.InsertStudyGet;
import com.torronex.http.project.HttpServiceManagerLesson;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.util.PolyvScreenUtils;
import com.easefun.polyvsdk.util.SharedPreferencesUtil;
import com.alnora.gsvvideoplayer.model.VideoBean;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GSVPlayDetailActivity extends GSYVideoPlayBaseActivity implements
        NavigationTopBarNormal.NavigationTopNormalListener,
        FrgGSYVideoDetail.OnVideoVoiceListener, FrgGSYVideoDetail.OnRadioLisrener {


    private boolean isContinue;

    @Bind(R.id.nav_main_top)
    NavigationTopBarNormal navMainTop;
    @Bind(R.id.view_player)
    SelfStandardGSYVideoPlayer viewPlayer;
    @Bind(R.id.mp_cover)
    ImageView mpCover;
    @Bind(R.id.fl_tab)
    FrameLayout flTab;


    //保存学习进度
    private SaveProgress PlayModel = new SaveProgress();
    private FrgGSYVideoDetail mFrgGSYVideoDetail;
    private int fastForwardPos = 0;
    /**
     * Holds the full media URL: setVid prefixes the base image URL to either the teacher video
     * path or the audio path.
     */
    private String mVid = "";
    //课程ID
    private String coursewareid = "";
    //期望学习endtime
    private String courwarestudytime = "";
    /**
     * Starts as the intent's CourseInfo and is replaced by the first lesson of each successful
     * getLessonInfo reply.
     */
    public CourseInfo mCourseInfo;
    /**
     * Stays true until startPlay runs; refreshVideo and updateVid set it again, so the next start
     * may seek to a resume point.
     */
    private boolean isFirst = true;
    //是否是Video 播放
    private boolean mIsVideo;
    /**
     * One timer serves the activity's whole life: initTimer schedules tasks on it and onDestroy
     * cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Passed to play as startNow. It is false for the lesson opened from the intent and true once
     * refreshVideo has switched lessons.
     */
    private boolean isNowPlay = false;
    public boolean request = false;
    private String mPkey;
    //点播保存看课时间点
    private int mLaststudytime;
    public AlertHelper alertHelper = new AlertHelper(this);

    /**
     * Lesson length in seconds, set by setTime; onPlayStart uses it to bound the resume offer.
     */
    private int video_dutation = 0;

    private MyTask mMyTask;
    /**
     * Result code returned by backClick and onBackPressed; it is 100 when the intent has no type
     * extra.
     */
    private int mType = 100;

    private VideoBean videoBean;

    /**
     * Sent as the timestamp field; it is only set inside savePaly, and onDestroy saves only when
     * it is above zero.
     */
    private int mWatchTimeDuration = 0;

    private int mStayTimeDuration;
    /**
     * Watch time carried over from earlier media in this session. updateVid adds the current watch
     * time before a switch; completion and refreshVideo reset it.
     */
    private int current_time = 0;
    /**
     * Session id sent as currentID. A new one is made when a play completes or the lesson changes.
     */
    private String guid = UUID.randomUUID().toString();
    /**
     * Stays 0 until a save succeeds and is then 1; it returns to 0 whenever a new session or media
     * switch begins.
     */
    private int studetailcount = 0;
    private int postion = 0;
    //课程待学的状态，为0时加入待学
    private int mIfwaitcourse;
    private String classId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state stops the support library from restoring the old
        // detail fragment, because addFragment always adds a fresh one to fl_tab.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsy_play_detail);
        ButterKnife.bind(this);
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("CourseInfo");
        String stringExtra = getIntent().getStringExtra("classId");
        if (!StringUtils.isEmpty(stringExtra)) {
            classId = stringExtra;
        }
        mType = getIntent().getIntExtra("type", 100);
        if (mCourseInfo != null) {
            // Prefers the courseware id and falls back to the course's own id when that is blank.
            if (!StringUtils.isBlank(mCourseInfo.getCoursewareid())) {
                coursewareid = mCourseInfo.getCoursewareid();
            } else {
                coursewareid = mCourseInfo.getId();
            }
            courwarestudytime = mCourseInfo.getStudytime();
            mIfwaitcourse = mCourseInfo.getIfwaitcourse();
        }
        // The loader shown here is dismissed by both the success and the failure path of
        // getLessonInfo. addFragment runs first, so mFrgGSYVideoDetail is set before the lesson
        // reply reaches setVid.
        showLoading();
        addFragment();
        getRecord();
        getLessonInfo();

    }

    private void getLessonInfo() {
        if (null == mCourseInfo) {
            return;
        }
        String mCourseId;
        if (StringUtils.isEmpty(coursewareid)) {
            mCourseId = mCourseInfo.getId();
        } else {
            mCourseId = coursewareid;
        }
        HttpServiceManagerLesson.getLessonInfo(mCourseId, new HttpCallback<LessonInfo>() {
            @Override
            public void success(LessonInfo data) {
                // The reply may come after the screen was left.
                if (isDestroyed()) {
                    return;
                }
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                if (data != null && data.isCode()) {
                    //接口返回有值，初始化播放器
                    if (data.getData() != null && data.getData().size() > 0) {
                        // Set only when the reply holds at least one lesson; a reply without one
                        // leaves the screen as it is.
                        request = true;
                    } else {
                        return;
                    }
                    // Fields are filled from the first lesson. setVid must run before play,
                    // because play returns early while videoBean is null.
                    mCourseInfo = data.getData().get(0);
                    if (mFrgGSYVideoDetail != null) {
                        mFrgGSYVideoDetail.getTeahcerInfo(mCourseInfo, postion);
                    }
                    // A lesson with no name stops here, so the title, media and player are left
                    // unchanged.
                    if (mCourseInfo == null || StringUtils.isEmpty(mCourseInfo.getName())) {
                        return;
                    }
                    navMainTop.setTitleName(mCourseInfo.getName());
                    coursewareid = mCourseInfo.getId();
                    setVid(mCourseInfo);
                    setTime(mCourseInfo.getDuration(), mCourseInfo.getRealduration());
                    play(isNowPlay);
                }
            }

            @Override
            public void fail(HttpError error) {
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
            }
        });
    }

    private void setVid(CourseInfo data) {
        // The stored mode defaults to video. The label text set below carries that mode onward:
        // the media choice here, onPlayStart and updateVid all read the label rather than
        // mIsVideo.
        mIsVideo = (boolean) SharedPreferencesUtil.getData(this, BiConstant.PLAY_TYPE_IS_VIDEO, true);
        String vid = data.getTeachervideo();
        String audioUrl = data.getAudio_url();
        String imgUrl = MyApplication.getBaseImgUrl() + data.getImagephoto();
        videoBean = new VideoBean(0, MyApplication.getBaseImgUrl() + vid, MyApplication.getBaseImgUrl() + audioUrl, data.getName(), imgUrl);

        if (mIsVideo) {
            //Video
            if (null != mFrgGSYVideoDetail.playing_tv) {
                mFrgGSYVideoDetail.playing_tv.setText("听课");
            }
        } else {
            //Audio
            if (null != mFrgGSYVideoDetail.playing_tv) {
                mFrgGSYVideoDetail.playing_tv.setText("看课");
            }
        }

        // With both URLs present, the 看课 label selects audio (type 1) and any other label selects
        // video (type 0). With only one URL, that one is used whatever the preference.
        if (!StringUtils.isEmpty(vid) && !StringUtils.isEmpty(audioUrl)) {
            if (mFrgGSYVideoDetail.playing_tv != null && "看课".equals(mFrgGSYVideoDetail.playing_tv.getText().toString())) {
                mVid = data.getAudio_url();
                videoBean.setType(1);
            } else {
                mVid = data.getTeachervideo();
                videoBean.setType(0);
            }
        } else if (!StringUtils.isEmpty(vid)) {
            mVid = data.getTeachervideo();
            videoBean.setType(0);
        } else if (!StringUtils.isEmpty(audioUrl)) {
            mVid = data.getAudio_url();
            videoBean.setType(1);
        }
        mVid = MyApplication.getBaseImgUrl() + mVid;
    }

    public void savePaly() {

        // The watch time sent is this play's watch time plus what current_time carried over from
        // media switched away from earlier.
        mStayTimeDuration = getStayTimeDuration();
        Log.i("szdsfsf", "" + mStayTimeDuration);
        mWatchTimeDuration = getWatchTimeDuration() + current_time;
        Log.i("szdsfsf", "" + mWatchTimeDuration);
        int currentPosition = getCurrentPosition();
        Log.i("观看时间", "" + mStayTimeDuration);
        Log.i("当前播放进度", "" + currentPosition);
        PlayModel.setClassid(classId);
        PlayModel.setPkey(mPkey);
        PlayModel.setStudentid(UserSession.getInstance().getUser().getStudentId());
        // Position is sent in whole seconds, for example 95400 ms becomes "95" for both time and
        // studytime.
        PlayModel.setTime(String.valueOf(currentPosition / 1000));
        PlayModel.setStudytime(String.valueOf(currentPosition / 1000));
        PlayModel.setVideoDuration(mCourseInfo.getRealduration());
        PlayModel.setCoursewareid(coursewareid);
        PlayModel.setCurrentID(guid);
        PlayModel.setTimestamp("" + mWatchTimeDuration);
        PlayModel.setAccountid(UserSession.getInstance().getUser().getAccountId());
        PlayModel.setCourwarestudytime("" + mCourseInfo.getStudytime());
        PlayModel.setCoursewarename(mCourseInfo.getName());
        PlayModel.setStudetailcount("" + studetailcount);

        HttpServiceManagerLesson.saveVideoProgress(PlayModel, new HttpCallback<SaveResult>() {
            @Override
            public void success(SaveResult data) {
                Log.i("保存进度", String.valueOf(data));
                if (data != null && data.isCode()) {
                    if (data.getData() != null && data.getData().isCode()) {
                        // After the first successful save, later saves in the same session send a
                        // count of 1.
                        studetailcount = 1;
                    }
                }
            }

            @Override
            public void fail(HttpError error) {


            }
        });
    }

    /**
     * Fills mPkey and the resume point in seconds. onPlayStart reads mLaststudytime, so it only
     * offers a resume if this reply has already arrived; until then the earlier lesson's are cleared.
     */
    private void getRecord() {
        mPkey = null;
        mLaststudytime = 0;
        HttpServiceManagerLesson.getLastRecord(coursewareid, UserSession.getInstance().getUser().getStudentId(), courwarestudytime, new HttpCallback<LastPlayinfo>() {
            @Override
            public void success(LastPlayinfo data) {
                //一旦有数据
                if (data != null) {
                    if (data.isCode()) {
                        if (data.getData() != null) {
                            mPkey = data.getData().getPkey();
                            mLaststudytime = data.getData().getLastPlayInfo().getLaststudytime();
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                // No record for this lesson: nothing to resume, and no earlier lesson's key.
                mPkey = null;
                mLaststudytime = 0;
            }
        });
    }

    /**
     * Asks the server to add the lesson to the student's pending list; the result is only logged,
     * and is ignored once the activity is destroyed.
     */
    public void addWithStudy() {
        HttpServiceManagerLesson.addWithStudy(UserSession.getInstance().getUser().getStudentId(), coursewareid, new HttpCallback<InsertStudyGet>() {
            @Override
            public void success(InsertStudyGet data) {
                if (isDestroyed()) {
                    return;
                }
                if (data != null && data.isCode() && data.getData() != null && data.getData().isResult()) {
                    Log.i("加入待学", "成功");
                } else {
                    Log.i("加入待学", "失败");
                }

            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                Log.i("加入待学", "失败");


            }
        });
    }


    /**
     * Registers this activity as both listeners before the fragment is added.
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    private void addFragment() {
        initView();
        mFrgGSYVideoDetail = new FrgGSYVideoDetail();
        mFrgGSYVideoDetail.setOnVideoVoiceListener(this);
        mFrgGSYVideoDetail.setOnRadioLisrener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_tab, mFrgGSYVideoDetail, "mFrgPlayDetail");
        transaction.commitAllowingStateLoss();
        PolyvScreenUtils.generateHeight16_9(this);

    }

    private void initView() {
        navMainTop.setNavigationTopListener(this);
    }


    @Override
    public void onPlayStart() {
        Log.i("aefasfa", "开始");
        // The cover image is shown only while the label reads 看课, the audio case in setVid.
        if (mFrgGSYVideoDetail.playing_tv != null && "看课".equals(mFrgGSYVideoDetail.playing_tv.getText().toString())) {
            mpCover.setVisibility(View.VISIBLE);
        } else {
            mpCover.setVisibility(View.GONE);
        }

        // 有上次学习位置时，询问是否从该位置继续播放
        if (mLaststudytime < video_dutation - 30 && mLaststudytime > 10) {
            //问句
            AlertHelper.confirm("温馨提示", "是否从上次学习位置" + DateUtil.getTimeStrBySecond(mLaststudytime) + "开始播放?", "取消", "确定", GSVPlayDetailActivity.this,
                    new AlertHelper.IAlertListener() {
                        @Override
                        public void sure() {
                            // Only sure sets isContinue; both buttons go on to startPlay.
                            isContinue = true;
                            startPlay();
                        }

                        @Override
                        public void cancel() {
                            startPlay();
                        }
                    });
        } else {
            // Without a prompt, playback starts at zero. The prompt needs mLaststudytime strictly
            // above 10 and below video_dutation minus 30. For example, with video_dutation 600 a
            // record of 300 prompts while 5 or 580 do not; with video_dutation 0 nothing prompts.
            startPlay();
        }


    }

    private void startPlay() {
        // isContinue holds a confirmed resume until this start uses it, so a later lesson is not
        // resumed unless its own prompt is confirmed too.
        if (isFirst && isContinue) {
            // mLaststudytime is in seconds and is scaled to milliseconds here, so 300 becomes
            // 300000.
            seekTo(mLaststudytime * 1000);
            isFirst = false;
            isContinue = false;
            initTimer();
        } else {
            // Any start that is not a confirmed first resume begins at zero.
            seekTo(0);
            isFirst = false;
            initTimer();
        }
    }

    private void initTimer() {
        // A cancelled TimerTask cannot be scheduled again, so a new instance is always made.
        // Cancelling the old one first leaves only one progress task on the timer per start.
        if (mMyTask != null) {
            mMyTask.cancel();
            mMyTask = new MyTask();
        } else {
            mMyTask = new MyTask();
        }
        // The first save comes 20 seconds after the start, then one every 20 seconds.
        timer.schedule(mMyTask, 20000, 20000);
    }

    @Override
    public void onPlayComplete() {
        Log.i("aefasfa", "完成");
        // A finished play closes the session, so the next save carries a new guid, a count of 0
        // and no carried-over time.
        guid = UUID.randomUUID().toString();
        studetailcount = 0;
        current_time = 0;
    }

    public void play(boolean startNow) {
        if (null == videoBean) {
            return;
        }
        initVideoPlayer(viewPlayer, videoBean, startNow);
        //没有待学状态时将课程加入待学
        if (mIfwaitcourse == 0) {
            addWithStudy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task and timer stop first, so no periodic save runs after this. One final save
        // follows only if a periodic save has already recorded watch time.
        if (mMyTask != null) {
            mMyTask.cancel();
        }
        timer.cancel();
        if (mWatchTimeDuration > 0) {
            savePaly();
        }
    }


    /**
     * 播放模式，竖屏播放或者横屏播放
     */
    public enum PlayMode {
        /**
         * Codes 3 and 4 travel in the playMode intent extra. getPlayMode maps them back and
         * returns null for any other code.
         */
        landScape(0x03), portrait(0x04);

        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static PlayMode getPlayMode(int code) {
            switch (code) {
                case 0x03:
                    return landScape;
                case 0x04:
                    return portrait;
            }
            return null;
        }
    }

    /**
     * Each shorter overload fills defaults and delegates to the full version: automatic bit rate,
     * no auto-continue, an empty title and not local-only.
     */
    public static Intent newIntent(Context context, PlayMode playMode, String value) {
        return newIntent(context, playMode, value, PolyvBitRate.ziDong.getNum());
    }

    public static Intent newIntent(Context context, PlayMode playMode, String value, int bitRate) {
        return newIntent(context, playMode, value, bitRate, false);
    }

    public static Intent newIntent(Context context, PlayMode playMode, String value, int bitRate,
                                   boolean isAutoContinue) {
        return newIntent(context, playMode, value, bitRate, "", isAutoContinue, false);
    }

    public static Intent newIntent(Context context, PlayMode playMode, String value, int bitRate,
                                   String title, boolean isAutoContinue, boolean isMustFromLocal) {
        Intent intent = new Intent(context, GSVPlayDetailActivity.class);
        intent.putExtra("playMode", playMode.getCode());
        intent.putExtra("value", value);
        intent.putExtra("bitrate", bitRate);
        intent.putExtra("startNow", isAutoContinue);
        intent.putExtra("isMustFromLocal", isMustFromLocal);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Same defaults as newIntent; the last overload builds the intent and starts the activity from
     * the given context.
     */
    public static void intentTo(Context context, PlayMode playMode, String value) {
        intentTo(context, playMode, value, PolyvBitRate.ziDong.getNum());
    }

    public static void intentTo(Context context, PlayMode playMode, String value, int bitRate) {
        intentTo(context, playMode, value, bitRate, false);
    }

    public static void intentTo(Context context, PlayMode playMode, String value, int bitRate, boolean isAutoContinue) {
        intentTo(context, playMode, value, bitRate, isAutoContinue, false);
    }

    public static void intentTo(Context context, PlayMode playMode, String value, int bitRate, boolean isAutoContinue,
                                boolean isMustFromLocal) {
        Intent intent = newIntent(context, playMode, value, bitRate, "", isAutoContinue, isMustFromLocal);
        context.startActivity(intent);
    }

    @Override
    public void rightClick(View view) {

    }

    @Override
    public void backClick() {
        // mType goes back to the caller as the result code.
        setResult(mType);
        finish();
    }

    @Override
    public void updateVid(int position, String vid) {
        // The watch time of the media being left is added to current_time, so it still counts in
        // the next save while the new media's count starts fresh.
        current_time = getWatchTimeDuration() + current_time;
        studetailcount = 0;
        // The label's current text decides the mode setVid reads next time: 看课 stores audio
        // (false), and anything else stores video (true).
        if (mFrgGSYVideoDetail.playing_tv != null && "看课".equals(mFrgGSYVideoDetail.playing_tv.getText().toString())) {
            SharedPreferencesUtil.saveData(this, BiConstant.PLAY_TYPE_IS_VIDEO, false);
        } else {
            SharedPreferencesUtil.saveData(this, BiConstant.PLAY_TYPE_IS_VIDEO, true);
        }
        // The current position in seconds becomes the resume point, and isFirst is reset. The
        // prompt in onPlayStart then decides whether the new media seeks there.
        mLaststudytime = getCurrentPosition() / 1000;
        isFirst = true;
        mVid = MyApplication.getBaseImgUrl() + mVid;
        if (videoBean != null) {
            // Position 0 selects video (type 0); any other position selects audio (type 1).
            if (position == 0) {
                videoBean.setType(0);
            } else {
                videoBean.setType(1);
            }
            play(true);
        }
    }

    @Override
    public void refreshVideo(ChoiceLesson choiceLesson, int postion) {
        // A new lesson starts a new session. coursewareid is set before getRecord and
        // getLessonInfo so that both ask about the chosen lesson, and isNowPlay makes play start
        // at once.
        guid = UUID.randomUUID().toString();
        studetailcount = 0;
        current_time = 0;
        isNowPlay = true;
        isFirst = true;
        this.postion = postion;
        coursewareid = choiceLesson.getCoursewareid();
        getRecord();
        getLessonInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The top bar is hidden in landscape and shown again in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            navMainTop.setVisibility(View.VISIBLE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            navMainTop.setVisibility(View.GONE);
        }

    }


    private void setTime(int duration, String realduration) {
        // Minutes in duration take priority, so duration 12 gives 720 seconds. realduration is
        // parsed only when duration is not positive; otherwise the result is 0.
        if (duration == 0 && StringUtils.isEmpty(realduration)) {
            video_dutation = 0;
            return;
        }
        if (duration > 0) {
            video_dutation = duration * 60;
        } else if (!StringUtils.isEmpty(realduration)) {
            video_dutation = (int) DateUtil.getSecond(realduration);
        } else {
            video_dutation = 0;
        }

    }

    @Override
    public void showLoading() {
        // Reuses the existing helper, making a new one only if the field has been set to null.
        if (null != alertHelper) {
            alertHelper.showCancelLoading();
        } else {
            alertHelper = new AlertHelper(this);
            alertHelper.showCancelLoading();
        }
    }

    /**
     * Runs on the Timer's background thread, so each periodic save starts off the main thread.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            //上传学习进度事件
            savePaly();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same result as the top bar's back button, without calling the
        // superclass.
        setResult(mType);
        finish();
    }
}
