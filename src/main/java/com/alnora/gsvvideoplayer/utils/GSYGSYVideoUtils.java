/*
 * Drives a SelfStandardGSYVideoPlayer through a list of VideoBean entries and tracks playback
 * time. init configures the player with a cover image, fullscreen and lock handling, and registers
 * this object as the library's callback. State moves between COMPLETE, PLAYING and PAUSE: the
 * progress listener detects starts and resumes, and library click and completion callbacks detect
 * pauses and completions. Each change is reported to the optional VideoPlayStateListener. A Timer
 * counts seconds from each start until completion. The Activity lifecycle methods are no-ops until
 * init has succeeded.
 */
package com.alnora.gsvvideoplayer.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnora.gsvvideoplayer.definterface.GSYVideoActivityListener;
import com.alnora.gsvvideoplayer.definterface.VideoPlayStateListener;
import com.alnora.gsvvideoplayer.model.VideoBean;
import com.alnora.gsvvideoplayer.view.SelfStandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GSYGSYVideoUtils extends GSYSampleCallBack implements GSYVideoActivityListener {
	/**
	 * Compared against VideoBean.getType(); the first bean's type fixes the mode for the whole
	 * list.
	 */
	private static final int PLAY_MODE_VIDEO = 0;
	private static final int PLAY_MODE_AUDIO = 1;

	private int initDefaultImageRes;
	private boolean canPlayBackgroud;

	private List<VideoBean> videoBeans;
	private int currentOrder;
	private int playType;

	private Activity activity;
	private ImageView coverImg;
	private ImageView mp3CoverImg;
	
	private SelfStandardGSYVideoPlayer detailPlayer;
	private OrientationUtils orientationUtils;

	private boolean isPause;
	private boolean isPlay;
	private boolean autoPlayNext;
	private boolean isInit;

	/**
	 * COMPLETE doubles as "not started yet". The next progress tick from COMPLETE counts as a new
	 * start, and one from PAUSE counts as a resume.
	 */
	private volatile int playState;
	private final static int PLAYING = 1;
	private final static int PAUSE = 2;
	private final static int COMPLETE = 0;

	/**
	 * Seconds, updated on the Timer thread and reset at each playback start; volatile, as other
	 * threads read them.
	 */
	private volatile int watchTimeDuration = 0;
	private volatile int stayTimeDuration = 0;
	private TimerTask timeTask;
	private Timer timer;

	private VideoPlayStateListener stateListener;

	public void setInitDefaultImageRes(int res) {
		this.initDefaultImageRes = res;
	}

	/**
	 * Returns without setting isInit when the list is empty or the first bean has no usable URL,
	 * which leaves every lifecycle method inert.
	 */
	public void init(Activity activity, SelfStandardGSYVideoPlayer player, List<VideoBean> beans, boolean autoPlay) {
		if(null == beans || beans.size() == 0) return;
		videoBeans = beans;
		VideoBean bean = beans.get(0);
		currentOrder = 0;
		String title = bean.getTitle();
		String coverStr = bean.getCoverUrl();
		playType = bean.getType();
		String url = getUrl(bean);
		if(null == url || "".equals(url)) return;
		this.activity = activity;
		this.detailPlayer = player;
		orientationUtils = new OrientationUtils(this.activity, detailPlayer);
		// Rotation stays off until onPrepared enables it, so the player does not rotate before it
		// has a video.
		orientationUtils.setEnable(false);
		coverImg = new ImageView(this.activity);
		coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// initDefaultImageRes is read here, so setInitDefaultImageRes must be called before init
		// to take effect.
		Glide.with(this.activity).load(coverStr).error(initDefaultImageRes).into(coverImg);
		new GSYVideoOptionBuilder()
				.setThumbImageView(coverImg)
				.setIsTouchWiget(true)
				.setRotateViewAuto(false)
				.setLockLand(false)
				.setAutoFullWithSize(true)
				.setShowFullAnimation(false)
				.setNeedLockFull(true)
				.setUrl(url)
				.setCacheWithPlay(false)
				.setVideoTitle(null == title ? "" : title)
				.setVideoAllCallBack(this)
				.setLockClickListener(new LockClickListener() {
					@Override
					public void onClick(View view, boolean lock) {
						if (orientationUtils != null) {
							orientationUtils.setEnable(!lock);
						}
					}
				}).build(detailPlayer);
		detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orientationUtils.resolveByClick();
				detailPlayer.startWindowFullscreen(GSYGSYVideoUtils.this.activity, true, true);
			}
		});
		detailPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
			@Override
			public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
				// Progress callbacks are the only signal that playback has actually begun or
				// resumed, so the state machine advances here rather than on startPlayLogic.
				if (playState == COMPLETE) playStart();
				if (playState == PAUSE) playResume();
			}
		});
		isInit = true;
		// Clears the previous session's timer and counters, so the next progress tick starts a
		// fresh count.
		stopTimer();
		playState = COMPLETE;
		watchTimeDuration = 0;
		stayTimeDuration = 0;
		if(autoPlay) detailPlayer.startPlayLogic();
		try {
			// The cover view is shown only in audio mode. Any failure to cast or load it is logged
			// and ignored, so init still completes.
			mp3CoverImg = (ImageView) detailPlayer.getCoverImg();
			if(playType == PLAY_MODE_AUDIO) {
				mp3CoverImg.setVisibility(View.VISIBLE);
				Glide.with(this.activity).load(coverStr).error(initDefaultImageRes).into(mp3CoverImg);
			} else {
				mp3CoverImg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Activity activity, SelfStandardGSYVideoPlayer player, VideoBean bean, boolean autoPlay) {
		List<VideoBean> beans = new ArrayList<>();
		beans.add(bean);
		init(activity, player, beans, autoPlay);
	}

	/**
	 * A fresh TimerTask and Timer are needed each time. A java.util.TimerTask cannot be scheduled
	 * twice, and a cancelled Timer accepts no new tasks.
	 */
	private void initTimer() {
		watchTimeDuration = 0;
		stayTimeDuration = 0;
		stopTimer();
		timeTask = new TimerTask() {
			@Override
			public void run() {
				stayTimeDuration += 1;
				// Ticks every second. For example, 10 ticks with 3 of them in PAUSE give
				// stayTimeDuration 10 and watchTimeDuration 7.
				if(isPlaying()) watchTimeDuration += 1;
			}
		};
		timer = new Timer();
	}

	/**
	 * Requires initTimer first, or timer is null. The first tick comes one second after the start.
	 */
	private void startTimer() {
		watchTimeDuration = 0;
		stayTimeDuration = 0;
		timer.schedule(timeTask, 1000, 1000);
	}

	private void stopTimer() {
		if(null != timer) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	private boolean isPlaying() {
		return playState == PLAYING;
	}

	private void playStart() {
		// Guards against a second start creating a new timer and resetting the counters mid-play.
		if(playState == PLAYING) return;
		playState = PLAYING;
		if(null != stateListener) stateListener.onPlayStart();
		initTimer();
		startTimer();
	}

	private void playPause() {
		playState = PAUSE;
		if(null != stateListener) stateListener.onPlayPause();
	}

	private void playResume() {
		playState = PLAYING;
		if(null != stateListener) stateListener.onPlayResume();
	}

	private void playComplete() {
		playState = COMPLETE;
		if(null != stateListener) stateListener.onPlayComplete();
		stopTimer();
	}

	/**
	 * Does nothing at the last entry. currentOrder is advanced before the URL check, so skipped
	 * entries are consumed as well.
	 */
	public void playNext() {
		if(!isInit) return;
		if(null == videoBeans) return;
		if(videoBeans.size() == currentOrder + 1) return;
		int order = ++currentOrder;
		VideoBean bean = videoBeans.get(order);
		String title = bean.getTitle();
		String url = getUrl(bean);
		if(null == url || "".equals(url)) {
			// skip entries without a playable url
			playNext();
			return;
		}
		// Resetting to COMPLETE makes the new item's first progress tick call playStart, which
		// restarts the timer. No onPlayComplete is sent for the item being left.
		playState = COMPLETE;
		stopTimer();
		detailPlayer.setUp(url, false, null, title, false);
		detailPlayer.startPlayLogic();
	}
	
	/**
	 * Uses the list's playType, not the bean's own. In audio mode the audio URL is taken only for
	 * bean types 1 or 2, otherwise falling back to the video URL; video mode prefers the video URL
	 * and falls back to audio.
	 */
	private String getUrl(VideoBean bean) {
		String url = "";
		if(playType == PLAY_MODE_AUDIO) {
			if(bean.getType() == 2 || bean.getType() == 1) {
				url = bean.getAudioUrl();
			}
			if(null == url || "".equals(url)) url = bean.getVideoUrl();
		} else {
			url = bean.getVideoUrl();
			if(null == url || "".equals(url)) url = bean.getAudioUrl();
		}
		return url;
	}

	public void seekOnStart(long seekTime) {
		if(null == detailPlayer) return;
		detailPlayer.setSeekOnStart(seekTime);
	}
	
	public void seekTo(long seekTime) {
		if(null == detailPlayer) return;
		detailPlayer.seekTo(seekTime);
	}
	
	@Override
	public void onPrepared(String url, Object... objects) {
		// isPlay records that a player was prepared, which onDestroy and onConfigurationChanged
		// check.
		orientationUtils.setEnable(true);
		isPlay = true;
	}

	@Override
	public void onQuitFullscreen(String url, Object... objects) {
		//退出全屏先
		if (orientationUtils != null) {
			orientationUtils.backToProtVideo();
		}
	}

	@Override
	public void onClickStartIcon(String url, Object... objects) {

	}

	@Override
	public void onClickStartThumb(String url, Object... objects) {

	}

	@Override
	public void onAutoComplete(String url, Object... objects) {
		playComplete();
	}

	@Override
	public void onClickStop(String url, Object... objects) {
		playPause();
	}
	
	@Override
	public void onClickStopFullscreen(String url, Object... objects) {
		playPause();
	}

	@Override
	public void onClickResume(String url, Object... objects) {
		playResume();
	}
	
	@Override
	public void onClickResumeFullscreen(String url, Object... objects) {
		playResume();
	}

	@Override
	public void onBackPressed() {
		if(!isInit) return;
		if (orientationUtils != null) {
			orientationUtils.backToProtVideo();
		}
		// Leaves window fullscreen through the library's global manager for this Activity.
		GSYVideoManager.backFromWindowFull(activity);
	}

	/**
	 * Pauses through the global manager only. It skips the isInit check and does not change
	 * playState or notify the listener.
	 */
	public void pause() {
		GSYVideoManager.instance().pause();
	}

	@Override
	public void onPause() {
		if(!isInit) return;
		// With background play allowed, Activity pause and resume leave playback untouched.
		if(canPlayBackgroud) return;
		detailPlayer.getCurrentPlayer().onVideoPause();
		isPause = true;
		// Only PLAYING becomes PAUSE. Turning COMPLETE into PAUSE would make the next progress
		// tick report a resume instead of a start.
		if(playState == PLAYING) {
			playPause();
		}
	}

	@Override
	public void onResume() {
		if(!isInit) return;
		if(canPlayBackgroud) return;
		detailPlayer.getCurrentPlayer().onVideoResume(false);
		isPause = false;
		if(playState == PAUSE) {
			playResume();
		}
	}

	@Override
	public void onDestroy() {
		if(!isInit) return;
		// Whatever the play state (an Activity pause leaves it PAUSE), a player that was prepared
		// is released.
		if (isPlay) {
			detailPlayer.getCurrentPlayer().release();
		}
		if (orientationUtils != null)
			orientationUtils.releaseListener();
		stopTimer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(!isInit) return;
		// Configuration changes are forwarded only once a video has been prepared and while the
		// Activity is not paused.
		if(isPlay && !isPause) {
			detailPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
		}
	}

	public void setStateListener(VideoPlayStateListener listener) {
		stateListener = listener;
	}

	public void setCanPlayBackgroud(boolean canPlay) {
		this.canPlayBackgroud = canPlay;
	}

	/**
	 * Both getters return 0 until init has assigned the player.
	 */
	public int getCurrentPosition() {
		if(null == detailPlayer) return 0;
		return detailPlayer.getCurrentPositionWhenPlaying();
	}

	public int getDuration() {
		if(null == detailPlayer) return 0;
		return detailPlayer.getDuration();
	}

	public int getWatchTimeDuration() {
		return watchTimeDuration;
	}

	public int getStayTimeDuration() {
		return stayTimeDuration;
	}
}
