package com.torronex.http.entity.special;

import com.torronex.http.entity.ResultModel;

/**
 * 提交课程评价的返回
 */
public class EvaluateResultBean extends ResultModel {
}
