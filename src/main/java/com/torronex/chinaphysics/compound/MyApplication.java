package com.torronex.chinaphysics.compound;

import android.app.Application;

import com.torronex.UserSession;
import com.torronex.common.kernel.BiKernel;

import java.util.List;

/**
 * The manifest's application. Stores the application context in BiKernel, which the context-free
 * singletons (UserSession, ToastMng, ...) use, and keeps the role list of the logged-in user.
 */
public class MyApplication extends Application {

    /**
     * Role that lets a user open any course without the getCurriculum permission check.
     */
    public static final String ROLE_SELF_CHOOSE = "selfchoose";

    private static List<String> roleList;

    @Override
    public void onCreate() {
        super.onCreate();
        BiKernel.getInstance().init(this);
    }

    /**
     * Prefix of the relative image and media paths in the data (no separator is added by callers).
     */
    public static String getBaseImgUrl() {
        return BiKernel.getInstance().getBaseUrl();
    }

    /**
     * Set on every successful login.
     */
    public static void setRoleList(List<String> roles) {
        roleList = roles;
    }

    /**
     * True when the user's roles contain "selfchoose". After a restart (no login in this process
     * yet) the role list of the stored session user is used.
     */
    public static boolean canSelfChoose() {
        List<String> roles = roleList;
        if (roles == null) {
            roles = UserSession.getInstance().getUser().getRoleList();
        }
        return roles != null && roles.contains(ROLE_SELF_CHOOSE);
    }
}
