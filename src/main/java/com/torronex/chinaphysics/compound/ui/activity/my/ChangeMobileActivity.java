/*
 * Lets the user change the account's mobile number in two steps. Tapping the code text requests a
 * verification code for the entered number and starts a countdown; tapping save sends the number
 * and the code to the server. When the server accepts the update, the new number is written into
 * the cached user in UserSession and the screen closes. The countdown runs on timerHandler,
 * posting timerRunnable once per second, and onDestroy removes it.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.ContentUtils;
import com.torronex.chinaphysics.compound.utils.ValidateUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.db.user.User;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.ResultGET;
import com.torronex.http.entity.login.VerifyBean;
import com.torronex.http.project.HttpServiceLogin;
import com.torronex.http.project.HttpServiceSelf;

/**
 * 类名：ChangeMobileActivity
 * 描述：修改手机号Activity
 */

public class ChangeMobileActivity extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.et_verification)
    EditText etVerification;
    @Bind(R.id.btn_save)
    Button btnSave;
    /**
     * Seconds left before another code may be requested. It is set to 60 on a successful request
     * and lowered by timerRunnable.
     */
    private int timer;
    /**
     * Holds the number last checked by checkDataRequestVerification. updatePhone reads the text
     * box again into its own local variable instead of using this field.
     */
    private String phone;
    private Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        ButterKnife.bind(this);

        viewBar.setTitleName("修改手机号");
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


    @OnClick({R.id.tv_time, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                checkDataRequestVerification();
                break;
            case R.id.btn_save:
                updatePhone();
                break;
        }
    }

    private void checkDataRequestVerification() {
        // ValidateUtil decides what counts as a phone number here. A blank result puts focus and
        // an error marker on the input, and no request is sent.
        phone = ValidateUtil.getPhone(etPhone, this);
        if (StringUtils.isBlank(phone)) {
            etPhone.requestFocus();
            etPhone.setError("请输入手机号码");
            return;
        }
        // 发送验证码
        showLoading();
        HttpServiceLogin.getVerification(phone, new HttpCallback<VerifyBean>() {
            @Override
            public void success(VerifyBean bean) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                // The countdown starts and the code text is disabled only when the call succeeded
                // and the inner code equals "success". Any other inner code shows the server's
                // message.
                if (bean.isCode()) {
                    if ("success".equals(bean.getData().getCode())) {
                        timer = 60;
                        timerHandler.postDelayed(timerRunnable, 1000);
                        tvTime.setEnabled(false);
                        ToastMng.toastShow("获取验证码成功");
                    } else {
                        ToastMng.toastShow(bean.getData().getMessage());
                    }
                } else {
                    dismiss();
                    ToastMng.toastShow("获取验证码失败");
                }
            }

            @Override
            public void fail(HttpError e) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("获取验证码失败");
            }
        });
    }

    // 验证码重新获取倒计时
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check guards against a tick arriving after the views were unbound.
            if (tvTime == null) {
                return;
            }
            // Starting from 60, each tick lowers the count and shows it, from 59 down to 1. The
            // sixtieth tick, about a minute after the request, finds 1, re-enables the text and
            // stops reposting.
            if (timer == 1) {
                tvTime.setEnabled(true);
                tvTime.setText("获取验证码");
                tvTime.removeCallbacks(this);
            } else {
                --timer;
                tvTime.setText("重新发送(" + timer + ")");
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending ticks before the base teardown keeps the runnable from firing on a
        // finished activity.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    private void updatePhone() {
        // Only blankness is checked before sending, so the server's reply alone decides whether
        // this number and code are accepted.
        String phone = etPhone.getText().toString().trim();
        String ver = etVerification.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            ToastMng.toastShow("请输入手机号");
            return;
        }
        if (StringUtils.isBlank(ver)) {
            ToastMng.toastShow("请输入验证码");
            return;
        }

        showLoading();
        HttpServiceSelf.updateUserPhone(phone, ver, new HttpCallback<ResultGET>() {
            @Override
            public void success(ResultGET response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                // The outer code flag means the request went through, and the inner result means
                // the change was accepted. A rejection shows the server's message, or a default
                // text, and the cached user is changed only on acceptance.
                if (response.isCode()) {
                    if (response.getResult().isResult()) {
                        ToastMng.toastShow("修改成功");
                        User user = UserSession.getInstance().getUser();
                        user.setCellphone(phone);
                        UserSession.getInstance().updateUser(user);
                        finish();
                    } else {
                        ToastMng.toastShow(ContentUtils.getStringContent(response.getResult().getMessage(), "修改失败"));
                    }
                } else {
                    ToastMng.toastShow("接口请求失败");
                }
            }

            @Override
            public void fail(HttpError e) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("修改失败");
            }
        });
    }
}
