// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.LockClickListener (the library is not available);
// written from the app's calls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * The fullscreen lock button was pressed; lock is the new state (true = locked).
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
