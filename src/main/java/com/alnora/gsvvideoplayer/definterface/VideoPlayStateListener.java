/*
 * Callbacks fired when playback starts, pauses, resumes and completes.
 */
package com.alnora.gsvvideoplayer.definterface;

public interface VideoPlayStateListener {
	void onPlayStart();
	void onPlayPause();
	void onPlayResume();
	void onPlayComplete();
}
