/*
 * Base activity that owns one player helper and routes playback commands, progress queries and
 * lifecycle events to it. The helper is created on the first initVideoPlayer call, with a default
 * image and this activity as its state listener. Most wrappers return early, or return 0, while
 * the helper is still null. The four play-state callbacks are empty hooks for subclasses. Resume
 * and pause are forwarded only after the single-bean overload has stored a bean of type 0.
 */
package com.torronex.chinaphysics.compound.gsyvideo.base;

import android.content.res.Configuration;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.alnora.gsvvideoplayer.definterface.VideoPlayStateListener;
import com.alnora.gsvvideoplayer.model.VideoBean;
import com.alnora.gsvvideoplayer.utils.GSYGSYVideoUtils;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频基类
 */
public abstract class GSYVideoPlayBaseActivity extends BiBaseActivity implements VideoPlayStateListener {

    /**
     * Created once and then reused; later initVideoPlayer calls re-initialise it with a new list
     * rather than replacing it.
     */
    private GSYGSYVideoUtils gsygsyVideoUtils;
    /**
     * Set only by the single-bean overload; the list overload leaves it as it was.
     */
    private VideoBean videoBean;

    /**
     * Wraps the bean in a one-item list and keeps it, so onResume and onPause can check its type.
     */
    public void initVideoPlayer(SelfStandardGSYVideoPlayer playerView, VideoBean videoBean, boolean isSpeak) {
        this.videoBean = videoBean;
        List<VideoBean> list = new ArrayList<>();
        list.add(videoBean);
        initVideoPlayer(playerView, list, isSpeak);
    }

    public void initVideoPlayer(SelfStandardGSYVideoPlayer playerView, List<VideoBean> list, boolean isSpeak) {
        // The null check keeps one helper per activity, so the default image and the listener are
        // set only once.
        if (gsygsyVideoUtils == null) {
            gsygsyVideoUtils = new GSYGSYVideoUtils();
            gsygsyVideoUtils.setInitDefaultImageRes(R.mipmap.img_default);
            gsygsyVideoUtils.setStateListener(this);
        }
        // Runs on every call, even when the helper already existed.
        gsygsyVideoUtils.init(this, playerView, list, isSpeak);

    }

    /**
     * 播放下一个
     */
    public void playNext() {
        if (gsygsyVideoUtils == null) {
            return;
        }
        gsygsyVideoUtils.playNext();
    }

    /**
     * 开始播放时跳转到指定位置
     */
    public void seekToStart(long position) {
        if (gsygsyVideoUtils == null) {
            return;
        }
        gsygsyVideoUtils.seekOnStart(position);
    }

    /**
     * 跳转到指定位置
     */
    public void seekTo(long position) {
        if (gsygsyVideoUtils == null) {
            return;
        }
        gsygsyVideoUtils.seekTo(position);
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayComplete() {

    }
    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayResume() {

    }

    /**
     * Calls the helper directly, so initVideoPlayer must have run first.
     */
    public void pause() {
        gsygsyVideoUtils.pause();
    }
    /**
     * Reaches the same helper method as seekToStart, but without the null check.
     */
    public void seekOnStart(long time) {
        gsygsyVideoUtils.seekOnStart(time);
    }
    /**
     * 获取观看时间
     */
    public int getWatchTimeDuration() {
        if (gsygsyVideoUtils == null) {
            return 0;
        }
        return gsygsyVideoUtils.getWatchTimeDuration();
    }

    /**
     * 获取停留时间
     */
    public int getStayTimeDuration() {
        if (gsygsyVideoUtils == null) {
            return 0;
        }
        return gsygsyVideoUtils.getStayTimeDuration();
    }

    /**
     * 获取当前播放进度
     */
    public int getCurrentPosition() {
        if (gsygsyVideoUtils == null) {
            return 0;
        }
        return gsygsyVideoUtils.getCurrentPosition();
    }

    /**
     * 获取当前播放总时长
     */
    public int getDuration() {
        if (gsygsyVideoUtils == null) {
            return 0;
        }
        return gsygsyVideoUtils.getDuration();
    }

    /******************************* 默认回调逻辑 **********************************/
    @Override
    public void onResume() {
        // Forwards only when a bean of type 0 was stored through the single-bean overload; the
        // helper is told before super runs.
        if (gsygsyVideoUtils != null && videoBean != null && videoBean.getType() == 0) {
            gsygsyVideoUtils.onResume();
        }
        super.onResume();
    }
    @Override
    public void onPause() {
        if (gsygsyVideoUtils != null && videoBean != null && videoBean.getType() == 0) {
            gsygsyVideoUtils.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unlike resume and pause, super runs first here and the helper is released afterwards.
        super.onDestroy();
        if (gsygsyVideoUtils != null) {
            gsygsyVideoUtils.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (gsygsyVideoUtils != null) {
            // The helper sees the back press first, and super.onBackPressed runs whatever the
            // helper did.
            gsygsyVideoUtils.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The helper receives the new configuration after the activity has handled it.
        if (gsygsyVideoUtils != null) {
            gsygsyVideoUtils.onConfigurationChanged(newConfig);
        }
    }

}
