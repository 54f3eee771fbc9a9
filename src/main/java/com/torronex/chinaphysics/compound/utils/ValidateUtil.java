/*
 * Checks text from input fields for a phone number, a verification code and a name, returning the
 * accepted value or null; the EditText overloads just read the field's text and delegate.
 */
package com.torronex.chinaphysics.compound.utils;

import android.content.Context;
import android.widget.EditText;

import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;

public class ValidateUtil {
    /**
     * 获取手机号
     */
    public static String getPhone(EditText edt, Context context){
        return getPhone(edt.getText().toString(),context);
    }
    public static String getPhone(String phone, Context context){
        // Accepts exactly 11 digits starting with 1; otherwise returns null without a toast.
        if(StringUtils.isBlank(phone)||!phone.matches("^1[0-9]{10}$")){
            return null;
        }
        return phone;
    }
    /**
     * 获取验证码
     */
    public static String getCode(EditText edtCode, Context context){
        return getCode(edtCode.getText().toString(),context);
    }
    public static String getCode(String code,Context context){
        // Requires exactly six digits; blank and malformed input get different toasts, and both
        // return null.
        if(StringUtils.isBlank(code)){
            ToastMng.toastShow("请输入验证码");
            return null;
        }else if(!code.matches("^[0-9]{6}$")){
            ToastMng.toastShow("验证码输入有误");
            return null;
        }
        return code;
    }

    /**
     * 获取姓名
     */
    public static String getName(EditText edtName, Context context){
        return getName(edtName.getText().toString(),context);

    }
    public static String getName(String name, Context context){
        if(StringUtils.isBlank(name)){
            ToastMng.toastShow("请填写您的真实姓名");
            return null;
        }
        // The name is returned trimmed, so callers get no surrounding spaces.
        return name.trim();
    }
}
