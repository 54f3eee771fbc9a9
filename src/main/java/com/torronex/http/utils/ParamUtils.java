/*
 * Builds the encoded request body. The caller's JSON is merged with system fields, wrapped in an
 * XML Request envelope naming the action, and Base64-encoded.
 */
package com.torronex.http.utils;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.torronex.common.kernel.BiKernel;
import com.torronex.common.utils.util.LogUtils;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.SystemUtils;

public class ParamUtils {
    public static String initParam(String action, String value) {
        // A null value becomes an empty object. Unparseable JSON is logged and also replaced by an
        // empty object, so a request is always produced.
        if(null == value) value = "{}";
        JSONObject object = null;
        try {
            object = JSONObject.parseObject(value);
        } catch (Exception e) {
            LogUtils.e("ParamUtils", "参数转换失败["+ e.getMessage() +"]");
        }
        if(null == object) object = new JSONObject();
        String mac;
        // The MAC address is cached in BiKernel after the first lookup, so later calls skip the
        // system query.
        if(!StringUtils.isEmpty(BiKernel.getInstance().getMac())) {
            mac = BiKernel.getInstance().getMac();
        } else {
            mac = SystemUtils.getLocalMacAddressFromIp();
            BiKernel.getInstance().setMac(SystemUtils.getLocalMacAddressFromIp());
        }
        // These keys overwrite any same-named values the caller supplied.
        object.put("SYS_ACCOUNTID","");
        object.put("SYS_PARTYMEMBERID","");
        object.put("SYS_MAC",mac);
        StringBuffer sb = new StringBuffer();
        sb.append("<Request action='" + action + "' request='JSON' response='JSON' array='' nohead='true'>");
        sb.append("<Data>").append(object.toJSONString()).append("</Data>");
        sb.append("</Request>");
        return encryptBASE64(sb.toString().getBytes());
    }

    public static String encryptBASE64(byte[] key) {
        // Android's DEFAULT flag wraps output every 76 characters and ends it with a newline.
        return Base64.encodeToString(key, Base64.DEFAULT);
    }
}
