/*
 * Builds a course-browsing screen with a year spinner, a search box, a toggleable two-column
 * catalog panel and a one-tab pager that hosts FrgXKKC. initViews must call initView first,
 * because every later init step uses the views it looks up. The first column is loaded over HTTP
 * with parent id "0", and its first entry is preselected so the second column fills at once.
 * Second-level lists are fetched on demand and cached in their parent entry. Tapping a
 * second-level entry or running a search opens a course list through Navigator, passing the chosen
 * year and catalog ids.
 */
package com.torronex.chinaphysics.compound.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.adapter.FirstCatalogAdapter;
import com.torronex.chinaphysics.compound.adapter.SecondCatalogAdapter;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.chinaphysics.compound.ui.fragment.FrgCourseList;
import com.torronex.chinaphysics.compound.ui.fragment.xuankeKC.FrgXKKC;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.FragmentAdapter;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.catalog.CatalogGet;
import com.torronex.http.entity.catalog.CatalogInfo;
import com.torronex.http.project.HttpServiceCatalog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FrgSelectClass extends BaseFragment implements View.OnClickListener {
    FragmentAdapter fragmentAdapter;
    List<Fragment> fragmentList;
    private View mContent;
    private LinearLayout ll_catalog;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    String[] titles;

    private LinearLayout llCatalogLayout;
    private RecyclerView recyCalalog1;
    private RecyclerView recyCalalog2;

    private FirstCatalogAdapter firstCatalogAdapter;
    /**
     * Id of the selected first-level entry; the second-level reply checks it to drop answers that
     * arrive after the selection moved.
     */
    private String currFirstCatalogId;
    /**
     * Both lists back their adapters and are only changed in place (addAll, clear), so the
     * adapters keep seeing the same objects.
     */
    List<CatalogInfo> firstCatalogList = new ArrayList<>();
    List<CatalogInfo> secondCatalogList = new ArrayList<>();
    private SecondCatalogAdapter secondAdapter;

    private EditText etSearch;
    private ImageView ivSearch;
    /**
     * Year text from the spinner, or empty for "全部"; stays null until the spinner reports a
     * selection.
     */
    private String selectYear;
    private String firstCateId;

    private FrgXKKC frgXKKC;

    @Override
    public View initViews() {
        // Inflated with a null parent, so mContent is the root handed back to the framework.
        mContent = View.inflate(getActivity(), R.layout.frg_select_class, null);
        initView();
        initFragmentList();
        initViewPager();
        initCatalogLayout();
        initSearchView();
        return mContent;
    }

    /**
     * 初始化多级目录
     */
    private void initCatalogLayout() {
        firstCatalogAdapter = new FirstCatalogAdapter(getActivity(), firstCatalogList);
        recyCalalog1.setAdapter(firstCatalogAdapter);
        // Parent id "0" requests the top level; the result is appended to firstCatalogList, not
        // swapped in.
        HttpServiceCatalog.getFirstCatalogList("0", new HttpCallback<CatalogGet>() {
            @Override
            public void success(CatalogGet entity) {
                // Skips all work once the fragment is gone, so no adapter or view is touched after
                // destruction.
                if (isDestroyed())
                    return;
                if (entity == null || !entity.isCode()) {
                    return;
                }
                List<CatalogInfo> dataList = entity.getData();
                if (dataList != null && dataList.size() > 0) {
                    firstCatalogList.addAll(dataList);
                    // With, say, three entries returned, entry 0 is highlighted, becomes the
                    // current parent and has its children loaded.
                    firstCatalogAdapter.setCurrSelectId(dataList.get(0).getId());
                    currFirstCatalogId = dataList.get(0).getId();
                    firstCateId = dataList.get(0).getFid();
                    refreshSecondLayout(dataList.get(0));
                }
                // Runs even when the list came back empty, so the column redraws either way.
                firstCatalogAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed())
                    return;
            }
        });
        firstCatalogAdapter.setItemClickListener(new BiItemClickListener() {
            @Override
            public void itemClick(Object object, View view) {
                // The instanceof test already rejects null; non-catalog objects and entries
                // without an id are ignored.
                if (object == null || !(object instanceof CatalogInfo))
                    return;
                CatalogInfo info = (CatalogInfo) object;
                if (info == null || StringUtils.isEmpty(info.getId()))
                    return;
                // firstCateId takes the entry's fid, not its id.
                currFirstCatalogId = info.getId();
                firstCateId = info.getFid();
                refreshSecondLayout(info);
            }
        });
    }

    /**
     * 刷新二级目录
     */
    public void refreshSecondLayout(final CatalogInfo info) {
        final String catalogId = info.getId();
        // The adapter and its click listener are created once, on the first call, and reused for
        // every later parent.
        if (secondAdapter == null) {
            secondAdapter = new SecondCatalogAdapter(getActivity(), secondCatalogList);
            secondAdapter.setItemClickListener(new BiItemClickListener() {
                @Override
                public void itemClick(Object object, View view) {
                    if (object == null || !(object instanceof CatalogInfo))
                        return;
                    CatalogInfo info = (CatalogInfo) object;
                    // Opens the course list for the tapped child, combining the stored parent ids
                    // with the spinner year read at tap time.
                    Navigator.startNormalKC(getActivity(), null, "", 1, firstCateId, currFirstCatalogId, info.getId(), selectYear, "最新课程");
                }
            });
            recyCalalog2.setAdapter(secondAdapter);
        }
        final List<CatalogInfo> currSecondList = info.getCatalogList();
        // Only parents with no cached children go to the server; a parent already loaded takes the
        // else branch without a request.
        if (info == null || currSecondList == null || currSecondList.size() <= 0) {
            HttpServiceCatalog.getSecondCatalogList(catalogId, new HttpCallback<CatalogGet>() {
                @Override
                public void success(CatalogGet entity) {
                    if (isDestroyed())
                        return;
                    if (entity == null || !entity.isCode()) {
                        return;
                    }
                    // A late reply for a parent that is no longer selected leaves the column alone.
                    if (!TextUtils.equals(catalogId, currFirstCatalogId))
                        return;
                    // The column is cleared only after the id check, so a stale reply cannot blank
                    // the list of the parent now shown.
                    secondCatalogList.clear();
                    List<CatalogInfo> dataList = entity.getData();
                    if (dataList != null && dataList.size() > 0) {
                        secondCatalogList.addAll(dataList);
                        // Caches the children on the parent entry so reselecting it later is
                        // served from memory.
                        info.setCatalogList(dataList);
                    }
                    secondAdapter.notifyDataSetChanged();
                }

                @Override
                public void fail(HttpError error) {
                    if (isDestroyed())
                        return;
                }
            });
        } else {
            // Cached path: the column is replaced at once, in the same call.
            secondCatalogList.clear();
            secondCatalogList.addAll(currSecondList);
            secondAdapter.notifyDataSetChanged();
        }
    }

    private void initFragmentList() {
        FrgCourseList frgCourseListNewest = new FrgCourseList();
        frgCourseListNewest.setKey("getHomepageSpecialClassList");
        frgXKKC = new FrgXKKC();
        fragmentList = new ArrayList<>();
        // Only frgXKKC is added, so the pager has exactly one page.
        fragmentList.add(frgXKKC);
    }

    /**
     * Forwards to the hosted page; a no-op if initViews has not run yet.
     */
    public void refresh() {
        if (frgXKKC!=null)
            frgXKKC.refresh();
    }

    private void initViewPager() {
        // Keeps up to two pages on each side alive; with one page this changes nothing visible.
        viewPager.setOffscreenPageLimit(2);
        fragmentAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // One title for the one page; SlidingTabLayout pairs titles with pages by position.
        titles = new String[] {"课程"};
        slidingTabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(0);
    }

    private void initView() {
        ll_catalog = mContent.findViewById(R.id.ll_catalog);
        ll_catalog.setOnClickListener(this);

        etSearch = mContent.findViewById(R.id.et_search);
        ivSearch = mContent.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);

        slidingTabLayout = mContent.findViewById(R.id.slidingTabLayout);
        viewPager = mContent.findViewById(R.id.viewPager);
        llCatalogLayout = mContent.findViewById(R.id.ll_catalog_layout);
        llCatalogLayout.setOnClickListener(this);
        recyCalalog1 = mContent.findViewById(R.id.recy_calalog1);
        recyCalalog2 = mContent.findViewById(R.id.recy_calalog2);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyCalalog1.setLayoutManager(manager1);
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyCalalog2.setLayoutManager(manager2);

        final Spinner spinner = mContent.findViewById(R.id.sp_year);
        final List<String> years = new ArrayList<String>();
        // For current year N the list is "全部", N, N-1, … N-9, eleven entries in all.
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        years.add("全部");
        for(int i=0;i<10;i++) {
            years.add(nowYear -i +"");
        }
        spinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_sp_year, R.id.tv_year, years));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position indexes years directly, so position 0 maps to "全部", which becomes
                // an empty filter.
                selectYear = years.get(arg2);
                if (selectYear.equals("全部")) {
                    selectYear = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Mirrors the panel's visibility; show and hide change the view only when the flag disagrees,
     * so repeated calls do nothing.
     */
    private boolean isShowing = false;

    private void showCatalog() {
        if (!isShowing) {
            llCatalogLayout.setVisibility(View.VISIBLE);
            isShowing = true;
        }
    }

    private void hideCatalog() {
        if (isShowing) {
            llCatalogLayout.setVisibility(View.GONE);
            isShowing = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The catalog button toggles the panel.
            case R.id.ll_catalog:
                if (isShowing) {
                    hideCatalog();
                } else {
                    showCatalog();
                }
                break;
            // A tap on the panel's own background, outside the lists, closes it.
            case R.id.ll_catalog_layout:
                hideCatalog();
                break;
            case R.id.iv_search:
                search();
                break;
        }
    }

    private void initSearchView() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up, so one Enter press runs one search rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // 先隐藏键盘
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getActivity().getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    search();
                }
                // Consumes both the down and up events of Enter, which keeps a newline out of the
                // field; other keys pass through.
                return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private void search () {
        // Trimmed input; the isEmpty check turns a blank entry into "" before navigating.
        String key = etSearch.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            key = "";
        }
        // Searches by keyword alone: catalog ids and year are passed empty, whatever the panel or
        // spinner show.
        Navigator.startNormalKC(getActivity(), null, key, 1, "","", "","", "最新课程");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
