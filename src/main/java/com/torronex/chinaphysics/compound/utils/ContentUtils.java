/*
 * Returns a fallback string when the given text is null or blank as judged by StringUtils.isBlank,
 * and returns the text itself otherwise.
 */
package com.torronex.chinaphysics.compound.utils;

import com.torronex.common.utils.util.StringUtils;

public class ContentUtils {
    /**
     * String为空 返回默认值
     */
    public static String getStringContent(String content, String defaultContent) {
        String showContent;
        if (StringUtils.isBlank(content)) {
            showContent = defaultContent;
        } else {
            showContent = content;
        }
        return showContent;
    }
}
