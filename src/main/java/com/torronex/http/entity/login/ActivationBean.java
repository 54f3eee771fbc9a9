package com.torronex.http.entity.login;

import com.torronex.http.entity.ResultModel;

/**
 * 激活账户 / 重置密码的返回
 */
public class ActivationBean extends ResultModel {
}
