package com.torronex.chinaphysics.compound.ui.activity.homeMenu;

import android.os.Bundle;
import android.view.View;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.FrgMoreZT;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

/**
 * Full list of the home topic classes of one kind: extra "type" ("type_bixiu" 备修专题 or
 * "type_online" 在线答疑) is passed on to FrgMoreZT, extra "title" is the bar title.
 */
public class AtyHomeMoreBXZT extends BiBaseActivity {

    private NavigationTopBarNormal viewBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_bxzt);
        String type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");

        viewBar = (NavigationTopBarNormal) findViewById(R.id.view_bar);
        viewBar.setTitleName(title == null ? "" : title);
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View rightView) {

            }
        });

        // A restored activity keeps its restored fragment.
        if (savedInstanceState == null) {
            FrgMoreZT frgMoreZT = new FrgMoreZT();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            frgMoreZT.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frgMoreZT).commit();
        }
    }
}
