/*
 * Shows the study-class screen by inflating frg_study_class and placing a new FrgCourseList into
 * fl_content.
 */
package com.torronex.chinaphysics.compound.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common.base.fragment.BaseFragment;

/**
 * 学习班级
 */
public class FrgStudyClass extends BaseFragment {
    private View mContent;

    @Override
    public View initViews() {
        mContent = View.inflate(getActivity(), R.layout.frg_study_class, null);
        FrgCourseList frgCourseList = new FrgCourseList();
        // The transaction uses the activity's fragment manager, not a child manager. No key is set
        // on the list, so its getData stops at the empty-key check.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, frgCourseList);
        fragmentTransaction.commit();
        return mContent;
    }
}
