// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.OrientationUtils (the library is not available);
// written from the app's calls.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Turns the activity between portrait and landscape: on request (resolveByClick, backToProtVideo) and, while enabled,
 * when the device is tilted (an OrientationEventListener, active from construction until releaseListener()).
 * The player follows through the activity's configuration change (player.onConfigurationChanged).
 */
public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mEnable = true;
    private boolean mIsLand;

    /** player: the player shown by the activity; the stand-in does not need it. */
    public OrientationUtils(Activity activity, GSYVideoView player) {
        mActivity = activity;
        mIsLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (rotation < 30 || rotation > 330) {
                    if (mIsLand) {
                        turn(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (rotation > 240 && rotation < 300) {
                    turn(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotation > 60 && rotation < 120) {
                    turn(true, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    /** Whether tilting the device turns the screen. */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** Toggles between landscape and portrait. */
    public void resolveByClick() {
        if (mIsLand) {
            turn(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            turn(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Back to portrait.
     *
     * @return 1 if the screen was turned, 0 if it was portrait already
     */
    public int backToProtVideo() {
        if (!mIsLand) {
            return 0;
        }
        turn(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 1;
    }

    /** Stops following the device's tilt. */
    public void releaseListener() {
        mOrientationEventListener.disable();
    }

    private void turn(boolean land, int requestedOrientation) {
        mIsLand = land;
        mActivity.setRequestedOrientation(requestedOrientation);
    }
}
