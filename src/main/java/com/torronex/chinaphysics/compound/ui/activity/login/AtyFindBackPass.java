/*
 * Resets a forgotten password by phone. On open it prefills the phone number from the launching
 * intent and requests a session. The timer text requests an SMS code and starts a 60-second resend
 * countdown, and the confirm button submits phone, code and new password. The session id gates
 * submission, because confirm re-requests the session while none is held. Every network callback
 * returns early once the activity is finishing or destroyed, so no view is touched after teardown.
 */
package com.torronex.chinaphysics.compound.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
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
import com.torronex.chinaphysics.compound.utils.ValidateUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.db.user.Login;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.login.ActivationBean;
import com.torronex.http.entity.login.SessionBean;
import com.torronex.http.entity.login.VerifyBean;
import com.torronex.http.project.HttpServiceLogin;
import com.torronex.http.utils.ParamUtils;

public class AtyFindBackPass extends BiBaseActivity {

	public static final String KEY_MOBILE = "MOBILE";

	@Bind(R.id.view_bar)
	NavigationTopBarNormal viewBar;
	@Bind(R.id.et_code)
	EditText etCode;
	@Bind(R.id.iv_code)
	ImageView ivCode;

	@Bind(R.id.et_phone)
	EditText etPhone;
	@Bind(R.id.tv_time)
	TextView tvTime;
	@Bind(R.id.et_verification)
	EditText etVerification;
	@Bind(R.id.et_password)
	EditText etPassword;
	@Bind(R.id.btn_confirm)
	Button btnConfirm;
	/**
	 * Stays null until a session request passes both the outer and the inner code checks.
	 */
	private String sessionId;

	/**
	 * Seconds left before a new code may be requested; set to 60 when a code is sent.
	 */
	private int timer;

	private Handler timerHandler = new Handler();

	/**
	 * Runs once a second. With timer at 60 the label shows 59, 58, … 1, and the run that finds
	 * timer at 1 re-enables the text, so resending is blocked for about 60 seconds.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (tvTime == null) return;
			if (timer == 1) {
				tvTime.setEnabled(true);
				tvTime.setText("获取验证码");
				tvTime.removeCallbacks(this);
				return;
			}
			tvTime.setText("重新发送(" + --timer + ")");
			timerHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the runnable does not keep rescheduling itself after
		// the screen is gone.
		timerHandler.removeCallbacks(timerRunnable);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find_back_pass);

		ButterKnife.bind(this);

		// Any exception while reading the extra or normalising the phone is swallowed; the field
		// is filled only when a non-blank number results.
		try {
			String mobile = getIntent().getStringExtra(KEY_MOBILE);
			String phone = ValidateUtil.getPhone(mobile, this);
			if (!StringUtils.isBlank(phone)) etPhone.setText(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getSession();
	}

	private void getSession() {
		showLoading();
		HttpServiceLogin.getSession(new HttpCallback<SessionBean>() {
			@Override
			public void success(SessionBean bean) {
				if (isDestroyed() || isFinishing()) return;
				dismiss();
				if (bean.isCode()) {
					if (bean.getData().isCode()) {
						sessionId = bean.getData().getSessionId();
						// The stored Login carries only the session id.
						Login login = new Login();
						login.setSessionId(bean.getData().getSessionId());
						UserSession.getInstance().updateLogin(login);
					} else {
						ToastMng.toastShow("获取Session失败");
					}
				} else {
					ToastMng.toastShow("获取Session失败");
				}
			}

			@Override
			public void fail(HttpError e) {
				if (isDestroyed() || isFinishing()) return;
				dismiss();
				ToastMng.toastShow("获取Session失败");
			}
		});
	}

	private void updatePassword() {
		String mobile = etPhone.getText().toString();

		mobile = ValidateUtil.getPhone(etPhone, this);

		// ValidateUtil.getPhone decides validity; a blank result means the number was rejected.
		if (StringUtils.isBlank(mobile)) {
			etPhone.requestFocus();
			etPhone.setError("请输入正确的手机号码");
			return;
		}

		String verification = etVerification.getText().toString().trim();
		if (StringUtils.isBlank(verification)) {
			etVerification.requestFocus();
			etVerification.setError("请输入验证码");
			return;
		}

		// The trimmed password must be at least 6 characters, so "abc12" (5) is rejected. It is
		// then passed to ParamUtils.encryptBASE64 as default-charset bytes before sending.
		String pass = etPassword.getText().toString().trim();
		if (StringUtils.isBlank(pass) || pass.length() < 6) {
			etPassword.requestFocus();
			etPassword.setError("请输入正确的新密码");
			return;
		}

		HttpServiceLogin.changePassword(mobile, verification,
				ParamUtils.encryptBASE64(pass.getBytes()),
				new HttpCallback<ActivationBean>() {
					@Override
					public void success(ActivationBean bean) {
						if (isDestroyed() || isFinishing()) return;
						dismiss();
						if (bean.isCode()) {
							// Success finishes the screen; a false result shows the server's
							// message instead.
							if (bean.getData().isResult()) {
								ToastMng.toastShow("密码修改成功");
								finish();
							} else ToastMng.toastShow(bean.getData().getMessage());
						} else ToastMng.toastShow("连接失败");
					}

					@Override
					public void fail(HttpError e) {
						if (isDestroyed() || isFinishing()) return;
						dismiss();
						ToastMng.toastShow("连接失败");
					}
				}
		);
	}

	private void checkDataRequestVerification() {
		String phone = ValidateUtil.getPhone(etPhone, this);
		if (StringUtils.isBlank(phone)) {
			etPhone.requestFocus();
			etPhone.setError("请输入手机号码");
			return;
		}

		showLoading();

		HttpServiceLogin.getVerification(phone, new HttpCallback<VerifyBean>() {
			@Override
			public void success(VerifyBean bean) {
				if (isDestroyed() || isFinishing()) return;
				dismiss();
				if (bean.isCode()) {
					if ("success".equals(bean.getData().getCode())) {
						// The timer text stays disabled until the countdown ends, which blocks
						// another request while one is running.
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
				if (isDestroyed() || isFinishing()) return;
				dismiss();
				ToastMng.toastShow("获取验证码失败");
			}
		});
	}

	@OnClick({R.id.tv_time, R.id.btn_confirm})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_time:
				checkDataRequestVerification();
				break;
			case R.id.btn_confirm:
				// Without a session, a tap only re-requests it, and the user must tap again to
				// submit.
				if (StringUtils.isBlank(sessionId)) getSession();
				else updatePassword();
				break;
		}
	}
}
