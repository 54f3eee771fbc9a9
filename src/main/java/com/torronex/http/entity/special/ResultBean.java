package com.torronex.http.entity.special;

import com.torronex.http.entity.ResultModel;

/**
 * 直接报名的返回
 */
public class ResultBean extends ResultModel {
}
