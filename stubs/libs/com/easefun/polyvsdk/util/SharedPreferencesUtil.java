// Stand-in for the Polyv SDK's com.easefun.polyvsdk.util.SharedPreferencesUtil (the SDK is not available);
// written from the app's calls.
package com.easefun.polyvsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores single values in one SharedPreferences file. The type of a value follows the object given:
 * Boolean, Integer, Long, Float or String (anything else is stored as its toString()).
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "polyvsdk_share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else {
            editor.putString(key, data == null ? null : data.toString());
        }
        editor.apply();
    }

    /**
     * @param defValue the value when nothing is stored; its type decides how the stored value is read
     * @return the stored value, or defValue
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
