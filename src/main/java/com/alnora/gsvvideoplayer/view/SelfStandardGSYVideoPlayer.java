/*
 * A video player view that reuses the library's standard player but inflates its own layout. After
 * each UI state change the parent handles, it shows the top bar only in fullscreen. setUp and
 * startPlayLogic pass straight through to the parent.
 */
package com.alnora.gsvvideoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alnora.gsvvideoplayer.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class SelfStandardGSYVideoPlayer extends StandardGSYVideoPlayer {
    public SelfStandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SelfStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public SelfStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The cover icon lives in the layout two levels above the thumb image view.
    public View getCoverImg() {
        // The cast is needed because getParent returns a ViewParent, and the lookup needs the
        // thumb view nested at least two levels deep.
        return ((View) getThumbImageView().getParent().getParent()).findViewById(R.id.iv_icon);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        return super.setUp(url, cacheWithPlay, cachePath, title, changeState);
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
    }

    @Override
    public int getLayoutId() {
        // The parent inflates this layout in place of its default one.
        return R.layout.layout_video_self;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // This runs after super so it replaces the parent's visibility choice for the top bar. For
        // example, in the inline normal state it becomes INVISIBLE, which keeps its space but
        // draws nothing.
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // The completion state follows the same rule, so the top bar stays hidden inline in every
        // state change overridden here.
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
    }
}
