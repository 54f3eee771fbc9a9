/*
 * Shows the "my courses" screen as two swipeable tabs. onCreate inflates the layout, binds the
 * views, sets the title and back action, then calls initFragment. initFragment builds two FrgMyKc
 * pages that differ only in their KEY_TYPE argument and hands them to a ViewPager through
 * FragmentAdapter. It then links the SlidingTabLayout to the pager with one title per page.
 */
package com.torronex.chinaphysics.compound.ui.activity.myselft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.myKC.FrgMyKc;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.common_ui.adapter.FragmentAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AtyMyKC extends BiBaseActivity {
    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.view_tab)
    SlidingTabLayout viewTab;
    @Bind(R.id.vp_content)
    ViewPager vpContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_my_kc);
        ButterKnife.bind(this);
        viewBar.setTitleName("我的课程");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View rightView) {

            }
        });
        // initFragment uses vpContent and viewTab, so it must run after ButterKnife.bind.
        initFragment();


    }

    private void initFragment() {
        FrgMyKc normalKC = new FrgMyKc();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TYPE", "my_course_normal");
        normalKC.setArguments(bundle);

        FrgMyKc completedKC = new FrgMyKc();
        Bundle bundleCompleted = new Bundle();
        bundleCompleted.putString("KEY_TYPE", "my_course_normal");
        // Both calls use the same key, so the second replaces the first and this fragment's
        // KEY_TYPE is "my_course_completed".
        bundleCompleted.putString("KEY_TYPE", "my_course_completed");
        completedKC.setArguments(bundleCompleted);


        // Page order here must match the title order below: index 0 is the unfinished list, index
        // 1 the completed list.
        List<Fragment> frgList = new ArrayList<>();
        frgList.add(normalKC);
        frgList.add(completedKC);

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), frgList);
        vpContent.setAdapter(adapter);
        String[] mTitles = {"未完成课程", "已完成课程"};
        // The titles array has one entry per page, two in all, matching the adapter's two
        // fragments.
        viewTab.setViewPager(vpContent, mTitles);

    }
}
