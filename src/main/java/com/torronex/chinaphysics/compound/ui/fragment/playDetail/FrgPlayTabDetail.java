/*
 * Hosts the tabs below the video player: a play list and a course introduction, plus a special
 * exam tab when the host activity's course has file type "1". initViews builds the child fragments
 * and binds them to the ViewPager and the SlidingTabLayout, with titles in the same order as the
 * fragment list. The play list receives the OnPlayListTabListener only when it is created, so
 * setListener must be called before the view is built. After that, getPlayListData and
 * setNextVideo forward updates to whichever child fragments exist.
 */
package com.torronex.chinaphysics.compound.ui.fragment.playDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.listener.OnPlayListTabListener;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayTabActivity;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYTabPalyList;
import com.torronex.chinaphysics.compound.ui.fragment.special.FrgSpecialProgress;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common_ui.adapter.FragmentAdapter;
import com.torronex.http.entity.course.CourseInfo;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FrgPlayTabDetail extends BaseFragment{

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private OnPlayListTabListener listener;
    /**
     * Pages of the ViewPager; entry i of titles labels entry i of this list.
     */
    List<Fragment> fragmentList;
    FragmentAdapter fragmentAdapter;
    String[] titles;
    private FrgGSYTabPalyList mFrgTabPalyList;
    private FrgLessonIntroduce mFrgLessonIntroduce;
    private FrgSpecialProgress frgSpecialProgress;
    private CourseInfo courseInfo;

    public void setListener(OnPlayListTabListener listener) {
        this.listener = listener;
    }

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_paly_tab_detail, null);
        initView(view);
        initFragmentList();
        initViewPager();
        return view;
    }

    private void initView(View view) {
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        mFrgTabPalyList = new FrgGSYTabPalyList();
        // Passes the listener held at this moment, so a later setListener call does not reach the
        // play list.
        mFrgTabPalyList.setListener(listener);
        mFrgLessonIntroduce = new FrgLessonIntroduce();
        fragmentList.add(mFrgTabPalyList);
        fragmentList.add(mFrgLessonIntroduce);
        // The host activity must be GSVPlayTabActivity, or this cast throws.
        courseInfo = ((GSVPlayTabActivity)getActivity()).mCourseInfo;
        // A null course falls through to the two-tab layout.
        if (null!=courseInfo&&"1".equals(courseInfo.getFileType())){
            frgSpecialProgress = new FrgSpecialProgress();
            Bundle bundle = new Bundle();
            // The exam fragment gets the course id under the key classid.
            bundle.putString("classid", courseInfo.getId());
            bundle.putBoolean("isSign", true);
            frgSpecialProgress.setArguments(bundle);
            fragmentList.add(frgSpecialProgress);
            titles = new String[]{"播放列表", "课程简介", "专题考试"};
            // The offscreen limit equals the tab count, so every page stays alive while switching
            // tabs.
            viewPager.setOffscreenPageLimit(3);
        }else{
            titles = new String[]{"播放列表", "课程简介"};
            viewPager.setOffscreenPageLimit(2);
        }
    }

    private void initViewPager() {
        // The child fragment manager ties the pages to this fragment's lifecycle.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(0);
    }

    /**
     * Only the introduction text comes from the given course. The exam tab is refreshed by a
     * SPECIAL_REFRESH broadcast rather than a direct call. Both steps are skipped until initViews
     * has created the fragments.
     */
    public void getPlayListData(CourseInfo courseInfo,boolean isSteady) {
        if (null!=mFrgLessonIntroduce){
            mFrgLessonIntroduce.setContent(courseInfo.getComment());
        }
        if(null!=frgSpecialProgress){
            getContext().sendBroadcast(new Intent("SPECIAL_REFRESH"));
        }
    }
    public void setNextVideo(int postion) {
        // Does nothing before initViews has created the play list.
        if(null!=mFrgTabPalyList){
            mFrgTabPalyList.setNextVideo(postion);
        }
    }
}
