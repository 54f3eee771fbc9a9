// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.VideoAllCallBack (the library is not available);
// written from the app's calls. The player passes (url, title, player) as the arguments.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Events of a player, delivered on the main thread.
 */
public interface VideoAllCallBack {
    /** The media is ready and starts playing (or stays paused if the host was paused meanwhile). */
    void onPrepared(String url, Object... objects);

    /** The start button was pressed in the normal, completed or error state. */
    void onClickStartIcon(String url, Object... objects);

    /** The cover (thumb) was tapped in the normal state. */
    void onClickStartThumb(String url, Object... objects);

    /** The user paused with the start button, not in fullscreen. */
    void onClickStop(String url, Object... objects);

    /** The user paused with the start button in fullscreen. */
    void onClickStopFullscreen(String url, Object... objects);

    /** The user resumed with the start button, not in fullscreen. */
    void onClickResume(String url, Object... objects);

    /** The user resumed with the start button in fullscreen. */
    void onClickResumeFullscreen(String url, Object... objects);

    /** The media played to its end. */
    void onAutoComplete(String url, Object... objects);

    /** The player went fullscreen. */
    void onEnterFullscreen(String url, Object... objects);

    /** The player left fullscreen. */
    void onQuitFullscreen(String url, Object... objects);

    /** The media could not be opened or failed while playing. */
    void onPlayError(String url, Object... objects);
}
