package com.torronex.http.entity.course.normalCourse;

import com.torronex.http.entity.ResultModel;

/**
 * 删除待学课程的返回
 */
public class NormalCourseDeleteGet extends ResultModel {
}
