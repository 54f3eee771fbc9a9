/*
 * Drives the account activation screen. On creation it loads a fresh image code, prefills the
 * phone field from the account passed in the intent, mirrors later phone edits into the account
 * view, and requests a server session. The activation button needs a session id: without one it
 * only repeats the session request, and with one it validates the form, sends the activation and
 * logs in on success. The countdown text asks the server to send a code to the phone and then runs
 * a 60-second timer on a Handler, which onDestroy cancels. Every network callback ignores results
 * that arrive once the activity is finishing or destroyed.
 */
package com.torronex.chinaphysics.compound.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.LoginUtil;
import com.torronex.chinaphysics.compound.utils.ValidateUtil;
import com.torronex.common.kernel.BiKernel;
import com.torronex.common.utils.util.ImageLoaderUtils;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.db.user.Login;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.login.ActivationBean;
import com.torronex.http.entity.login.SessionBean;
import com.torronex.http.entity.login.VerifyBean;
import com.torronex.http.project.HttpServiceLogin;
import com.torronex.http.utils.ParamUtils;

public class AtyActivation extends BiBaseActivity {
    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.et_verification)
    EditText etVerification;
    @Bind(R.id.btn_activation)
    Button btnActivation;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.iv_code)
    ImageView ivCode;
    @Bind(R.id.et_account)
    TextView etAccount;
    @Bind(R.id.et_pass)
    EditText etPass;

    private String phone;
    private String verify;
    /**
     * This is the intent extra key whose value seeds account and, through ValidateUtil, the
     * prefilled phone number.
     */
    public static final String KEY_NAME = "ACCOUNT";
    private String name;
    private String code;
    private String account;
    private String pass;
    /**
     * Stays null until getSession succeeds with both response flags true. onViewClicked uses it to
     * choose between fetching a session and sending the activation.
     */
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        ButterKnife.bind(this);

        // The value may be null when the extra is absent. It is passed straight to
        // ValidateUtil.getPhone below.
        account = getIntent().getStringExtra(KEY_NAME);

        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View view) {

            }
        });
        BiKernel.getInstance().getBaseUrl();
        // Appending the current time makes each URL distinct, so the image loader fetches a new
        // image instead of reusing a cached one.
        ImageLoaderUtils.loadImage(BiKernel.getInstance().getBaseUrl() + "appzwy/api/VerifyCode/activeyzmcode/" + System.currentTimeMillis(),ivCode);//刷新验证码
        String accountPhone=ValidateUtil.getPhone(account,this);
        // Only a non-blank phone derived from the account is written; otherwise the field stays
        // empty.
        if(!StringUtils.isBlank(accountPhone)){
            etPhone.setText(accountPhone);
        }
        // The watcher is registered after the prefill, so that initial setText does not reach
        // etAccount. Only later edits are mirrored.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                etAccount.setText(editable.toString());
            }
        });

        getSession();
    }

    /**
     * Shows the loading indicator and requests a session. When both the outer and inner flags are
     * true, it stores the id in this activity and in UserSession, through a new Login holding only
     * that id. Any other outcome shows a failure toast and leaves sessionId unchanged.
     */
    private void getSession() {
        showLoading();
        HttpServiceLogin.getSession(new HttpCallback<SessionBean>() {
            @Override
            public void success(SessionBean sessionBean) {
                // Callbacks can arrive after the user has left the screen. Returning early keeps
                // them from touching views of an activity that is closing.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                if (sessionBean.isCode()) {
                    if(sessionBean.getData().isCode()) {
                        sessionId = sessionBean.getData().getSessionId();
                        Login login=new Login();
                        login.setSessionId(sessionBean.getData().getSessionId());
                        UserSession.getInstance().updateLogin(login);
                    }else {
                        ToastMng.toastShow("获取Session失败");
                    }
                } else {
                    ToastMng.toastShow("获取Session失败");
                }

            }


            @Override
            public void fail(HttpError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("获取Session失败");
            }
        });
     }


    /**
     * 获取验证码
     */
    private void checkDataRequestVerification() {
        // A blank phone from ValidateUtil marks the field with an error and sends no request.
        phone = ValidateUtil.getPhone(etPhone, this);
        if (StringUtils.isBlank(phone)) {
            etPhone.requestFocus();
            etPhone.setError("请输入手机号码");
            return;
        }
        showLoading();
        HttpServiceLogin.getVerification(phone, new HttpCallback<VerifyBean>() {
            @Override
            public void success(VerifyBean httpData) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                if (httpData.isCode()) {
                    // The outer flag only reports that the call went through. The inner code must
                    // equal "success" before the countdown starts; otherwise the server's message
                    // is shown.
                    if("success".equals(httpData.getData().getCode())){
                        timer=60;
                        timerHandler.postDelayed(timerRunnable,1000);
                        // Disabling the text blocks repeated code requests until the timer
                        // re-enables it.
                        tvTime.setEnabled(false);
                        ToastMng.toastShow("获取验证码成功");
                    }else {
                        ToastMng.toastShow(httpData.getData().getMessage());
                    }
                } else {
                    dismiss();
                    ToastMng.toastShow("获取验证码失败");
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("获取验证码失败");
            }
        });
    }

    private Handler timerHandler=new Handler();
    /**
     * Each tick decrements the counter and shows the remaining seconds. Starting from 60, the
     * first tick shows 59 and the 59th shows 1. The next tick sees timer == 1 and restores the
     * label and the enabled state, so the button stays locked for about 60 seconds.
     */
    Runnable timerRunnable=new Runnable() {
        @Override
        public void run() {
            // Stops ticking if the bound view reference has been cleared.
            if(tvTime==null){
                return;
            }
            if(timer==1){
                tvTime.setEnabled(true);
                tvTime.setText("获取验证码");
                tvTime.removeCallbacks(this);
            }else {
                tvTime.setText("重新发送("+(--timer)+")");
                timerHandler.postDelayed(this,1000);
            }
        }
    };
    private int timer;

    @Override
    protected void onDestroy() {
        // Dropping pending ticks keeps the runnable from firing after the activity is gone.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    /**
     * 激活账号
     */
    private void checkDataSend() {
        name = "";
        phone = etPhone.getText().toString();
        verify = etVerification.getText().toString();
        code = etCode.getText().toString();
        pass=etPass.getText().toString();

        // The phone used for the request is the ValidateUtil result, which replaces the raw text
        // read above.
        phone = ValidateUtil.getPhone(etPhone,this);
        if (StringUtils.isBlank(phone)) {
            etPhone.requestFocus();
            etPhone.setError("请输入手机号码");
            return;
        }

        // Checks run in the order phone, SMS code, password. The first empty field gets focus and
        // an error, and the method stops there.
        if (StringUtils.isBlank(verify)) {
            etVerification.requestFocus();
            etVerification.setError("请输入验证码");
            return;
        }

        if(StringUtils.isBlank(pass)){
            etPass.requestFocus();
            etPass.setError("请输入密码");
            return;
        }

        // The account sent is always the validated phone, which overrides any value that came from
        // the intent.
        account=phone;
        // The password is replaced by ParamUtils.encryptBASE64 of its default-charset bytes. That
        // same transformed string is later passed to LoginUtil.login.
        pass=ParamUtils.encryptBASE64(pass.getBytes());

        showLoading();
        HttpServiceLogin.activeAccount(account, pass, name, phone, verify, new HttpCallback<ActivationBean>() {
            @Override
            public void success(ActivationBean httpData) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                if (httpData.isCode()) {
                    // Only a true inner result logs in with the phone account and the transformed
                    // password. Otherwise the server message is shown.
                    if(httpData.getData().isResult()){
                        ToastMng.toastShow("激活成功");
                        LoginUtil.login(AtyActivation.this,account,pass);
                    }else {
                        ToastMng.toastShow(httpData.getData().getMessage());
                    }
                } else {
                    ToastMng.toastShow("连接失败");
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("连接失败");
            }
        });
    }

    @OnClick({R.id.tv_time, R.id.btn_activation, R.id.iv_code})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id != R.id.btn_activation) {
            if (id != R.id.iv_code) {
                if (id == R.id.tv_time) {
                    checkDataRequestVerification();
                }
            } else {
                ImageLoaderUtils.loadImage(BiKernel.getInstance().getBaseUrl() + "appzwy/api/VerifyCode/activeyzmcode/" + System.currentTimeMillis(),ivCode);//刷新验证码
            }
        } else {
            // Without a session id the click only retries the session request. The user must tap
            // again to activate once that request has succeeded.
            if(StringUtils.isBlank(sessionId)){
                getSession();
            }else {
                checkDataSend();
            }
        }
    }
}
