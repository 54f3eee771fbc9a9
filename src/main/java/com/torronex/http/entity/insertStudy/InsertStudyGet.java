package com.torronex.http.entity.insertStudy;

import com.torronex.http.entity.ResultModel;

/**
 * 加入待学的返回
 */
public class InsertStudyGet extends ResultModel {
}
