// Stand-in for the Polyv SDK's com.easefun.polyvsdk.util.PolyvScreenUtils (the SDK is not available); written from
// the app's calls.
package com.easefun.polyvsdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class PolyvScreenUtils {
    /** The height (px) of a 16:9 picture as wide as the screen is in portrait. */
    public static int generateHeight16_9(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int portraitWidth = Math.min(dm.widthPixels, dm.heightPixels);
        return portraitWidth * 9 / 16;
    }
}
