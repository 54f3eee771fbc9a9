package com.torronex.chinaphysics.compound.ui.activity.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.utils.LoginUtil;

/**
 * First screen: shows the splash, then logs in again with the saved login (home screen) or opens
 * the login screen (LoginUtil.dealLogin). While the splash shows, and after a failed automatic
 * login (the screen stays open), the user can browse as a visitor or go to the login screen.
 */
public class AtyWelcome extends BiBaseActivity implements View.OnClickListener {

    /**
     * How long the splash shows before the automatic login starts.
     */
    public static final long SPLASH_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dealLogin = new Runnable() {
        @Override
        public void run() {
            if (!isActDestroyed()) {
                LoginUtil.dealLogin(AtyWelcome.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_visitor).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        handler.postDelayed(dealLogin, SPLASH_MILLIS);
    }

    @Override
    public void onClick(View v) {
        // Either choice replaces the pending automatic login.
        handler.removeCallbacks(dealLogin);
        switch (v.getId()) {
            case R.id.btn_visitor:
                Navigator.startAtyHome(this, true);
                finish();
                break;
            case R.id.btn_login:
                Navigator.startAtyLogin(this);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(dealLogin);
        super.onDestroy();
    }
}
