package com.torronex.chinaphysics.compound.listener;

import android.view.View;

import com.torronex.http.entity.course.CourseInfo;

import java.util.List;

/**
 * 播放列表回调
 */
public interface OnPlayListTabListener {

    /**
     * 用户点击了播放列表中的一项
     *
     * @param request 是否立即请求并播放
     */
    void playClick(CourseInfo course, View view, List<CourseInfo> list, int position, boolean request);

    /**
     * 播放列表加载后确定了当前播放的一项
     */
    void playingVideo(CourseInfo course, List<CourseInfo> list, int position);
}
