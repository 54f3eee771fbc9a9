/*
 * Hosts a search result list, either a course list or a topic list chosen by the TYPE extra, under
 * a bar named by the "title" extra. onCreate calls initParam, initView and initFragment in that
 * order, so the type, title and year flag are read before the views and the fragment use them.
 * When the YEAR extra is true, a spinner offers "全部" plus the ten latest years. Each choice goes
 * through setYear, which hands the year to the topic fragment. The back button finishes the
 * activity.
 */
package com.torronex.chinaphysics.compound.ui.activity.search;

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
import com.torronex.chinaphysics.compound.ui.fragment.normal.FrgNormalKC;
import com.torronex.chinaphysics.compound.ui.fragment.normal.FrgNormalZT;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description: 搜索结果展示，包括课程，专题
 */
public class AtySearchPager extends BiBaseActivity implements NavigationTopBarNormal.NavigationTopNormalListener {

    /**
     * Intent extra key read by initParam; its value is compared against KECHENG and ZHUANTI.
     */
    public static String TYPE = "type";//类型传递的Key
    public static final String KECHENG = "kecheng";
    public static final String ZHUANTI = "zhuanti";
    /**
     * initParam replaces this default with the TYPE extra whenever the intent carries one.
     */
    private String curType=KECHENG;

    private String title;
    /**
     * Intent extra key for a boolean; when it is absent, showYear stays false and initView leaves
     * the year row as the layout declares it.
     */
    public static final String YEAR = "YEAR";
    private boolean showYear=false;
    /**
     * Latest spinner choice; setYear may overwrite it with an empty string.
     */
    private String year;
    private FrgNormalKC frgNormalKC;
    private FrgNormalZT frgNormalZT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_pager);
        initParam();
        initView();
        initFragment();
    }

    /**
     * Each extra is optional: a missing TYPE keeps KECHENG, a missing title leaves title null, and
     * a missing YEAR gives false.
     */
    private void initParam() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra(TYPE) != null)
                curType=getIntent().getStringExtra(TYPE);
            title=getIntent().getStringExtra("title");
            showYear=getIntent().getBooleanExtra(YEAR,false);
        }
    }

    /**
     * 初始化可用的界面
     */
    private void initFragment() {
        // Both fragments are created, but only the one matching curType is placed in
        // fl_home_content; the other is kept only as a reference.
        frgNormalKC = new FrgNormalKC();
        frgNormalZT = new FrgNormalZT();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any value other than ZHUANTI, including KECHENG or an unknown string, shows the course
        // list.
        if (curType.equals(ZHUANTI)) {
            transaction.replace(R.id.fl_home_content, frgNormalZT);
        } else {
            transaction.replace(R.id.fl_home_content, frgNormalKC);
        }
        transaction.commit();
    }

    private void initView() {
        NavigationTopBarNormal normal =(NavigationTopBarNormal) findViewById(R.id.nav_main_top);
        normal.setNavigationTopListener(this);
        normal.setTitleName(title);
        LinearLayout ll_year=(LinearLayout) findViewById(R.id.ll_year);

        if(showYear){
            ll_year.setVisibility(View.VISIBLE);
            Spinner sp_year=(Spinner) findViewById(R.id.sp_year);
            List<String> years=new ArrayList<>();
            // Example: if the current year is Y, the list reads 全部, Y, Y-1 … Y-9, which is eleven
            // entries.
            int y= Calendar.getInstance().get(Calendar.YEAR);
            years.add("全部");
            for (int i = 0; i < 10; i++) {
                years.add("" + (y-i));
            }
            ArrayAdapter<String> yearAdapter =new ArrayAdapter<>(this,R.layout.item_sp_year,R.id.tv_year,years);
            sp_year.setAdapter(yearAdapter);
            sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // i indexes the same list given to the adapter, so position 0 is "全部".
                    year=years.get(i);
                    setYear();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * 设置专题年份
     */
    private void setYear() {
        // For the topic type, "全部" is rewritten in the year field as an empty string before it
        // reaches FrgNormalZT.setYear.
        if (curType.equals(ZHUANTI)){
            if(frgNormalZT !=null){
                if(year.equals("全部"))
                    year="";
                frgNormalZT.setYear(year);
            }
        }else{
            if(frgNormalKC !=null){

            }
        }
    }

    @Override
    public void backClick() {
        finish();
    }

    @Override
    public void rightClick(View v) {
    }
}
