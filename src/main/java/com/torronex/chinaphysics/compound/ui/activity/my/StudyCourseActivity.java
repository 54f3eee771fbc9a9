/*
 * Shows the studied-courses screen. onCreate inflates the layout, binds the views and calls
 * initView. initView sets the title and back action, places one FrgMyKc with KEY_TYPE
 * "my_course_study" into fl_content, and fills the year spinner. Each spinner selection is passed
 * to that fragment through setYear, with the "全部" entry sent as an empty string.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.myKC.FrgMyKc;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 已学课程
 */

public class StudyCourseActivity extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;

    @Bind(R.id.sp_year)
    Spinner spYear;

    @Bind(R.id.ll_year)
    LinearLayout llYear;

    @Bind(R.id.fl_content)
    FrameLayout flContent;


    private FrgMyKc frgMyCourseStudy;
    private String selectYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_course);

        // Binding must follow setContentView because the binder finds views in the inflated
        // layout, and initView must follow binding because it uses viewBar and spYear at once.
        ButterKnife.bind(this);


        initView();

    }

    private void initView() {

        viewBar.setTitleName("已学课程");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {

                finish();

            }

            @Override
            public void rightClick(View rightView) {

            }
        });


        frgMyCourseStudy = new FrgMyKc();
        Bundle bundle = new Bundle();
        // The fragment reads this KEY_TYPE argument; AtyMyKC passes the same key with other values
        // to the same fragment class.
        bundle.putString("KEY_TYPE", "my_course_study");
        frgMyCourseStudy.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frgMyCourseStudy).commit();


        //设置年份下拉框
        final List<String> years = new ArrayList<>();
        // The list holds "全部" followed by the current year and the nine before it, 11 entries in
        // all; if the current year is Y, position 1 is Y and position 10 is Y-9.
        int current = Calendar.getInstance().get(Calendar.YEAR);
        years.add("全部");
        for (int i = 0; i < 10; i++) {

            years.add((current - i) + "");

        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.item_sp_year, R.id.tv_year, years);


        spYear.setAdapter(yearAdapter);

        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same list the adapter was built from, so position 0 is
                // "全部", which becomes an empty string meaning no year filter.
                selectYear = years.get(position);
                if ("全部".equals(selectYear)) {
                    selectYear = "";
                }

                // The fragment is created earlier in initView, before the listener is set, so this
                // check only matters if that order changes.
                if (frgMyCourseStudy != null) {
                    frgMyCourseStudy.setYear(selectYear);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

}
