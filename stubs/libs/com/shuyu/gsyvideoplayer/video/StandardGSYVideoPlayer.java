// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer, the player view with its
// controls (the library is not available); written from the app's calls.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnora.gsvvideoplayer.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.util.Locale;

/**
 * The player with its controls, looked up by id in the inflated layout (layout gsy_video_standard unless a subclass
 * overrides getLayoutId()): gsy_thumb (cover container; tap = start), gsy_start (play/pause), gsy_loading,
 * gsy_layout_top (gsy_back, gsy_title), gsy_layout_bottom (gsy_current, gsy_progress, gsy_total, gsy_fullscreen) and
 * gsy_lock (shown in fullscreen when the lock is wanted).
 * <p>
 * Fullscreen moves this same view onto the activity's content view (a blank view keeps its place) and back, so
 * listeners, callbacks and the media stay as they are.
 */
public class StandardGSYVideoPlayer extends GSYVideoView {
    protected ViewGroup mTopContainer;

    private ViewGroup mBottomContainer;
    private ViewGroup mThumbImageViewLayout;
    private View mThumbImageView;
    private ImageView mStartButton;
    private View mLoadingProgressBar;
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private TextView mCurrentTimeTextView;
    private TextView mTotalTimeTextView;
    private SeekBar mProgressBar;
    private ImageView mFullscreenButton;
    private ImageView mLockScreen;

    private boolean mTouchingProgressBar;
    private boolean mNeedLockFull;
    private boolean mLockCurScreen;
    private LockClickListener mLockClickListener;

