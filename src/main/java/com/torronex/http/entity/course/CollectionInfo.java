package com.torronex.http.entity.course;

import com.torronex.http.entity.ResultModel;

/**
 * 收藏 / 取消收藏的返回
 */
public class CollectionInfo extends ResultModel {
}
