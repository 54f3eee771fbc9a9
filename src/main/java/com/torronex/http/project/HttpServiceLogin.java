/*
 * Sends the login, session-id, SMS-code, activation and password-change requests through the
 * inherited doPost, each under its own service key, with results delivered through typed
 * callbacks. Login is the only call that uses the doPost overload with a leading int argument.
 * Activation nests its fields in two inner objects, while the other requests send flat bodies.
 */
package com.torronex.http.project;

import com.alibaba.fastjson.JSONObject;
import com.torronex.http.api.service.HttpBaseServiceManager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.login.ActivationBean;
import com.torronex.http.entity.login.LoginBean;
import com.torronex.http.entity.login.SessionBean;
import com.torronex.http.entity.login.VerifyBean;

/**
 * 网络请求服务管理（登录、激活、修改密码）
 */

public class HttpServiceLogin extends HttpBaseServiceManager {

    /**
     * path
     */
    private static final String PATH_LOGIN = "api/commonhandle";

    /**
     * key
     */
    private static final String KEY_LOGIN = "login";
    /**
     * Service keys passed to doPost; each public method below uses exactly one of them or a
     * literal key.
     */
    private static final String KEY_ACTIVE = "Active";
    private static final String KEY_CHANGE_PASS = "appresetuserpwd";
    private static final String KEY_VERFY = "verifySMSCode";

    /**
     * 登录
     *
     * @param userName 用户名
     * @param password 密码
     * @param callback 回调
     */
    public static void login(String userName, String password, HttpCallback<LoginBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        // clienttype is fixed at wechatapp and inputyzmcode is sent empty, so only the user name
        // and password come from the caller.
        jsonObject.put("clienttype", "wechatapp");
        jsonObject.put("logname", userName);
        jsonObject.put("password", password);
        jsonObject.put("inputyzmcode", "");

        // The leading -1 goes to the four-argument doPost overload, unlike every other call in
        // this file.
        doPost(-1, KEY_LOGIN, jsonObject, callback);
    }

    /**
     * 获取SessionId
     *
     * @param callback 回调
     */
    public static void getSession(HttpCallback<SessionBean> callback) {
        // doPost receives null as the body here, whereas HttpServiceLoop.getMainLoop passes an
        // empty JSONObject.
        doPost("GetSessionId", null, callback);
    }

    /**
     * 获取短信验证码
     *
     * @param cellPhone 电话号码
     * @param callback  回调
     */
    public static void getVerification(String cellPhone, HttpCallback<VerifyBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        jsonObject.put("phone", cellPhone);
        // keyname is fixed at validatesmscode, so the phone number is the only value that varies.
        jsonObject.put("keyname", "validatesmscode");

        doPost(KEY_VERFY, jsonObject, callback);
    }

    /**
     * 激活
     *
     * @param iDCard     登录名
     * @param cellPhone  密码
     * @param name       名字
     * @param stuCode    电话号码
     * @param inputSms   短信验证码
     * @param callback   回调
     */
    public static void activeAccount(String iDCard, String cellPhone, String name, String stuCode,
                               String inputSms, HttpCallback<ActivationBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        final JSONObject loginObj = new JSONObject();

        // loginObj carries iDCard as logname and cellPhone as password.
        loginObj.put("logname", iDCard);
        loginObj.put("password", cellPhone);

        final JSONObject activeObj = new JSONObject();

        activeObj.put("name", name);
        activeObj.put("inputyzmcode", "");
        activeObj.put("inputsmscode", inputSms);
        // activeObj's cellphone field is filled from stuCode, while inputyzmcode is always empty.
        activeObj.put("cellphone", stuCode);

        jsonObject.put("loginObj", loginObj);
        jsonObject.put("activeObj", activeObj);

        doPost(KEY_ACTIVE, jsonObject, callback);
    }

    /**
     * 修改密码
     *
     * @param cellPhone  电话号码
     * @param inputSms   验证码
     * @param password   新密码
     * @param callback   回调
     */
    public static void changePassword(String cellPhone, String inputSms,
                                      String password, HttpCallback<ActivationBean> callback) {
        final JSONObject jsonObject = new JSONObject();

        // The body is flat: the SMS code, phone and new password sit side by side with no nested
        // object.
        jsonObject.put("inputsmscode", inputSms);
        jsonObject.put("cellphone", cellPhone);
        jsonObject.put("password", password);

        doPost(KEY_CHANGE_PASS, jsonObject, callback);
    }

}
