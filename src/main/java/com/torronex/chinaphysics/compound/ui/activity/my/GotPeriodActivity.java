/*
 * Shows the user's earned study hours, filtered by year. A FrgMyPeriod fragment placed in
 * fl_content does the listing, and a spinner holding "全部" plus the last ten years passes the
 * chosen year to it. The fragment reports a total back through getScoreCallback, which fills
 * tvPeriod. Each new selection resets tvPeriod to a placeholder until that report arrives.
 * initFragment must run before initSpinner, because the spinner's listener calls
 * frgMyPeriod.setYear.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.myKC.FrgMyPeriod;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 已获学时
 */
public class GotPeriodActivity extends BiBaseActivity implements FrgMyPeriod.GetScoreListener {


    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.sp_year)
    Spinner spYear;
    @Bind(R.id.tv_period)
    TextView tvPeriod;
    @Bind(R.id.ll_year)
    LinearLayout llYear;
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    /**
     * Created in initFragment; the spinner listener needs it to be non-null.
     */
    private FrgMyPeriod frgMyPeriod;
    /**
     * Holds the chosen year as text, or an empty string for no year filter.
     */
    private String selectYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_got_period);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        viewBar.setTitleName("已获学时");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View view) {
            }
        });
        // Order matters: the fragment is created first so that any selection callback from the
        // spinner finds frgMyPeriod set.
        initFragment();
        initSpinner();
    }

    private void initFragment() {
        frgMyPeriod = new FrgMyPeriod();
        // commit() schedules the transaction instead of running it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frgMyPeriod).commit();
    }

    private void initSpinner() {
        final List<String> years = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Position 0 is the all-years entry and position i+1 holds year-i; for a current year Y
        // the list is 全部, Y, Y-1, …, Y-9, eleven entries in total.
        years.add("全部");
        for (int i = 0; i < 10; i++) {
            years.add("" + (year - i));
        }
        // Each row inflates item_sp_year and shows its text in tv_year.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_sp_year, R.id.tv_year, years);
        spYear.setAdapter(adapter);
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectYear = years.get(position);
                // A placeholder stays until the fragment reports the total for the new year
                // through getScoreCallback.
                tvPeriod.setText("--学时");
                // "全部" becomes an empty string before it reaches the fragment.
                if ("全部".equals(selectYear)) {
                    selectYear = "";
                }
                frgMyPeriod.setYear(selectYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void getScoreCallback(String score) {
        // For example, score "12" is shown as "12学时".
        tvPeriod.setText(String.format("%1$s学时", score));
    }
}
