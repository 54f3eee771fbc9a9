/*
 * Handles logging in against the server and the screen changes that follow. dealLogin decides from
 * the session whether to log in again with the saved account and password or to send the user to
 * the login screen. login shows a loading dialog and calls the login service. Its callback closes
 * the dialog, then either stores the returned user, credentials and roles and opens the home
 * screen, or routes to login or activation depending on the reply. The loading dialog helper is
 * held in one static field shared by every call.
 */
package com.torronex.chinaphysics.compound.utils;

import android.app.Activity;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.db.user.Login;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.login.LoginBean;
import com.torronex.http.project.HttpServiceLogin;

public class LoginUtil {
    /**
     * Logged in means a user object exists in UserSession and its session id is not blank.
     */
    public static boolean isLogin(){
        return UserSession.getInstance().getUser() != null && !StringUtils.isBlank(UserSession.getInstance().getUser().getSessionId());
    }
    public static void dealLogin(Activity activity){
        if (isLogin()){
            Login loginInfo = UserSession.getInstance().getLogin();
            // Logging in again needs a saved account; without one the user goes to the login
            // screen.
            if (loginInfo != null && !StringUtils.isBlank(loginInfo.getAccount())){
                login(activity,loginInfo.getAccount(),loginInfo.getPass());
            }else{
                activity.finish();
                Navigator.startAtyLogin(activity);
            }
        }else{
            activity.finish();
            Navigator.startAtyLogin(activity);
        }
    }
    public static void login(Activity activity,String name,String pass){
       showLoading(activity);
        HttpServiceLogin.login(name, pass, new HttpCallback<LoginBean>() {
            @Override
            public void success(LoginBean loginBean) {
                // The response may arrive after the activity is gone; only the loading dialog is
                // closed then, and all other UI work is skipped.
                if(activity.isDestroyed() || activity.isFinishing()){
                    dismissLoading();
                    return ;
                }
                dismissLoading();
                if(loginBean.getCode()){
                    if(loginBean.getData()!=null && loginBean.getData().isResult()){
                        // Stores the user first, then saves the account, password and returned
                        // session id as the Login record, so that dealLogin can log in with them
                        // later.
                        UserSession.getInstance().updateUser(loginBean.getData().getLoginUser());
                        Login login = new Login();
                        login.setAccount(name);
                        login.setPass(pass);
                        login.setSessionId(loginBean.getData().getLoginUser().getSessionId());
                        MyApplication.setRoleList(loginBean.getData().getLoginUser().getRoleList());
                        UserSession.getInstance().updateLogin(login);
                        activity.finish();
                        Navigator.startAtyHome(activity, false);
                    }else {
                        //登录不成功
                        if(loginBean.getData()!=null){
                            // Index 2 and any unrecognised index behave alike: the user leaves for
                            // the login screen unless already on it, then the server message is
                            // shown.
                            if("2".equals(loginBean.getData().getIndex())){//更改密码
                                if(!(activity instanceof AtyLogin)){
                                    activity.finish();
                                    Navigator.startAtyLogin(activity);
                                }
                                ToastMng.toastShow(loginBean.getData().getMessage());
                            }else if("-1".equals(loginBean.getData().getIndex())){//未验证激活
                                ToastMng.toastShow(loginBean.getData().getMessage());
                                activity.finish();
                                Navigator.startAtyActivation(activity,name);
                            } else{
                                if(!(activity instanceof AtyLogin)){
                                    activity.finish();
                                    Navigator.startAtyLogin(activity);
                                }
                                ToastMng.toastShow(loginBean.getData().getMessage());
                            }
                        }else{
                            ToastMng.toastShow("链接失败");
                            activity.finish();
                            Navigator.startAtyLogin(activity);
                        }
                    }
                }else{
                    // A false code only shows a toast and leaves the current screen open.
                    ToastMng.toastShow("链接失败");
                }
            }
            @Override
            public void fail(HttpError httpError) {
                // Unlike success, a network failure never changes screens; it shows a toast and
                // closes the dialog.
                if(activity.isDestroyed() || activity.isFinishing()){
                    dismissLoading();
                    return ;
                }
                ToastMng.toastShow("链接失败");
                dismissLoading();
            }
        });
    }
    private static AlertHelper alertHelper = null;
    public static void showLoading(Activity activity){
        if(activity.isDestroyed() || activity.isFinishing()){
            return;
        }
        // Each call builds a fresh helper and stores it in the shared field that dismissLoading
        // later closes and clears.
        alertHelper = new AlertHelper(activity);
        if (alertHelper.isShowing()){
            alertHelper.dissmiss();
        }
        alertHelper.showLoading();

    }
    public static void dismissLoading(){
        // Does nothing when no helper is held: none was shown, or it was dismissed already.
        if(alertHelper!=null){
            alertHelper.dissmiss();
            alertHelper = null;
        }
    }
}
