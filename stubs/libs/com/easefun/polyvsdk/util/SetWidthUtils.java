// Stand-in for the Polyv SDK's com.easefun.polyvsdk.util.SetWidthUtils (the SDK is not available); written from the
// app's calls.
package com.easefun.polyvsdk.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views after the screen width.
 */
public class SetWidthUtils {
    /**
     * Gives view the height that keeps the ratio height:width of the screen's width, e.g. 550:1020.
     */
    public static void setHightLoop(Activity activity, View view, int height, int width) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = screenWidth * height / width;
        view.setLayoutParams(params);
    }
}
