/*
 * Plays one lesson's video or audio at the top of the screen while a FrgGSYPlayDetail fragment
 * below lists the lessons, and reports study progress to the lesson service. onCreate reads the
 * course from the intent and adds the fragment, whose callbacks in mListener pick a lesson. Each
 * pick fetches the last study record and the lesson info, and the lesson reply builds a VideoBean
 * in setVid and starts the player through play. Once playback starts, a Timer task saves progress
 * every 20 seconds, and completion steps through mLesson_list, wrapping to the first lesson.
 * Progress fields such as guid, studetailcount and current_time are shared by the callbacks, the
 * timer thread and the final save in onDestroy.
 */
package com.torronex.chinaphysics.compound.gsyvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.base.GSYVideoPlayBaseActivity;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYPlayDetail;
import com.torronex.chinaphysics.compound.listener.OnPlayListTabListener;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.DateUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.config.BiConstant;
import com.torronex.http.api.service.HttpCallback;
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class GSVPlayTabActivity extends GSYVideoPlayBaseActivity implements NavigationTopBarNormal
        .NavigationTopNormalListener, FrgGSYPlayDetail.OnVideoVoiceListener {

    @Bind(R.id.nav_main_top)
    NavigationTopBarNormal navMainTop;
    @Bind(R.id.view_player)
    SelfStandardGSYVideoPlayer viewPlayer;
    @Bind(R.id.mp_cover)
    ImageView mpCover;
    @Bind(R.id.view_layout)
    RelativeLayout viewLayout;
    @Bind(R.id.fl_tab)
    FrameLayout flTab;

    public LessonInfo Course_model;

    private FrgGSYPlayDetail mFrgGSYPlayDetail;
    public CourseInfo mCourseInfo;//课程信息
    private VideoBean videoBean;
    /**
     * One request object is reused by every save; savePaly overwrites all its fields before each
     * send.
     */
    private SaveProgress PlayModel = new SaveProgress();
    private MyTask mMyTask;//定时保存进度
    /**
     * In seconds: onPlayStart multiplies it by 1000 before seeking.
     */
    private int mLaststudytime;//上次学习进度
    private int fastForwardPos = 0;//快进的位置
    private String mPkey;
    private String mVid = "";//播放地址
    private String coursewareid = "";
    private String courwarestudytime = "";//课件播出时长
    /**
     * Stays true until the first onPlayStart of a lesson has done its one resume seek; reset on
     * every lesson change or source switch.
     */
    private boolean isFirst = true;
    /**
     * A single Timer for the activity's life; after onDestroy cancels it, no task can be scheduled
     * on it.
     */
    private Timer timer = new Timer();
    public String mHomeList = "";//首页跳转
    /**
     * Passed to play from the lesson reply; true when opened from the home list or after a lesson
     * is clicked.
     */
    private boolean isNowPlay = false;//是否立即播放

    private boolean isTabList = false;

    public boolean request = false;
    public AlertHelper alertHelper = new AlertHelper(this);

    private boolean isClick = false;
    private List<CourseInfo> mLesson_list;//课件信息集合
    private int Current_postion;//课件位置
    /**
     * In seconds, as set by setTime; 0 when the lesson reports no length.
     */
    private int video_dutation = 0;//获取视频总时长
    private boolean mIsVideo;//是否是视频
    private int mIfwaitcourse;
    /**
     * Returned as the result code on back navigation; 100 when the intent carries no type.
     */
    private int mType = 100;
    private int mStayTimeDuration; // 留存时间
    /**
     * Becomes positive only after a savePaly call, which is what lets onDestroy send a final save.
     */
    private int mWatchTimeDuration = 0;//观看时长
    /**
     * Watch time carried over from earlier sources of the same lesson, so switching between video
     * and audio does not lose it.
     */
    private int current_time = 0;//每次播放的时间
    /**
     * Identifies one viewing session in every save; replaced whenever a new lesson starts.
     */
    private String guid = UUID.randomUUID().toString();
    /**
     * Sent as 0 until the server confirms a save for this session, then 1.
     */
    private int studetailcount = 0;
    private int postion = 0;
    private String classId = "";//如果是采购课程的头部id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved support fragment state stops old fragments from being restored, so
        // the one added by addFragment is the only fragment in fl_tab.
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsy_play_tab);
        ButterKnife.bind(this);
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("CourseInfo");
        // For a course whose file type is "1", its own id also serves as the class id sent with
        // each save.
        if (mCourseInfo != null && "1".equals(mCourseInfo.getFileType())) {
            classId = mCourseInfo.getId();
        }
        mType = getIntent().getIntExtra("type", 100);
        mHomeList = getIntent().getStringExtra("home_list");
        if (!StringUtils.isEmpty(mHomeList) && mHomeList.equals("home_list")) {
            isNowPlay = true;
        }
        // Sets a first source guess; setVid recomputes mVid from the lesson info once it arrives.
        if (mCourseInfo != null) {
            if (mIsVideo) {
                mVid = mCourseInfo.getTeachervideo();
                if (StringUtils.isEmpty(mVid)) {
                    mVid = mCourseInfo.getAudio_url();
                }
            } else {
                mVid = mCourseInfo.getAudio_url();
                if (StringUtils.isEmpty(mVid)) {
                    mVid = mCourseInfo.getTeachervideo();
                }
            }
            if ("1".equals(mCourseInfo.getFileType())) {
                coursewareid = mCourseInfo.getId();
            } else {
                coursewareid = mCourseInfo.getCoursewareid();
            }
            mIfwaitcourse = mCourseInfo.getIfwaitcourse();
            // Needs the duration early so onPlayStart can decide whether to resume.
            setTime(mCourseInfo);
        }
        // The loading dialog stays up until a lesson-info request answers, either way.
        showLoading();
        // Must run after ButterKnife.bind, because initView uses navMainTop.
        addFragment();

    }

    /**
     * Loads the full details of the current lesson and, on success, makes the first returned
     * course current, refreshes the fragment and title, builds the source and starts the player.
     */
    private void getLessonInfo() {
        if (mCourseInfo == null) return;
        // A local copy, so the fallback to the course id does not overwrite the field; the success
        // path sets the field from the reply instead.
        String coursewareid = this.coursewareid;
        if (StringUtils.isEmpty(coursewareid)) {//可能一些情况下找不到有用的coursewareid
            coursewareid = mCourseInfo.getId();
        }
        HttpServiceManagerLesson.getLessonInfo(coursewareid, new HttpCallback<LessonInfo>() {
            @Override
            public void success(LessonInfo lessonInfo) {
                // The reply may come after the screen was left.
                if (isDestroyed()) {
                    return;
                }
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                // Any reply without a success code or without data leaves the current lesson and
                // the player as they were.
                if (lessonInfo != null && lessonInfo.isCode()) {
                    List<CourseInfo> courseInfos = lessonInfo.getData();
                    if (courseInfos != null && courseInfos.size() > 0) {
                        CourseInfo mCourseInfo = courseInfos.get(0);
                        if (mCourseInfo == null) return;
                        GSVPlayTabActivity.this.mCourseInfo = mCourseInfo;
                        if (mFrgGSYPlayDetail != null) {
                            mFrgGSYPlayDetail.getLessonTeacher(mCourseInfo, postion, true);
                        }
                        if (mCourseInfo != null) {
                            navMainTop.setTitleName(mCourseInfo.getName());
                            GSVPlayTabActivity.this.coursewareid = mCourseInfo.getId();//避免coursewareid为空，找不到有效的记录
                            // setVid has to run before play, since play returns early while
                            // videoBean is null.
                            setVid(mCourseInfo);
                            play(isNowPlay);
                        }
                    }
                }
            }

            // A failed request only closes the loading dialog; the previous source keeps playing.
            @Override
            public void fail(HttpError error) {
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
            }
        });
    }

    /**
     * Chooses between the lesson's video and audio from the stored preference and the fragment's
     * toggle label, and sets mVid and videoBean's type (0 video, 1 audio).
     */
    private void setVid(CourseInfo mCourseInfo) {
        // The preference defaults to video when it has never been saved.
        mIsVideo = (boolean) SharedPreferencesUtil.getData(this, BiConstant.PLAY_TYPE_IS_VIDEO, true);

        String video = mCourseInfo.getTeachervideo();
        String audio = mCourseInfo.getAudio_url();
        String cover = MyApplication.getBaseImgUrl() + mCourseInfo.getImagephoto();
        // Both URLs and the cover image are built by prefixing the base address to the relative
        // paths from the lesson.
        videoBean = new VideoBean(0, MyApplication.getBaseImgUrl() + video, MyApplication.getBaseImgUrl() + audio, mCourseInfo.getName(), cover);

        // Relies on mFrgGSYPlayDetail, which addFragment creates in onCreate before any lesson
        // request can answer.
        if (mIsVideo && mFrgGSYPlayDetail.playing_tv != null) {
            // The label offers the other mode: "听课" while in video mode, "看课" while in audio mode.
            mFrgGSYPlayDetail.playing_tv.setText("听课");
        } else if (!mIsVideo && mFrgGSYPlayDetail.playing_tv != null) {
            mFrgGSYPlayDetail.playing_tv.setText("看课");
        }
        // With both sources present the label decides; with only one, that one is used whatever
        // the preference says.
        if (!StringUtils.isEmpty(video) && !StringUtils.isEmpty(audio)) {//视频和音频都存在
            if (mFrgGSYPlayDetail.playing_tv != null && "看课".equals(mFrgGSYPlayDetail.playing_tv.getText().toString())) {//看课就是音频了
                mpCover.setVisibility(View.VISIBLE);
                mVid = mCourseInfo.getAudio_url();
                videoBean.setType(1);
            } else {
                videoBean.setType(0);
                mVid = mCourseInfo.getTeachervideo();
            }
        } else if (!StringUtils.isEmpty(video)) {//视频
            mVid = mCourseInfo.getTeachervideo();
            videoBean.setType(0);
        } else if (!StringUtils.isEmpty(audio)) {//音频
            mVid = mCourseInfo.getAudio_url();
            videoBean.setType(1);
        }
        // mVid is relative until this line; here it becomes the full address.
        mVid = MyApplication.getBaseImgUrl() + mVid;
    }

    /**
     * Sends the current progress to the server; called from MyTask on the Timer's background
     * thread and once more from onDestroy.
     */
    public void savePaly() {
        mStayTimeDuration = getStayTimeDuration();
        Log.i("szdsfsf", "" + mStayTimeDuration);
        // Total watch time is the player's own count plus what was carried over from earlier
        // source switches.
        mWatchTimeDuration = getWatchTimeDuration() + current_time;
        Log.i("szdsfsf", "" + mWatchTimeDuration);
        int currentPosition = getCurrentPosition();
        Log.i("观看时间", "" + mStayTimeDuration);
        Log.i("当前播放进度", "" + currentPosition);

        PlayModel.setClassid(classId);//采购课程的id
        PlayModel.setPkey(mPkey);
        PlayModel.setStudentid(UserSession.getInstance().getUser().getStudentId());
        // Milliseconds become whole seconds, for example 125400 ms becomes "125".
        PlayModel.setTime(String.valueOf(currentPosition / 1000));//播放的时间，单位：秒
        PlayModel.setStudytime(String.valueOf(currentPosition / 1000));//学习进度
        PlayModel.setVideoDuration(mCourseInfo.getRealduration());//视频总时长
        PlayModel.setCoursewareid(coursewareid);//视频ID
        PlayModel.setCurrentID(guid);//随机生成
        PlayModel.setTimestamp("" + mWatchTimeDuration);//获取观看的时长
        PlayModel.setAccountid(UserSession.getInstance().getUser().getAccountId());
        PlayModel.setCourwarestudytime("" + mCourseInfo.getStudytime());
        PlayModel.setCoursewarename(mCourseInfo.getName());
        PlayModel.setStudetailcount("" + studetailcount);
        HttpServiceManagerLesson.saveVideoProgress(PlayModel, new HttpCallback<SaveResult>() {
            @Override
            public void success(SaveResult result) {
                Log.i("保存进度", result.toString());

                // A confirmed save marks this session as recorded, so later saves in the same
                // session send a count of 1.
                if ((result != null) & result.isCode()) {
                    if (result.getData() != null && result.getData().isCode()) {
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
     * Stores the record key and last study time (in seconds) that onPlayStart uses to resume. The
     * request is asynchronous; until it answers, the earlier lesson's are cleared.
     */
    private void getRecord() {
        mPkey = null;
        mLaststudytime = 0;
        HttpServiceManagerLesson.getLastRecord(coursewareid, UserSession.getInstance().getUser().getStudentId(), mCourseInfo.getStudytime
                (), new HttpCallback<LastPlayinfo>() {
            @Override
            public void success(LastPlayinfo lastRecord) {
                if (lastRecord != null && lastRecord.isCode()) {
                    if (lastRecord.getData() != null) {
                        // These values are used only when onPlayStart next runs with isFirst set,
                        // so a late reply does not move playback that has already started.
                        GSVPlayTabActivity.this.mPkey = lastRecord.getData().getPkey();
                        GSVPlayTabActivity.this.mLaststudytime = lastRecord.getData().getLastPlayInfo().getLaststudytime();
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                // No record for this lesson: nothing to resume, and no earlier lesson's key.
                GSVPlayTabActivity.this.mPkey = null;
                GSVPlayTabActivity.this.mLaststudytime = 0;
            }
        });
    }

    //添加待学
    public void addWithStudy() {
        HttpServiceManagerLesson.addWithStudy(UserSession.getInstance().getUser().getStudentId(), coursewareid, new HttpCallback<InsertStudyGet>
                () {
            @Override
            public void success(InsertStudyGet insertStudyGet) {
                if (isDestroyed()) {
                    return;
                }
                if (insertStudyGet != null && insertStudyGet.isCode() && insertStudyGet.getData() != null
                        && insertStudyGet.getData().isResult()) {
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
     * Creates the detail fragment and wires its callbacks before adding it to the tab container.
     */
    private void addFragment() {
        initView();
        mFrgGSYPlayDetail = new FrgGSYPlayDetail();
        // The lesson listener is set through a static method, while the voice listener goes to
        // this fragment instance.
        FrgGSYPlayDetail.setListener(mListener);
        mFrgGSYPlayDetail.setOnVideoVoiceListener(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_tab, mFrgGSYPlayDetail, "mFrgPlayDetail");
        // Allowing state loss lets the commit go through even if the activity state was already
        // saved.
        fragmentTransaction.commitAllowingStateLoss();

        // Sizes the player area to a 16:9 height for the screen.
        PolyvScreenUtils.generateHeight16_9(GSVPlayTabActivity.this);
    }

    /**
     * Advances to the next lesson and wraps at the end: with 3 lessons and position 2, the index
     * becomes 3, which is not below 3, so lesson 0 plays; with no list the method returns without
     * changing the lesson.
     */
    private void setNextVideo() {
        Current_postion++;
        if (mLesson_list != null && mLesson_list.size() > 0 && mLesson_list.size() > Current_postion) {
            mCourseInfo = mLesson_list.get(Current_postion);
        } else {
            if (mLesson_list != null) {
                Current_postion = 0;
                mCourseInfo = mLesson_list.get(Current_postion);
            } else {
                return;
            }
        }
        // Resetting isFirst makes the next onPlayStart seek to the record fetched for the new
        // lesson.
        isFirst = true;
        coursewareid = mCourseInfo.getId();
        setTime(mCourseInfo);
        getRecord();
        getLessonInfo();
        // Keeps the fragment's highlighted item in step with the new position.
        if (mFrgGSYPlayDetail != null) mFrgGSYPlayDetail.setNextVideo(Current_postion);
    }

    /**
     * Routes the top bar's back and right clicks to this activity.
     */
    private void initView() {
        navMainTop.setNavigationTopListener(this);
    }


    @Override
    public void onPlayStart() {
        super.onPlayStart();
        Log.i("aefasfa", "开始");
        // The cover image stays over the player area while audio plays.
        if (mFrgGSYPlayDetail.playing_tv != null && "看课".equals(mFrgGSYPlayDetail.playing_tv.getText().toString())) {
            mpCover.setVisibility(View.VISIBLE);
        } else {
            mpCover.setVisibility(View.GONE);
        }
        // Resumes only when more than 30 seconds remain: with a length of 2700 s, a last time of
        // 600 seeks to 600000 ms, while 2690 is not below 2670 and starts from 0; with an unknown
        // length of 0 every lesson starts from 0.
        if (mLaststudytime < (video_dutation - 30)) {
            if (isFirst) {
                seekTo(mLaststudytime * 1000);
                isFirst = false;
            }
        } else {
            if (isFirst) {
                seekTo(0);
                isFirst = false;
            }
        }
        // A TimerTask cannot be scheduled twice, so each start cancels the old task and schedules
        // a fresh one, keeping one periodic save at a time.
        if (mMyTask != null) {
            mMyTask.cancel();
            mMyTask = new MyTask();
        } else {
            mMyTask = new MyTask();
        }
        timer.schedule(mMyTask, 20000, 20000);//延迟20秒执行，每隔20秒执行一次
    }

    /**
     * 播放完成，切换到下一个课件
     */
    @Override
    public void onPlayComplete() {
        // A finished lesson ends its session: new guid, counters cleared, then the next lesson
        // loads.
        super.onPlayComplete();
        guid = UUID.randomUUID().toString();
        studetailcount = 0;
        current_time = 0;
        setNextVideo();
    }

    /**
     * Does nothing until setVid has built a VideoBean; startNow controls whether playback begins
     * at once.
     */
    public void play(boolean startNow) {
        if (videoBean == null) {
            return;
        }
        if (mIfwaitcourse == 0) {
            addWithStudy();
        }
        initVideoPlayer(viewPlayer, videoBean, startNow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyTask != null) {
            mMyTask.cancel();
        }
        timer.cancel();
        if (mWatchTimeDuration > 0) {
            savePaly();
        }
    }

    /**
     * The overloads default the bit rate to automatic, start-now to false, the title to empty and
     * local-only to false.
     */
    public static Intent newIntent(Context context, PlayMode playMode, String value) {
        return newIntent(context, playMode, value, PolyvBitRate.ziDong.getNum());
    }

    public static Intent newIntent(Context context, PlayMode playMode, String value, int bitRate) {
        return newIntent(context, playMode, value, bitRate, false);
    }

    public static Intent newIntent(Context context, PlayMode playMode, String value, int bitRate, boolean isStartNow) {
        return newIntent(context, playMode, value, bitRate, "", isStartNow, false);
    }

    public static Intent newIntent(Context context, PlayMode playMode, String value, int bitRate, String title, boolean isStartNow, boolean
            isMustFromLocal) {
        Intent intent = new Intent(context, GSVPlayTabActivity.class);
        // The play mode travels as its numeric code; PlayMode.getPlayMode turns it back.
        intent.putExtra("playMode", playMode.getCode());
        intent.putExtra("value", value);
        intent.putExtra("bitrate", bitRate);
        intent.putExtra("startNow", isStartNow);
        intent.putExtra("isMustFromLocal", isMustFromLocal);
        intent.putExtra("title", title);
        return intent;
    }

    public static void intentTo(Context context, PlayMode playMode, String value) {
        intentTo(context, playMode, value, PolyvBitRate.ziDong.getNum());
    }

    public static void intentTo(Context context, PlayMode playMode, String value, int bitRate) {
        intentTo(context, playMode, value, bitRate, false);
    }

    public static void intentTo(Context context, PlayMode playMode, String value, int bitRate, boolean isStartNow) {
        intentTo(context, playMode, value, bitRate, isStartNow, false);
    }

    public static void intentTo(Context context, PlayMode playMode, String value, int bitRate, boolean isStartNow, boolean isMustFromLocal) {
        context.startActivity(newIntent(context, playMode, value, bitRate, "", isStartNow, isMustFromLocal));
    }

    //返回时，把类型作为结果码传给上级
    @Override
    public void backClick() {
        // Reports the type from the opening intent to the caller as the result code.
        setResult(mType);
        finish();
    }

    @Override
    public void rightClick(View v) {

    }

    @Override
    public void updateVid(int pos, String videoId) {
        {
            // Banks the watch time of the source being left, so the next savePaly includes it.
            current_time = getWatchTimeDuration() + current_time;
            studetailcount = 0;
            // The label shown before the switch is stored as the new preference: "看课" saves audio
            // mode, anything else saves video mode.
            if (mFrgGSYPlayDetail.playing_tv != null && "看课".equals(mFrgGSYPlayDetail.playing_tv.getText().toString())) {
                SharedPreferencesUtil.saveData(this, BiConstant.PLAY_TYPE_IS_VIDEO, false);
            } else {
                SharedPreferencesUtil.saveData(this, BiConstant.PLAY_TYPE_IS_VIDEO, true);
            }
            // Turning the current position into seconds makes the next onPlayStart resume at the
            // same point.
            mLaststudytime = getCurrentPosition() / 1000;
            isFirst = true;
            mVid = MyApplication.getBaseImgUrl() + mVid;
            if (videoBean != null) {
                if (pos == 0) {
                    videoBean.setType(0);
                } else {
                    videoBean.setType(1);
                }
                play(true);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The top bar is hidden in landscape so the player can use the full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            navMainTop.setVisibility(View.VISIBLE);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            navMainTop.setVisibility(View.GONE);
        }
    }

    //获取视频总时长
    private void setTime(CourseInfo mCourseInfo) {
        int gradeDuration = mCourseInfo.getDuration();
        String study = mCourseInfo.getRealduration();
        if (gradeDuration == 0 && StringUtils.isEmpty(study)) {//如果没有返回视频时长
            video_dutation = 0;
        } else {
            if (gradeDuration > 0) {
                video_dutation = gradeDuration * 60;
            } else if (!StringUtils.isEmpty(study)) {
                video_dutation = (int) DateUtil.getSecond(study);
            } else {
                video_dutation = 0;
            }
        }
    }

    @Override
    public void showLoading(){
        // Recreates the helper if it has been cleared, so the dialog can always be shown.
        if (alertHelper != null) {
            alertHelper.showCancelLoading();
        } else {
            alertHelper = new AlertHelper(this);
            alertHelper.showCancelLoading();
        }
    }
    /**
     * Runs on the Timer's thread, separate from the main thread, every 20 seconds after a
     * 20-second delay.
     */
    class MyTask extends TimerTask {
        public void run() {
            savePaly();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the same result code as the top bar's back button.
        setResult(mType);
        finish();
    }

    /**
     * Receives lesson choices from the detail fragment; both callbacks make the chosen lesson
     * current and start the record and lesson-info requests.
     */
    private OnPlayListTabListener mListener = new OnPlayListTabListener() {
        @Override
        public void playClick(CourseInfo course, View fl_progress, List<CourseInfo> courseInfos, int postion, boolean request) {
            guid = UUID.randomUUID().toString();
            studetailcount = 0;
            current_time = 0;//每次播放的时间
            Current_postion = postion;
            GSVPlayTabActivity.this.isFirst = true;
            GSVPlayTabActivity.this.isNowPlay = true;
            GSVPlayTabActivity.this.coursewareid = course.getId();
            mLesson_list = courseInfos;
            mCourseInfo = course;
            getRecord();
            setTime(course);
            getLessonInfo();
        }

        @Override
        public void playingVideo(CourseInfo course, List<CourseInfo> courseInfos, int postion) {
            setTime(course);
            mCourseInfo = course;
            mLesson_list = courseInfos;
            Current_postion = postion;
            GSVPlayTabActivity.this.coursewareid = course.getId();
            getRecord();
            getLessonInfo();
        }
    };

    /**
     * The screen orientations a caller can request, each carried in the intent as its code.
     */
    public enum PlayMode {

        landScape(3), portrait(4);

        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for any code other than 3 or 4.
         */
        public static PlayMode getPlayMode(int code){
            switch (code){
                case 3:
                    return landScape;
                case 4:
                    return portrait;
            }
            return null;
        }
    }
}
