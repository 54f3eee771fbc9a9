/*
 * Returns the package name from the application context held by BiKernel. When BiKernel has no
 * context yet, it falls back to a fixed name.
 */
package com.torronex.common.utils.util;

import android.content.Context;

import com.torronex.common.kernel.BiKernel;

/**
 * 应用信息
 */
public class BuildConfigHelper {
    private static final String PACKAGE_NAME = "com.torronex.chinaphysics.compound";

    /**
     * The application's package name.
     */
    public static String getPackageName() {
        Context context = BiKernel.getInstance().getContext();
        return context != null ? context.getPackageName() : PACKAGE_NAME;
    }
}
