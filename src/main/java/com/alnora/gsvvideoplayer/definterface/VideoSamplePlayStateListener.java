/*
 * Implements every playback callback as an empty method, so subclasses override only the events
 * they need.
 */
package com.alnora.gsvvideoplayer.definterface;

public class VideoSamplePlayStateListener implements VideoPlayStateListener {
	@Override
	public void onPlayStart() {

	}

	@Override
	public void onPlayPause() {

	}

	@Override
	public void onPlayResume() {

	}

	@Override
	public void onPlayComplete() {

	}
}
