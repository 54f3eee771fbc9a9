// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener (the library is not
// available); written from the app's calls.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Progress ticks of a player: sent on the main thread about once a second while playing (also while buffering),
 * never while preparing, paused, completed or stopped.
 */
public interface GSYVideoProgressListener {
    /**
     * @param progress        played part in percent (0-100)
     * @param secProgress     buffered part in percent (0-100)
     * @param currentPosition position in ms
     * @param duration        length of the media in ms
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
