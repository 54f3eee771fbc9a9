// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager (the library is not available);
// written from the app's calls.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.lang.ref.WeakReference;

/**
 * Knows the player whose media engine is in use (only one plays at a time: a player that starts preparing
 * releases the previous one) and the player that is in fullscreen. Main thread only.
 */
public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private WeakReference<GSYVideoView> mCurrentPlayer;
    private WeakReference<StandardGSYVideoPlayer> mFullscreenPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /**
     * Leaves fullscreen if a player of the activity behind context is in fullscreen.
     *
     * @return true if a player left fullscreen
     */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer full = get(instance().mFullscreenPlayer);
        if (full == null) {
            return false;
        }
        Activity activity = scanForActivity(context);
        if (activity != null && full.getRootView() != activity.getWindow().getDecorView()) {
            return false;
        }
        return full.exitWindowFullscreen();
    }

    /** Pauses the player whose engine is in use, as the host's own pause would. */
    public void pause() {
        GSYVideoView player = get(mCurrentPlayer);
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Called by a player that starts preparing; another player holding the engine is released. */
    public void setCurrentPlayer(GSYVideoView player) {
        GSYVideoView old = get(mCurrentPlayer);
        mCurrentPlayer = new WeakReference<>(player);
        if (old != null && old != player) {
            old.release();
        }
    }

    /** Called by a player that releases its engine. */
    public void clearCurrentPlayer(GSYVideoView player) {
        if (get(mCurrentPlayer) == player) {
            mCurrentPlayer = null;
        }
    }

    /** Called by a player entering (player) or leaving (null) fullscreen. */
    public void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        mFullscreenPlayer = player == null ? null : new WeakReference<>(player);
    }

    private static <T> T get(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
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
