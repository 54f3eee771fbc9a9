package com.torronex.common.utils.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DisplayUtil {
    /**
     * dp → px, rounded: 105dp at density 2.0 gives 210.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
