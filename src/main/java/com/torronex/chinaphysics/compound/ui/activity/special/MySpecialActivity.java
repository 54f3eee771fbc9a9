/*
 * Shows the user's own topic classes in two swipeable tabs. onCreate sets the layout and binds the
 * views. initView then names the bar with a back action that finishes the activity, and builds two
 * FrgNormalZT pages that differ only in their data_type argument. A FragmentAdapter gives the
 * pages to the ViewPager, and the sliding tab strip is tied to the pager with one title per page.
 */
package com.torronex.chinaphysics.compound.ui.activity.special;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.normal.FrgNormalZT;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.common_ui.adapter.FragmentAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MySpecialActivity extends BiBaseActivity {
    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.view_tab)
    SlidingTabLayout viewTab;
    @Bind(R.id.vp_content)
    ViewPager vpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_special);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // 设置标题栏
        viewBar.setTitleName("我的专题");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View v) {

            }
        });

        // 初始化界面
        List<Fragment> fragmentList = new ArrayList<>();
        FrgNormalZT ztFg1 = new FrgNormalZT();
        Bundle bundle1 = new Bundle();
        // This value feeds page 0, shown under the first tab title.
        bundle1.putString("data_type", "wd_zt_normal");
        ztFg1.setArguments(bundle1);
        fragmentList.add(ztFg1);

        FrgNormalZT ztFg2 = new FrgNormalZT();
        Bundle bundle2 = new Bundle();
        // This value feeds page 1, shown under the second tab title.
        bundle2.putString("data_type", "wd_zt_complete");
        ztFg2.setArguments(bundle2);
        fragmentList.add(ztFg2);
        FragmentAdapter adapter=new FragmentAdapter(getSupportFragmentManager(),fragmentList);
        vpContent.setAdapter(adapter);
        // Titles pair with pages by index: 未完成专题班 goes with ztFg1 and 已结业专题班 with ztFg2, so the
        // array must keep the same order and length as fragmentList.
        String[] tabTitles=new String[]{"未完成专题班","已结业专题班"};
        // Runs after setAdapter, so the pager already holds its two pages when the tabs are
        // attached.
        viewTab.setViewPager(vpContent,tabTitles);
    }
}
