// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.base.GSYVideoView, the playing part of the player
// view (the library is not available); written from the app's calls. Plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnora.gsvvideoplayer.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;

/**
 * A FrameLayout that inflates {@link #getLayoutId()}, shows the picture in the view with id gsy_surface_container
 * and plays one url through a MediaPlayer.
 * <p>
 * States: NORMAL (set up, nothing loaded) → PREPAREING (startPlayLogic) → PLAYING ⇄ PAUSE, PLAYING ⇄
 * PLAYING_BUFFERING_START, then AUTO_COMPLETE at the end or ERROR when the media fails; release() or setUp() go back
 * to NORMAL. Each change calls the matching changeUiTo... method. While PLAYING (or buffering) a progress tick goes
 * to the GSYVideoProgressListener right away and then every second of the main looper's clock.
 * <p>
 * The last known position stays readable after pause, completion (it is then the duration) and release().
 * All methods are for the main thread, except getCurrentPositionWhenPlaying() and getDuration().
 */
public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** ms between two progress ticks. */
    private static final int PROGRESS_INTERVAL = 1000;

    protected volatile int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected String mUrl = "";
    protected String mTitle = "";

    protected VideoAllCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mGSYVideoProgressListener;

    private volatile MediaPlayer mMediaPlayer;
    private volatile int mCurrentPosition;
    private volatile int mDuration;
    private int mBufferPoint;
    private long mSeekOnStart;
    /** The host paused while the media was still preparing: stay paused once prepared. */
    private boolean mPauseBeforePrepared;

    private SurfaceHolder mSurfaceHolder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Engine mEngine = new Engine();

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (!isPlayingState()) {
                return;
            }
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
            setProgressAndTime(progress, mBufferPoint, position, duration);
            if (mGSYVideoProgressListener != null) {
                mGSYVideoProgressListener.onProgress(progress, mBufferPoint, position, duration);
            }
            // The listener may have paused, released or restarted the player.
            mHandler.removeCallbacks(this);
            if (isPlayingState()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = Boolean.TRUE.equals(fullFlag);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        ViewGroup surfaceContainer = (ViewGroup) findViewById(R.id.gsy_surface_container);
        if (surfaceContainer != null) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(mEngine);
            surfaceContainer.addView(surfaceView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The layout inflated into this view. */
    public abstract int getLayoutId();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    /** Shows a position; called on every tick and after a seek. */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
    }

    /**
     * Takes a new url and title. Any media of this player is released and the player returns to NORMAL.
     * The stand-in caches nothing, so cacheWithPlay and cachePath have no effect; the UI always follows the state,
     * whatever changeState says.
     *
     * @return true
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        releaseEngine();
        mUrl = url == null ? "" : url;
        mTitle = title == null ? "" : title;
        mCurrentPosition = 0;
        mDuration = 0;
        mBufferPoint = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Loads the url and starts playing once it is prepared (at the position given to setSeekOnStart, if any). */
    public void startPlayLogic() {
        releaseEngine();
        GSYVideoManager.instance().setCurrentPlayer(this);
        mCurrentPosition = 0;
        mDuration = 0;
        mBufferPoint = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mEngine);
        mediaPlayer.setOnCompletionListener(mEngine);
        mediaPlayer.setOnErrorListener(mEngine);
        mediaPlayer.setOnInfoListener(mEngine);
        mediaPlayer.setOnBufferingUpdateListener(mEngine);
        mMediaPlayer = mediaPlayer;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            mediaPlayer.setDataSource(mUrl);
            if (mSurfaceHolder != null) {
                mediaPlayer.setDisplay(mSurfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            playError();
        }
    }

    /** The position (ms) the next startPlayLogic starts at. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Moves to msec; only while playing or paused. */
    public void seekTo(long msec) {
        MediaPlayer mediaPlayer = mMediaPlayer;
        if (mediaPlayer == null || !(isPlayingState() || mCurrentState == CURRENT_STATE_PAUSE)) {
            return;
        }
        mediaPlayer.seekTo((int) msec);
        mCurrentPosition = (int) msec;
        int duration = getDuration();
        setProgressAndTime(duration > 0 ? (int) (msec * 100 / duration) : 0, mBufferPoint, (int) msec, duration);
    }

    /** Position in ms: live while playing, else the last known one (also after release). Any thread. */
    public int getCurrentPositionWhenPlaying() {
        MediaPlayer mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null && isPlayingState()) {
            try {
                mCurrentPosition = mediaPlayer.getCurrentPosition();
            } catch (RuntimeException e) {
                // released meanwhile: keep the last known position
            }
        }
        return mCurrentPosition;
    }

    /** Length of the media in ms, 0 until prepared. Any thread. */
    public int getDuration() {
        return mDuration;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The player in use; the stand-in goes fullscreen with this same view. */
    public GSYVideoView getCurrentPlayer() {
        return this;
    }

    /** The host is paused: pause the media (no click callback). */
    public void onVideoPause() {
        if (isPlayingState()) {
            pauseEngine();
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
    }

    /** The host is back: play on if paused; seek = go back to the position saved at the pause first. */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            resumeEngine(seek);
        }
    }

    /** Stops and frees the media; the player returns to NORMAL and can be started again. */
    public void release() {
        releaseEngine();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** The start button: start, pause or resume, with the matching click callback. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                }
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                pauseEngine();
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                    }
                }
                break;
            case CURRENT_STATE_PAUSE:
                resumeEngine(false);
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** The cover: starts from NORMAL, otherwise acts as the start button. */
    protected void clickStartThumb() {
        if (mCurrentState == CURRENT_STATE_NORMAL) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartThumb(mUrl, mTitle, this);
            }
            startPlayLogic();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            clickStartIcon();
        }
    }

    /** Re-applies the UI of the current state (after fullscreen or lock changes). */
    protected void applyUiForState() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                changeUiToNormal();
                break;
        }
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        if (isPlayingState()) {
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        } else {
            mHandler.removeCallbacks(mProgressTask);
        }
        applyUiForState();
    }

    private boolean isPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    private void pauseEngine() {
        MediaPlayer mediaPlayer = mMediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        getCurrentPositionWhenPlaying();
        mediaPlayer.pause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    private void resumeEngine(boolean seek) {
        MediaPlayer mediaPlayer = mMediaPlayer;
        if (mediaPlayer == null) {
            return;
        }
        if (seek) {
            mediaPlayer.seekTo(mCurrentPosition);
        }
        mediaPlayer.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    private void releaseEngine() {
        getCurrentPositionWhenPlaying();
        mHandler.removeCallbacks(mProgressTask);
        mPauseBeforePrepared = false;
        MediaPlayer mediaPlayer = mMediaPlayer;
        mMediaPlayer = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        GSYVideoManager.instance().clearCurrentPlayer(this);
    }

    private void playError() {
        releaseEngine();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    /** Receives the MediaPlayer's and the surface's events (main thread); stale players are ignored. */
    private class Engine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
            SurfaceHolder.Callback {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mMediaPlayer || mCurrentState != CURRENT_STATE_PREPAREING) {
                return;
            }
            mDuration = mp.getDuration();
            if (mSeekOnStart > 0) {
                mp.seekTo((int) mSeekOnStart);
                mCurrentPosition = (int) mSeekOnStart;
                mSeekOnStart = 0;
            }
            if (mPauseBeforePrepared) {
                mPauseBeforePrepared = false;
                setStateAndUi(CURRENT_STATE_PAUSE);
            } else {
                mp.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPrepared(mUrl, mTitle, GSYVideoView.this);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mMediaPlayer || !isPlayingState()) {
                return;
            }
            mCurrentPosition = mDuration;
            setProgressAndTime(100, mBufferPoint, mDuration, mDuration);
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onAutoComplete(mUrl, mTitle, GSYVideoView.this);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp == mMediaPlayer) {
                playError();
            }
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                    && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
            return false;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mp == mMediaPlayer) {
                mBufferPoint = percent;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            MediaPlayer mediaPlayer = mMediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            MediaPlayer mediaPlayer = mMediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    }
}
