/*
 * Collects an account and a password and checks them. It then either hands an encoded password to
 * LoginUtil.login or opens the activation or find-back-password screen with the typed account.
 * valPass holds a stricter set of password rules that reports failures through toasts.
 */
package com.torronex.chinaphysics.compound.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.LoginUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.utils.ParamUtils;

public class AtyLogin extends BiBaseActivity {

	@Bind(R.id.view_bar)
	NavigationTopBarNormal viewBar;
	@Bind(R.id.iv_icon_big)
	ImageView ivIconBig;
	@Bind(R.id.et_account)
	EditText etAccount;
	@Bind(R.id.ll_account)
	LinearLayout llAccount;
	@Bind(R.id.et_pass)
	EditText etPass;
	@Bind(R.id.ll_pass)
	LinearLayout llPass;
	@Bind(R.id.btn_login)
	Button btnLogin;
	@Bind(R.id.tv_find_pass)
	TextView tvFindPass;
	@Bind(R.id.tv_active)
	TextView tvActive;
	private String account;
	private String pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		ButterKnife.bind(this);

		showSoftInputFromWindow(etAccount);

		// Passes the typed account text, possibly empty, to the find-back-password screen.
		tvFindPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String account = etAccount.getText().toString();
				Navigator.startAtyFindBackPass(AtyLogin.this, account);
			}
		});

	}

	@OnClick({R.id.btn_login, R.id.tv_active})
	public void onViewClicked(View view) {

		// Both values are read before the switch, so the activation branch also receives the
		// untrimmed account text.
		account = etAccount.getText().toString();
		pass = etPass.getText().toString().trim();

		switch (view.getId()) {
			case R.id.btn_login:

				if (StringUtils.isBlank(account)) {
					etAccount.requestFocus();
					etAccount.setError("请输入账号/账户号");
					return;
				}

				if (StringUtils.isBlank(pass)) {
					etPass.requestFocus();
					etPass.setError("请输入密码");
					return;
				}
				// Only length is checked here: "abc12" (5 characters) fails and "abc123" passes.
				if (pass.length() < 6) {
					etPass.requestFocus();
					etPass.setError("密码需大于6位且不含空格");
					return;
				}
				// The trimmed password is replaced by ParamUtils.encryptBASE64 of its
				// default-charset bytes before login.
				pass = ParamUtils.encryptBASE64(pass.getBytes());
				LoginUtil.login(this, account, pass);
				break;
			case R.id.tv_active:
				Navigator.startAtyActivation(this,account);
				break;
		}
	}

	/**
	 * Returns true only for a trimmed string of 8 to 20 word characters (letters, digits,
	 * underscore) with at least one digit, one lowercase and one uppercase letter. For example,
	 * "Abc12345" passes and "abc12345" fails the uppercase lookahead.
	 */
	public boolean valPass(String s) {
		String pass = s.trim();
		if (StringUtils.isBlank(pass)) {
			ToastMng.toastShow("密码不能为空");
			return false;
		}
		if (!pass.matches("\\w+")) {
			ToastMng.toastShow("密码要求8到20位且需要有英文字母、数字、大小写");
			return false;
		}
		if (pass.length() < 8 || pass.length() > 20) {
			ToastMng.toastShow("密码要求6到20位且需要有英文字母、数字、大小写");
			return false;
		}
		if (!pass.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).*$")) {
			ToastMng.toastShow("密码要求6到20位且需要有英文字母、数字、大小写");
			return false;
		}
		return true;
	}

}
