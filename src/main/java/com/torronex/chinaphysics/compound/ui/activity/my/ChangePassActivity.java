/*
 * Lets the signed-in user change their password. onCreate binds the views and makes the top bar's
 * back action close the screen, and a tap on the submit button runs changePassword. changePassword
 * checks the three fields locally and sends the three values, Base64-encoded, through
 * HttpServiceSelf.updatePassword. On a positive reply it stores the encoded new password in the
 * UserSession login record and closes. Each server reply or failure first checks that the activity
 * is still alive before touching the UI.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.ContentUtils;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.db.user.Login;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.ResultGET;
import com.torronex.http.project.HttpServiceSelf;
import com.torronex.http.utils.ParamUtils;

/**
 * 修改密码
 */
public class ChangePassActivity extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.et_pass_old)
    EditText etPassOld;
    @Bind(R.id.et_pass_new)
    EditText etPassNew;
    @Bind(R.id.et_pass_repeat)
    EditText etPassRepeat;
    @Bind(R.id.btn_login)
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // bind must follow setContentView, because the views it looks up exist only once the
        // layout is inflated; until this line every @Bind field is null.
        ButterKnife.bind(this);
        viewBar.setTitleName("修改密码");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View view) {

            }
        });
    }

    /**
     * Reached through the binder's click listener on btn_login.
     */
    @OnClick(R.id.btn_login)
    public void onViewClicked() {
        changePassword();
    }

    /**
     * 更新密码
     */
    private void changePassword(){
        // trim drops leading and trailing spaces from all three inputs, so "  abc " is checked and
        // sent as "abc".
        final String passOld = etPassOld.getText().toString().trim();
        final String passNew = etPassNew.getText().toString().trim();
        String passRepeat = etPassRepeat.getText().toString().trim();

        // Checks run in order and stop at the first failure, so each tap shows one toast; with old
        // and new both empty, only the old-password prompt appears.
        if (StringUtils.isBlank(passOld)) {
            ToastMng.toastShow("请填写旧密码");
            return;
        }

        if (StringUtils.isBlank(passNew)) {
            ToastMng.toastShow("请填写新密码");
            return;
        }
        if (StringUtils.isBlank(passRepeat)) {
            ToastMng.toastShow("请重复新密码");
            return;
        }
        // The comparison uses the trimmed values, so "abc" and "abc " count as the same.
        if (!passNew.equals(passRepeat)) {
            ToastMng.toastShow("新密码两次输入不一致");
            return;
        }

        // All three values are encoded the same way; newPass is final because the callback writes
        // it into the session.
        String oldPass = ParamUtils.encryptBASE64(passOld.getBytes());
        final String newPass = ParamUtils.encryptBASE64(passNew.getBytes());
        String surePass = ParamUtils.encryptBASE64(passRepeat.getBytes());
        HttpServiceSelf.updatePassword(oldPass, newPass, surePass, new HttpCallback<ResultGET>() {
            @Override
            public void success(ResultGET resultGET) {
                // The reply can arrive after the user has left the screen; returning here keeps
                // the callback from acting on a finishing or destroyed activity.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                // Success needs both resultGET.isCode() and getResult().isResult(); a false inner
                // result shows the server message, with the generic failure text passed as
                // fallback.
                if (resultGET.isCode()) {
                    if (resultGET.getResult().isResult()) {
                        ToastMng.toastShow("修改成功");
                        // Updating the stored login keeps the session's saved password in step
                        // with the one the server now holds.
                        Login login = UserSession.getInstance().getLogin();
                        login.setPass(newPass);
                        UserSession.getInstance().updateLogin(login);
                        finish();
                    } else {
                        ToastMng.toastShow(ContentUtils.getStringContent(resultGET.getResult().getMessage(), "接口请求失败"));
                    }
                } else {
                    ToastMng.toastShow("接口请求失败");
                }
            }

            @Override
            public void fail(HttpError e) {
                // Same lifecycle guard as in success, for network or server errors.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("接口请求失败");
            }
        });
    }
}
