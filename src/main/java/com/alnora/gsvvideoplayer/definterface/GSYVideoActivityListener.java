/*
 * Activity lifecycle events forwarded to a player helper so it can pause, resume and release
 * playback.
 */
package com.alnora.gsvvideoplayer.definterface;

import android.content.res.Configuration;

public interface GSYVideoActivityListener {
	void onBackPressed();
	void onDestroy();
	void onPause();
	void onResume();
	void onConfigurationChanged(Configuration newConfig);
}
