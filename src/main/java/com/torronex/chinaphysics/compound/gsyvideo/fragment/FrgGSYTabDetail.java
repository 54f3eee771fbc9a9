/*
 * Builds a tabbed course page: a ViewPager holding a play-list page, a lesson-introduction page
 * and, when the host's course has file type "1", an exam-progress page, tied to a SlidingTabLayout
 * with matching titles. The host must be a GSVPlayTabActivity, and its course is read once while
 * the pages are built. Later calls from the host put new course text into the introduction, signal
 * the exam page by broadcast and pass next-video changes to the play list.
 */
package com.torronex.chinaphysics.compound.gsyvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayTabActivity;
import com.torronex.chinaphysics.compound.listener.OnPlayListTabListener;
import com.torronex.chinaphysics.compound.ui.fragment.playDetail.FrgLessonIntroduce;
import com.torronex.chinaphysics.compound.ui.fragment.special.FrgSpecialProgress;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common_ui.adapter.FragmentAdapter;
import com.torronex.http.entity.course.CourseInfo;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程詳情页
 */

public class FrgGSYTabDetail extends BaseFragment{



    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    List<Fragment> fragmentList;
    FragmentAdapter fragmentAdapter;
    String[] titles;
    private OnPlayListTabListener listener;
    private FrgLessonIntroduce mFrgLessonIntroduce;
    private FrgGSYTabPalyList mFrgTabPalyList;
    private FrgSpecialProgress frgSpecialProgress;
    private CourseInfo courseInfo;

    /**
     * This is read only when the pages are built, where it is handed to the play-list page, so it
     * must be set before initViews runs; setting it later never reaches that page.
     */
    public void setListener(OnPlayListTabListener listener) {
        this.listener = listener;
    }

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(),R.layout.frg_paly_tab_detail,null);
        // initView must run first because initFragmentList sets the pager's offscreen limit, and
        // initFragmentList must finish before initViewPager, which needs both the page list and
        // the titles.
        initView(view);
        initFragmentList();
        initViewPager();
        return view;
    }

    private void initView(View view) {
        slidingTabLayout=view.findViewById(R.id.slidingTabLayout);
        viewPager=view.findViewById(R.id.viewPager);
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        mFrgTabPalyList=new FrgGSYTabPalyList();
        mFrgTabPalyList.setListener(listener);
        mFrgLessonIntroduce = new FrgLessonIntroduce();

        fragmentList.add(mFrgTabPalyList);
        fragmentList.add(mFrgLessonIntroduce);
        courseInfo = ((GSVPlayTabActivity)getActivity()).mCourseInfo;
        // The constant-first equals tolerates a null file type. File type "1" gives three pages,
        // three titles and limit 3; any other value, or no course, gives two of each.
        if (courseInfo != null && "1".equals(courseInfo.getFileType())) {
            frgSpecialProgress = new FrgSpecialProgress();
            Bundle bundle = new Bundle();
            bundle.putString("classid",courseInfo.getId());
            bundle.putBoolean("isSign",true);
            frgSpecialProgress.setArguments(bundle);
            fragmentList.add(frgSpecialProgress);
            titles=new String[]{"播放列表","课程简介", "专题考试"};
            // With the limit equal to the page count, every page stays alive once it is created.
            viewPager.setOffscreenPageLimit(3);
        } else {
            titles=new String[]{"播放列表","课程简介"};
            viewPager.setOffscreenPageLimit(2);
        }

    }



    private void initViewPager() {
        fragmentAdapter=new FragmentAdapter(getChildFragmentManager(),fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout.setViewPager(viewPager,titles);
        viewPager.setCurrentItem(0);
    }

    public void getPlayListData(CourseInfo courseInfo, boolean isSign) {
        if (mFrgLessonIntroduce != null) {
            mFrgLessonIntroduce.setContent(courseInfo.getComment());
        }
        // The exam page exists only for file type "1", so the broadcast goes out only then, while
        // the introduction is updated directly.
        if (frgSpecialProgress != null) {
            getContext().sendBroadcast(new Intent("SPECIAL_REFRESH"));
        }
    }

    public void setNextVideo(int position) {
        if(mFrgTabPalyList!=null)
            mFrgTabPalyList.setNextVideo(position);
    }

}
