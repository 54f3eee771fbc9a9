/*
 * Shows the signed-in user's profile (name, unit, login name and mobile) read from UserSession,
 * and opens editing screens for some rows. onCreate binds the views and sets up the top bar.
 * onResume refills the text each time the screen returns, so changes made in the name or mobile
 * screens appear on return. Taps on the five bound rows arrive at onViewClicked, which acts only
 * on name and mobile.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.ContentUtils;
import com.torronex.db.user.User;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.iv_my_icon)
    ImageView ivMyIcon;
    @Bind(R.id.ll_icon_user)
    LinearLayout llIconUser;
    @Bind(R.id.ll_personal_icon)
    LinearLayout llPersonalIcon;
    @Bind(R.id.tv_personal_name)
    TextView tvPersonalName;
    @Bind(R.id.ll_personal_name)
    LinearLayout llPersonalName;
    @Bind(R.id.tv_personal_unit)
    TextView tvPersonalUnit;
    @Bind(R.id.ll_personal_unit)
    LinearLayout llPersonalUnit;
    @Bind(R.id.tv_personal_loginname)
    TextView tvPersonalLoginname;
    @Bind(R.id.ll_personal_loginname)
    LinearLayout llPersonalLoginname;
    @Bind(R.id.tv_personal_mobile)
    TextView tvPersonalMobile;
    @Bind(R.id.ll_personal_mobile)
    LinearLayout llPersonalMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        viewBar.setTitleName("个人资料");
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
     * Called from onResume rather than onCreate, so the text refreshes after a child screen
     * closes.
     */
    private void initView() {
        User user = UserSession.getInstance().getUser();
        // With no user in the session, the text views keep whatever the layout gives them.
        if (user == null) {
            return;
        }
        // Each value is passed to ContentUtils.getStringContent with "暂无" as the fallback text.
        tvPersonalName.setText(ContentUtils.getStringContent(user.getName(), "暂无"));
        tvPersonalUnit.setText(ContentUtils.getStringContent(user.getCompany(), "暂无"));
        tvPersonalLoginname.setText(ContentUtils.getStringContent(user.getLogname(), "暂无"));
        tvPersonalMobile.setText(ContentUtils.getStringContent(user.getCellphone(), "暂无"));
    }

    @OnClick({R.id.ll_icon_user, R.id.ll_personal_name, R.id.ll_personal_unit, R.id.ll_personal_loginname, R.id.ll_personal_mobile})
    public void onViewClicked(View view) {
        // Only name and mobile have cases; taps on the icon, unit and login-name rows match
        // nothing and do nothing.
        switch (view.getId()) {
            case R.id.ll_personal_name:
                Navigator.startChangeNameActivity(this);
                break;
            case R.id.ll_personal_mobile:
                Navigator.startChangeMobileActivity(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, on every return to the screen as well as the first show.
        initView();
    }
}
