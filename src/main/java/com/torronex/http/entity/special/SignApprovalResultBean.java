package com.torronex.http.entity.special;

import com.torronex.http.entity.ResultModel;

/**
 * 提交报名申请的返回
 */
public class SignApprovalResultBean extends ResultModel {
}
