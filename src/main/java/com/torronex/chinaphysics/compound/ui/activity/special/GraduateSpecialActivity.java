/*
 * Lists graduation topics with a year filter. onCreate binds the views, then initView names the
 * bar and finds or creates a FrgNormalZT in fl_content with data_type "by_zt". It then fills the
 * year spinner with "全部" and the ten latest years. Each spinner choice reaches the fragment's
 * setYear, and "全部" is sent as an empty string.
 */
package com.torronex.chinaphysics.compound.ui.activity.special;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.fragment.normal.FrgNormalZT;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description: 结业专题
 */
public class GraduateSpecialActivity extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.sp_year)
    Spinner spYear;
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    private FrgNormalZT frgNormalZT;
    private String selectYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graduate_special);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // 标题
        viewBar.setTitleName("结业专题");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View v) {

            }
        });

        // 内容界面: the list restored with the activity's saved state, else a new one.
        frgNormalZT = (FrgNormalZT) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // A restored fragment keeps the arguments it was created with, so the Bundle is built only
        // for a new one.
        if (frgNormalZT == null) {
            frgNormalZT = new FrgNormalZT();
            Bundle bundle = new Bundle();
            // FrgNormalZT reads this key; MySpecialActivity passes other values under the same
            // key.
            bundle.putString("data_type", "by_zt");
            frgNormalZT.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, frgNormalZT).commit();
        }

        // 年份
        List<String> years=new ArrayList<>();
        // Example: if the current year is Y, the entries are 全部, Y, Y-1 … Y-9, eleven in all.
        int y= Calendar.getInstance().get(Calendar.YEAR);
        years.add("全部");
        for (int i = 0; i < 10; i++) {
            years.add("" + (y-i));
        }
        ArrayAdapter<String> yearAdapter =new ArrayAdapter<>(this,R.layout.item_sp_year,R.id.tv_year, years);
        spYear.setAdapter(yearAdapter);
        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectYear = years.get(i);

                // Comparing from the literal side works for any selected entry; choosing "全部"
                // sends an empty string in place of a year.
                if ("全部".equals(selectYear))
                    selectYear = "";

                // frgNormalZT is assigned above, in both the restored and the new case, before
                // this listener is set.
                if (frgNormalZT != null)
                    frgNormalZT.setYear(selectYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
