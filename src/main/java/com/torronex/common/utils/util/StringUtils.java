package com.torronex.common.utils.util;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null, "" or whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
