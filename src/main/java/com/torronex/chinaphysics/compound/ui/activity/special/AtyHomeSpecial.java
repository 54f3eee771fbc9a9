/*
 * Opens the home topic screen. It sets the layout and lets ButterKnife fill viewBar and flContent.
 * It then gives the bar its title and a back action that finishes the activity. On a fresh start
 * it puts a FrgHomeSpecial into fl_content.
 */
package com.torronex.chinaphysics.compound.ui.activity.special;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.special.FrgHomeSpecial;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

/**
 * description: 首页专题
 */
public class AtyHomeSpecial extends BiBaseActivity {
    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.fl_content)
    FrameLayout flContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_special);
        // Must follow setContentView, because binding looks the views up in the layout just set;
        // before this call viewBar is null.
        ButterKnife.bind(this);

        // 标题
        viewBar.setTitleName("网上专题");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View v) {

            }
        });

        // fragment (with saved state the restored one stays)
        if (savedInstanceState == null) {
            // Adding only on a fresh start keeps a second FrgHomeSpecial from stacking in
            // fl_content on top of the one the fragment manager recreates.
            FrgHomeSpecial homeSpecialFragment = new FrgHomeSpecial();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, homeSpecialFragment).commit();
        }
    }
}
