/*
 * Builds the home screen: a pull-to-refresh layout holding a banner carousel with dot indicators,
 * a non-scrolling list of special-topic classes, and a three-tab pager of course lists. initViews
 * finds the views and wires adapters, child pages, the pager and the refresh delegate in that
 * order, then starts a refresh. Each refresh re-requests banners and topics and asks each tab page
 * to reload its list. The topic request posts message 1 to mHandler, which ends the refresh
 * animation. Visitor mode, read from the activity intent, turns taps on banners, topics and "more"
 * links into a login prompt.
 */
package com.torronex.chinaphysics.compound.ui.fragment.home;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.adapter.HomeLoopViewAdapter;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.listener.OnItemListener;
import com.torronex.chinaphysics.compound.ui.adapter.ZTAdapter;
import com.torronex.chinaphysics.compound.ui.view.CustomViewPager;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.DisplayUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.FragmentAdapter;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.common_ui.view.recycler.LoopRecyclerViewPager;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.xuankeZT.CourseXuanZTGet;
import com.torronex.http.entity.loop.LoopGet;
import com.torronex.http.entity.loop.LoopInfo;
import com.torronex.http.entity.special.SignApprovalResultBean;
import com.torronex.http.project.HttpServiceHomeCourse;
import com.torronex.http.project.HttpServiceLoop;
import com.torronex.http.project.HttpServiceManagerSpecial;
import com.easefun.polyvsdk.util.SetWidthUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FrgHomePager extends BaseFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * 备修专题
     */
    public static final String TYPE_BIXIU="type_bixiu";
    /**
     * 在线答疑
     */
    public static final String TYPE_ONLINE="type_online";

    private View mContentView;
    private BGARefreshLayout bgaRl;//刷新控件
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    private LoopRecyclerViewPager lvp_bg;//自定义的自动滚动控件
    private RelativeLayout loop_height;//轮播区域
    private RadioGroup rgAd;
    private RecyclerView recyBixiu;//备修专题
    private HomeLoopViewAdapter loopViewAdapter;//首页_轮播_适配器
    /**
     * Banner items, shared by reference with loopViewAdapter; replaced only when a load returns a
     * non-empty list.
     */
    private List<LoopInfo> newsList = new ArrayList<>();
    private List<CourseInfo> bixue_list = new ArrayList<>();//备修专题_数据源
    private List<CourseInfo> online_list = new ArrayList<>();//在线答疑_数据源
    private ZTAdapter gridAdapter;//备修专题_适配器
    private boolean isVistor;//是否是访客
    /**
     * Loading dialog of the latest sign request; each call replaces it, and that request's
     * callbacks dismiss whichever instance the field holds then.
     */
    private AlertHelper alertHelper;
    private SlidingTabLayout slidingTabLayoutMain;
    private CustomViewPager viewPagerMain;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragmentList;
    //标题
    private String[] titles;
    // left page
    private FrgHomeTabList frgHomeLeft;
    private FrgHomeTabList frgHomeCenter;
    private FrgHomeTabList frgHomeRight;

    /**
     * Index of the selected tab (0 to 2), kept by onPageSelected; starMoreKc turns it into a
     * course list type. It starts at 0, matching setCurrentItem(0).
     */
    private int curFrgPosition = 0;

    /**
     * The order matters: initView must run before initAdapter, initViewPager, initEvent and
     * setBgaRefreshLayout, which use the views it finds, and initFragmentList must run before
     * initViewPager, whose adapter takes fragmentList. The delegate is set before beginRefreshing
     * so the first refresh reaches onBGARefreshLayoutBeginRefreshing.
     */
    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_home_pager, null);
        initParam();
        initView();
        initAdapter();
        initFragmentList();
        initViewPager();
        initEvent();
        setBgaRefreshLayout();
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
        return mContentView;
    }

    private void initParam() {
        // isVistor stays false when the extra is absent, so a missing flag means a signed-in user.
        if (getActivity().getIntent() != null) {
            isVistor = getActivity().getIntent().getBooleanExtra("isvisitor", false);
        }

    }

    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), false, true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
    }

    /**
     * Each page is asked for its list here, before it is attached; the order of fragmentList sets
     * the tab positions, which must match the titles in initViewPager (0 newest, 1 recommended, 2
     * hottest).
     */
    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        frgHomeLeft = tabPage(0);
        frgHomeCenter = tabPage(1);
        frgHomeRight = tabPage(2);
        frgHomeLeft.getZuiXin();
        frgHomeCenter.getTuiJian();
        frgHomeRight.getZuiRe();

        fragmentList.add(frgHomeLeft);
        fragmentList.add(frgHomeCenter);
        fragmentList.add(frgHomeRight);
    }

    /**
     * The page the child manager restored for this position (the pager shows that one after a
     * configuration change), else a new one.
     */
    private FrgHomeTabList tabPage(int position) {
        Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_main + ":" + position);
        // A fragment found under that tag but of another type is ignored and a fresh page is
        // built.
        return page instanceof FrgHomeTabList ? (FrgHomeTabList) page : new FrgHomeTabList();
    }

    private void initViewPager() {
        // set viewPager offscreenPageLimit
        viewPagerMain.setOffscreenPageLimit(2);
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPagerMain.setAdapter(fragmentAdapter);

        // Title order must follow fragmentList order, or tabs would label the wrong lists.
        titles = new String[]{"最新课程", "推荐课程", "最热课程"};
        // set viewPager & tabLayout
        slidingTabLayoutMain.setViewPager(viewPagerMain, titles);
        // set viewPager default position
        viewPagerMain.setCurrentItem(0);

        // The same height, 420 dp converted to pixels for this screen, is recorded for all three
        // positions and applied for position 0, the default item.
        int height = DisplayUtil.dip2px(getContext(), 420);
        viewPagerMain.addHeight(0, height);
        viewPagerMain.addHeight(1, height);
        viewPagerMain.addHeight(2, height);
        viewPagerMain.resetHeight(0);
    }

    private void initAdapter() {
        //备修专题_适配器
        gridAdapter = new ZTAdapter(getActivity(), bixue_list);
        recyBixiu.setAdapter(gridAdapter);
        // Checks run in order: visitor gets the login prompt; a signed-up class ("1") opens its
        // detail even when ishows is "0"; otherwise ishows "0" means outside the enrollment
        // window, appmainstatus "0" means awaiting review, and only a class passing all checks is
        // submitted by sign.
        gridAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void itemClicks(CourseInfo ct) {
                if (isVistor) {
                    showLoginMsg();
                    return;
                }
                //0未报名1已报名
                if ("1".equals(ct.getIfsignup())) {
                    Navigator.startZTDetail(getActivity(), null, ct);
                } else if ("0".equals(ct.getIshows())) {
                    ToastMng.toastShow("该班级当前不在报名时间范围内!");
                } else if ("0".equals(ct.getAppmainstatus())) {
                    ToastMng.toastShow("报名审核中，请等待审核结果");
                } else {
                    sign(ct, 0);
                }
            }
        });
    }


    /**
     * 报名认证
     *
     * @param ct 要报名的班级
     */
    private void sign(final CourseInfo ct, final int type) {//type    0:报名后刷新备修专题
        // Submits an enrollment request for ct with a cancelable loading dialog. When the server
        // accepts and type is 0, the topic list is reloaded so the class's new sign-up and review
        // state is shown; a refusal shows the server's message, or a generic failure toast if that
        // message is blank.
        alertHelper = new AlertHelper(getContext());
        alertHelper.showCancelLoading();
        HttpServiceManagerSpecial.putSignApproval(ct.getId(), new HttpCallback<SignApprovalResultBean>() {
            @Override
            public void success(SignApprovalResultBean resultBean) {
                // Callbacks can arrive after the fragment is gone; returning early keeps them from
                // touching views or showing toasts.
                if (isDestroyed()) {
                    return;
                }
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                if (resultBean.isCode()) {
                    ToastMng.toastShow("提交报名申请");
                    if (type == 0) {
                        requestBXZT(true);
                        return;
                    }
                } else {
                    if (StringUtils.isBlank(resultBean.getMessage())) {
                        ToastMng.toastShow("接口请求失败");
                    } else {
                        ToastMng.toastShow(resultBean.getMessage());
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                ToastMng.toastShow("接口请求失败");

            }
        });
    }


    /**
     * Reloads the topic list. The dialog is shown only when isShowDialog is true, but dismissed in
     * both callbacks either way. The list is cleared only on a successful code, so a null or
     * failed response keeps the old rows, while a successful empty response empties it.
     */
    private void requestBXZT(final boolean isShowDialog) {
        final AlertHelper alertHelper = new AlertHelper(getActivity());
        if (isShowDialog) {
            alertHelper.showCancelLoading();
        }
        String studentid = "";
        if (!StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())) {
            studentid = UserSession.getInstance().getUser().getStudentId();
        }
        HttpServiceHomeCourse.getSiJuJi(0, 1, new HttpCallback<CourseXuanZTGet>() {
            @Override
            public void success(CourseXuanZTGet courseGet) {
                if (isDestroyed()) {
                    return;
                }
                // Both outcomes post message 1, so the refresh spinner stops even when this
                // request fails.
                mHandler.sendEmptyMessage(1);
                alertHelper.dissmiss();
                if (courseGet != null && courseGet.isCode()) {
                    bixue_list.clear();
                    if (courseGet.getData() != null && courseGet.getData().size() > 0) {
                        bixue_list.addAll(courseGet.getData());
                    }
                    //设置备修专题数据
                    gridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                mHandler.sendEmptyMessage(1);
                alertHelper.dissmiss();
            }
        });
    }


    /**
     * 请求首页轮播图
     */
    private void requestLoopData() {
        // Failures are silent, and an empty or failed result leaves the previous carousel in
        // place; only a non-empty list rebuilds it. This request does not end the refresh
        // animation.
        HttpServiceLoop.getMainLoop(new HttpCallback<LoopGet>() {
            @Override
            public void success(LoopGet loopGet) {
                if (isDestroyed()) {
                    return;
                }
                if (loopGet != null && loopGet.isCode()) {
                    if (loopGet.getData() != null && loopGet.getData().size() > 0) {
                        newsList.clear();
                        newsList.addAll(loopGet.getData());
                        //轮播
                        initLoop();
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
            }
        });
    }


    /**
     * Rebuilds the whole carousel on each load: a new layout manager and adapter, then one dot per
     * banner.
     */
    private void initLoop() {
        lvp_bg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lvp_bg.setLongClickable(true);
        lvp_bg.setHasFixedSize(true);
        lvp_bg.setFlingFactor(0.25f);
        lvp_bg.setTriggerOffset(0.15f);
        loopViewAdapter = new HomeLoopViewAdapter(getContext(), newsList);
        lvp_bg.setAdapter(loopViewAdapter);

        final ViewGroup rg_Ad = mContentView.findViewById(R.id.rg_Ad);
        TextView tvNameLoop = mContentView.findViewById(R.id.tv_name_loop);

        // Old dots are removed first so the count matches the new data: five banners followed by a
        // load of three leaves three dots, not eight.
        rg_Ad.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            rg_Ad.addView(createRadioButton());
        }

        // Drops the listener of the previous load, so only one follows the dots shown now.
        lvp_bg.clearOnScrollListeners();
        lvp_bg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取正在显示的item位置
                int itempos = lvp_bg.getSelectPosition();
                // getChildAt returns null for a position with no dot, so the check skips it
                // instead of failing on the cast.
                if (rg_Ad.getChildAt(itempos) != null) {
                    ((RadioButton) rg_Ad.getChildAt(itempos)).setChecked(true);
                }
            }
        });

        loopViewAdapter.setClickListener(new BiItemClickListener() {
            @Override
            public void itemClick(Object obj, View view) {
                if (isVistor) {
                    showLoginMsg();
                    return;
                }
                if (obj != null && obj instanceof LoopInfo) {
                    LoopInfo info = (LoopInfo) obj;
                    int category = info.getCategory();//category  0：课程  1：班级  2：连接  3:文本
                    // Category 0 opens playback with a CourseInfo carrying only the courseware id;
                    // 1 opens class info; 2 opens linkurl in the web activity; 3 opens text
                    // details. Any other value ignores the tap.
                    if (category == 0) {
                        CourseInfo courseInfo = new CourseInfo();
                        courseInfo.setCoursewareid(info.getCoursewareid());
                        Navigator.startPlayDetail(getActivity(), courseInfo);
                    } else if (category == 1) {
                        Navigator.startAtyClassInfo(getContext(), info.getCoursewareid());
                    } else if (category == 2) {
                        String url = info.getLinkurl();
                        Navigator.startWebActivity(getContext(), url, true, false, "");
                    } else if (category == 3) {
                        Navigator.startAtyNewsTextDetails(getContext(), info.getCoursewareid());
                    }
                }
            }
        });
    }

    /**
     * Confirming opens login and finishes the host activity, so Back does not return to the
     * visitor's home screen; cancel leaves everything as is.
     */
    private void showLoginMsg() {
        AlertHelper.confirm("提示", "请先登录", "取消", "确定", getActivity(), new AlertHelper.IAlertListener() {
            @Override
            public void sure() {
                Navigator.startAtyLogin(getActivity());
                getActivity().finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 创建radiobutton
     */
    private RadioButton createRadioButton() {
        RadioButton radioButton = new RadioButton(getContext());

        //设置更新布局宽高，添加边距
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(8, 0, 8, 0);//8是边距，像素
        radioButton.setLayoutParams(params);
        // Dots are not clickable, so only carousel scrolling changes which one is checked.
        radioButton.setClickable(false);
        //设置指示点样式
        radioButton.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.selector_point_checked));
        return radioButton;
    }

    private void initView() {
        bgaRl = (BGARefreshLayout) mContentView.findViewById(R.id.bga_rl);
        lvp_bg = (LoopRecyclerViewPager) mContentView.findViewById(R.id.loop_view);
        loop_height = (RelativeLayout) mContentView.findViewById(R.id.loop_height);
        //轮播图 设置自适应高度
        SetWidthUtils.setHightLoop(getActivity(), loop_height, 550, 1020);
        rgAd = (RadioGroup) mContentView.findViewById(R.id.rg_Ad);

        RelativeLayout rl_more_bx = (RelativeLayout) mContentView.findViewById(R.id.rl_more_bx);
        rl_more_bx.setOnClickListener(this);

        //---------------------
        //内容_更多
        TextView tv_more_kc = (TextView) mContentView.findViewById(R.id.tv_more_kc);
        ImageView iv_more_kc = (ImageView) mContentView.findViewById(R.id.iv_more_kc);
        tv_more_kc.setOnClickListener(this);
        iv_more_kc.setOnClickListener(this);
        //备修专题列表
        recyBixiu = (RecyclerView) mContentView.findViewById(R.id.recy_bixiu);

        //设置不可滚动
        recyBixiu.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        slidingTabLayoutMain = mContentView.findViewById(R.id.slidingTabLayout_main);
        viewPagerMain = mContentView.findViewById(R.id.viewPager_main);

    }


    /**
     * The visitor check comes first, so all three targets prompt for login before any navigation.
     */
    @Override
    public void onClick(View v) {
        if (isVistor) {
            showLoginMsg();
            return;
        }
        switch (v.getId()) {
            case R.id.rl_more_bx://专题 更多
                Navigator.startAtyHomeSpecial(getActivity());
                break;
            case R.id.tv_more_kc:
                starMoreKc(curFrgPosition);
                break;
            case R.id.iv_more_kc:
                starMoreKc(curFrgPosition);
                break;
        }
    }


    //首页课程列表跳转——————————————————————————————————————————————————————
    public void starMoreKc(int position) {
        // Maps tab position to list type: 0 gives type 1 (newest), 1 gives type 4 (recommended), 2
        // gives type 2 (hottest). Any other position keeps type 0 and an empty title.
        int type = 0;//1最新2最热4推荐
        String title = "";
        if (position == 0) {
            type = 1;
            title = "最新课程";
        } else if (position == 1) {
            type = 4;
            title = "推荐课程";
        } else if (position == 2) {
            type = 2;
            title = "最热课程";
        }
        Navigator.startNormalKC(getActivity(), this, "", type, "", "", "", "", title);
    }


    /**
     * Message 1 ends the refresh animation. Only requestBXZT sends it, so the spinner follows the
     * topic request, not the banner or tab loads.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                bgaRl.endRefreshing();
            }
        }
    };

    private void initEvent() {
        viewPagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curFrgPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Runs for every refresh, the first included; the null checks cover a refresh begun before
     * initFragmentList has created the pages.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //最优先执行首页轮播图
        requestLoopData();
        //备修专题
        requestBXZT(false);
        //刷新列表
        if (frgHomeLeft != null) {
            frgHomeLeft.getZuiXin();
        }
        if (frgHomeCenter != null) {
            frgHomeCenter.getTuiJian();
        }
        if (frgHomeRight != null) {
            frgHomeRight.getZuiRe();
        }
    }


    /**
     * Entry point for callers outside this class; does nothing until initViews has found the
     * layout.
     */
    public void refresh() {
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is not used: returning false tells the layout that no load has started.
        return false;
    }

    /**
     * Left empty; loading is driven by the refresh started in initViews.
     */
    @Override
    public void initData() {

    }
}
