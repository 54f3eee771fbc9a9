/*
 * Callback for a click on a topic list row, passing that row's course.
 */
package com.torronex.chinaphysics.compound.listener;

import com.torronex.http.entity.course.CourseInfo;

/**
 * 专题列表行点击
 */
public interface OnItemListener {
    void itemClicks(CourseInfo item);
}
