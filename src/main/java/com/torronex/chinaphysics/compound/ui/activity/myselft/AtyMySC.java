/*
 * Shows the favourites screen on the shared aty_search_pager layout, finding views with
 * findViewById instead of ButterKnife. onCreate registers this activity as the top bar's listener,
 * sets the title, places a FrgMySC in fl_home_content, and only then builds the year spinner. Each
 * spinner selection is sent to the fragment through setYear, with "全部" turned into an empty
 * string.
 */
package com.torronex.chinaphysics.compound.ui.activity.myselft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.mySC.FrgMySC;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity itself is the navigation listener, which is why onCreate passes this to
 * setNavigationTopListener.
 */
public class AtyMySC extends BiBaseActivity implements NavigationTopBarNormal.NavigationTopNormalListener{
    private FrgMySC frgCourseList;
    private String selectYear;
    private Spinner sp_year;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_pager);
        NavigationTopBarNormal navigationTopBar = (NavigationTopBarNormal) findViewById(R.id.nav_main_top);
        navigationTopBar.setNavigationTopListener(this);
        navigationTopBar.setTitleName("我的收藏");
        // initFragment runs before initView so frgCourseList already exists when the spinner
        // listener is attached.
        initFragment();
        initView();
    }

    private void initView() {
        sp_year = (Spinner) findViewById(R.id.sp_year);
        LinearLayout llyear=(LinearLayout) findViewById(R.id.ll_year);
        // The year row is made visible here in code, which lets this screen show the spinner
        // inside the shared layout.
        llyear.setVisibility(View.VISIBLE);
        final List<String> years = new ArrayList<>();
        int current = Calendar.getInstance().get(Calendar.YEAR);
        years.add("全部");
        // As in the studied-courses screen, this gives "全部" plus the current year and the nine
        // before it, 11 entries.
        for (int i = 0; i < 10; i++) {
            years.add((current - i) + "");
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, R.layout.item_sp_year, R.id.tv_year, years);
        sp_year.setAdapter(yearAdapter);
        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectYear = years.get(position);
                if (frgCourseList != null) {
                    // The "全部" to empty-string conversion sits inside the null check, so
                    // selectYear would keep "全部" if the fragment were missing.
                    if ("全部".equals(selectYear)) {
                        selectYear = "";
                    }
                    frgCourseList.setYear(selectYear);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initFragment() {
        frgCourseList = new FrgMySC();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in fl_home_content before adding this one.
        transaction.replace(R.id.fl_home_content, frgCourseList);
        transaction.commit();
    }

    @Override
    public void backClick() {
        // The back button closes the screen; rightClick has no action.
        finish();
    }

    @Override
    public void rightClick(View rightView) {

    }
}
