/*
 * Singleton holding the current user and login record. When BiKernel has a context, every getter
 * parses the JSON stored in the preferences, so each call returns a newly parsed object. Every
 * update writes JSON back with a synchronous commit. Without a context, the in-memory fields are
 * used instead. The update methods always set the in-memory fields as well, but once a context
 * exists reads come only from the preferences. All public methods are synchronized on the one
 * instance.
 */
package com.torronex;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.torronex.common.kernel.BiKernel;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.db.user.Login;
import com.torronex.db.user.User;

/**
 * 当前登录用户与登录信息。Both are kept as fastjson JSON in the app-private SharedPreferences
 * "user_session" (keys "user" and "login"), which are read on every access so they survive a restart.
 * Without an application context they live in memory only.
 */
public class UserSession {
    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN = "login";

    private static UserSession instance;

    private User user;
    private Login login;

    private UserSession() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Never null: an empty User when nobody is logged in.
     */
    public synchronized User getUser() {
        // Example: no stored "user" key or unparseable JSON makes read return null, so a new empty
        // User is returned and callers need no null check.
        User u = prefs() == null ? user : read(KEY_USER, User.class);
        return u != null ? u : new User();
    }

    public synchronized void updateUser(User user) {
        this.user = user;
        // Passing null removes the stored key (see write), yet getUser still returns an empty User
        // afterwards.
        write(KEY_USER, user);
    }

    /**
     * May be null.
     */
    public synchronized Login getLogin() {
        return prefs() == null ? login : read(KEY_LOGIN, Login.class);
    }

    public synchronized void updateLogin(Login login) {
        this.login = login;
        write(KEY_LOGIN, login);
    }

    /**
     * 退出登录：清除用户和登录信息。
     */
    public synchronized void clearSession() {
        // The in-memory fields are cleared too, so the no-context fallback also reads as logged
        // out. Both keys are removed in one committed edit.
        user = null;
        login = null;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(KEY_USER).remove(KEY_LOGIN).commit();
        }
    }

    /**
     * Looked up on every call rather than cached, so storage switches between memory and
     * preferences as soon as BiKernel's context changes.
     */
    private SharedPreferences prefs() {
        Context context = BiKernel.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Callers call this only after seeing prefs() non-null, because prefs() is used here without a
     * check.
     */
    private <T> T read(String key, Class<T> type) {
        String text = prefs().getString(key, null);
        // Blank or missing text means nothing stored. Parse errors also give null instead of
        // throwing, so a damaged entry reads like an empty session.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, type);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        // Null maps to removing the key, so a later read finds nothing and returns null.
        if (value == null) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putString(key, JSON.toJSONString(value)).commit();
        }
    }
}