    /** Where the view sat before fullscreen, and what fullscreen hid. */
    private ViewGroup mNormalParent;
    private View mNormalPlaceholder;
    private boolean mActionBarHidden;
    private boolean mStatusBarHidden;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initView();
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        initView();
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mTopContainer = (ViewGroup) findViewById(R.id.gsy_layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.gsy_layout_bottom);
        mThumbImageViewLayout = (ViewGroup) findViewById(R.id.gsy_thumb);
        mStartButton = (ImageView) findViewById(R.id.gsy_start);
        mLoadingProgressBar = findViewById(R.id.gsy_loading);
        mBackButton = (ImageView) findViewById(R.id.gsy_back);
        mTitleTextView = (TextView) findViewById(R.id.gsy_title);
        mCurrentTimeTextView = (TextView) findViewById(R.id.gsy_current);
        mTotalTimeTextView = (TextView) findViewById(R.id.gsy_total);
        mProgressBar = (SeekBar) findViewById(R.id.gsy_progress);
        mFullscreenButton = (ImageView) findViewById(R.id.gsy_fullscreen);
        mLockScreen = (ImageView) findViewById(R.id.gsy_lock);

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartThumb();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWindowFullscreen();
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(!mLockCurScreen);
            }
        });
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = false;
                seekTo((long) seekBar.getProgress() * getDuration() / 100);
            }
        });
        changeUiToNormal();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gsy_video_standard;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        boolean result = super.setUp(url, cacheWithPlay, cachePath, title, changeState);
        mTitleTextView.setText(mTitle);
        setProgressAndTime(0, 0, 0, 0);
        return result;
    }

    /** Puts view (the cover) into the cover container, replacing the previous one. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mThumbImageViewLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Whether the lock button shows in fullscreen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        applyUiForState();
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /**
     * Shows this player over the whole activity; when already fullscreen, goes back instead.
     *
     * @param actionBar hide the activity's action bar meanwhile
     * @param statusBar hide the status bar meanwhile
     * @return this player
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // When the player is already fullscreen, this stub goes back to the normal place and
        // returns this same view. GSYVideoPlayer builds a second player of the same class through
        // its (Context, Boolean) constructor, shows that player over the activity and returns it.
        if (mIfCurrentIsFullscreen) {
            exitWindowFullscreen();
            return this;
        }
        Activity activity = scanForActivity(context);
        ViewGroup parent = (ViewGroup) getParent();
        if (activity == null || parent == null) {
            return this;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int index = parent.indexOfChild(this);
        ViewGroup.LayoutParams params = getLayoutParams();
        parent.removeView(this);
        mNormalParent = parent;
        mNormalPlaceholder = new View(getContext());
        parent.addView(mNormalPlaceholder, index, params);
        // This stub only moves the view and never turns the screen. In GSYVideoPlayer, the new
        // fullscreen player turns the screen to landscape through its own OrientationUtils.
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the framework action bar from getActionBar() is hidden here. GSYVideoPlayer's
        // fullscreen helpers also hide the support action bar of an AppCompatActivity.
        mActionBarHidden = actionBar && activity.getActionBar() != null && activity.getActionBar().isShowing();
        if (mActionBarHidden) {
            activity.getActionBar().hide();
        }
        mStatusBarHidden = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        GSYVideoManager.instance().setFullscreenPlayer(this);
        applyUiForState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    /**
     * Puts the player back where it was before fullscreen (a lock is undone) and reports onQuitFullscreen.
     *
     * @return false if it was not in fullscreen
     */
    public boolean exitWindowFullscreen() {
        if (!mIfCurrentIsFullscreen) {
            return false;
        }
        if (mLockCurScreen) {
            setLocked(false);
        }
        Activity activity = scanForActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mNormalParent != null && mNormalPlaceholder != null) {
            int index = mNormalParent.indexOfChild(mNormalPlaceholder);
            ViewGroup.LayoutParams params = mNormalPlaceholder.getLayoutParams();
            mNormalParent.removeView(mNormalPlaceholder);
            mNormalParent.addView(this, index, params);
        }
        mNormalParent = null;
        mNormalPlaceholder = null;
        if (activity != null) {
            if (mActionBarHidden && activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
            if (mStatusBarHidden) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        mActionBarHidden = false;
        mStatusBarHidden = false;
        mIfCurrentIsFullscreen = false;
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        GSYVideoManager.instance().setFullscreenPlayer(null);
        applyUiForState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
        return true;
    }

    /** The host's configuration changed: landscape goes fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // This stub never uses orientationUtils. GSYVideoPlayer's version re-enables it when
        // leaving fullscreen on a portrait change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mIfCurrentIsFullscreen) {
            exitWindowFullscreen();
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void changeUiToNormal() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, false);
    }

    @Override
    protected void changeUiToPreparingShow() {
        showUi(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, false);
    }

    @Override
    protected void changeUiToPlayingShow() {
        showUi(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, true);
    }

    @Override
    protected void changeUiToPauseShow() {
        showUi(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, false);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, true);
    }

    @Override
    protected void changeUiToCompleteShow() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, false);
    }

    @Override
    protected void changeUiToError() {
        showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, false);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (!mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
        }
        mProgressBar.setSecondaryProgress(secProgress);
        mCurrentTimeTextView.setText(stringForTime(currentTime));
        mTotalTimeTextView.setText(stringForTime(totalTime));
    }

    /** Sets the controls; a locked fullscreen player shows only the lock button. */
    private void showUi(int top, int bottom, int start, int loading, int thumb, boolean playing) {
        boolean locked = mLockCurScreen && mIfCurrentIsFullscreen;
        setViewShowState(mTopContainer, locked ? INVISIBLE : top);
        setViewShowState(mBottomContainer, locked ? INVISIBLE : bottom);
        setViewShowState(mStartButton, locked ? INVISIBLE : start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void setLocked(boolean lock) {
        mLockCurScreen = lock;
        mLockScreen.setImageResource(lock ? android.R.drawable.ic_secure : android.R.drawable.ic_partial_secure);
        applyUiForState();
        if (mLockClickListener != null) {
            mLockClickListener.onClick(mLockScreen, lock);
        }
    }

    private static String stringForTime(int ms) {
        int totalSeconds = Math.max(ms, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
