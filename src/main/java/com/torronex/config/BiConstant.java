package com.torronex.config;

/**
 * 常量
 */
public class BiConstant {
    /**
     * SharedPreferences key: true = 视频播放, false = 音频播放 (default true).
     */
    public static final String PLAY_TYPE_IS_VIDEO = "play_type_is_video";
}
