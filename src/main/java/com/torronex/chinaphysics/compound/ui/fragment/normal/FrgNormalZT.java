/*
 * Shows a pull-to-refresh, paged list of special-topic classes, choosing one of three server
 * queries from the list type passed in at creation. A refresh or load-more callback from
 * BGARefreshLayout sets the paging state and calls requestData. The HTTP callback stores the
 * returned page in mList and posts a code to handler. The handler marks the rows, merges them into
 * lesson_list (which the adapter reads), and ends the spinner. Tapping a row opens its detail
 * screen or, for classes open for enrolment, walks the user through a sign-up request.
 */
package com.torronex.chinaphysics.compound.ui.fragment.normal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeTitleDelegate;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeZTDeletage;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.MyZTGet;
import com.torronex.http.entity.course.xuankeZT.CourseXuanZTGet;
import com.torronex.http.entity.special.SignApprovalResultBean;
import com.torronex.http.project.HttpServiceHomeCourse;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.util.ArrayList;
import java.util.List;

/**
 * 选课专题页面
 */
public class FrgNormalZT extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private View mContentView;
    private RecyclerView recyler_list;
    private BGARefreshLayout bgaRl;
    public static final String DATA_TYPE = "data_type";
    public static final String SEARCHTYPE = "searchType";
    public static final String GD_ZT = "gd_zt";

    public static final String BM_ZT = "bm_zt";
    public static final String WD_ZT_COMPLETED = "wd_zt_complete";//已上完
    public static final String WD_ZT_NORMAL = "wd_zt_normal";//正常
    public static final String BY_ZT = "by_zt";
    public static final String WD_HOME_ZT = "wd_home_zt";
    private String studentId;
    /**
     * List type that drives which query runs, how rows are marked and how taps behave; one of the
     * string constants above.
     */
    private String currDateType = GD_ZT;
    /**
     * Backing list shared with multiItemAdapter, so it is cleared and filled in place rather than
     * replaced.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();
    private MultiItemAdapter multiItemAdapter;
    /**
     * Search type sent only to the general query; it is read from the activity intent only when
     * the fragment has no arguments, otherwise it stays 1.
     */
    private int currType = 1;
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    /**
     * Handler message codes; REQ_EMPTY and REQ_ERROR are also reused as values of refreshType.
     */
    private final int REQ_SUCCESS = 0;
    private final int REQ_EMPTY = 1;
    private final int REQ_ERROR = 2;
    /**
     * REQ_EMPTY means a pull refresh (replace rows) and REQ_ERROR means a load-more (append rows);
     * the handler branches on this.
     */
    private int refreshType = REQ_EMPTY;
    /**
     * Zero-based page counter for load-more; a refresh resets it to 0, so the initial 1 is never
     * used for paging.
     */
    private int PAGER = 1, PAGE_SIZE = 10;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    private AlertHelper alertHelper;
    /**
     * Only BY_ZT requests send this year; getMySpecialData sets it to null for every other "my"
     * type.
     */
    private String year = "";

    /**
     * Before the views exist only the value is stored, and the first refresh started in initViews
     * sends it.
     */
    public void setYear(String year) {
        this.year = year;
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
    }

    /**
     * Order matters: the views must be found before the adapter and refresh layout are set up, and
     * the delegate must be set before beginRefreshing so the refresh reaches
     * onBGARefreshLayoutBeginRefreshing.
     */
    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_search, null);
        initParam();
        initView();
        initRecyler();
        setBgaRefreshLayout();
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
        return mContentView;
    }

    /**
     * Fragment arguments win over the hosting activity's intent; a blank student id is sent as an
     * empty string.
     */
    private void initParam() {
        Bundle arg = getArguments();
        if (arg == null) {
            if (getActivity().getIntent() != null) {
                currType = getActivity().getIntent().getIntExtra(SEARCHTYPE, 1);
                currDateType = getActivity().getIntent().getStringExtra(DATA_TYPE);
            }
        } else {
            currDateType = arg.getString(DATA_TYPE);
        }
        studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ? "" : UserSession.getInstance().getUser().getStudentId();
    }

    public void refresh() {
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
    }

    //请求后台数据
    private void requestData() {
        if (currDateType.equals(WD_ZT_COMPLETED) || currDateType.equals(WD_ZT_NORMAL)) {
            getMySpecialData();
        } else if (currDateType.equals(WD_HOME_ZT)) {
            getMySpecialData();
        } else if (currDateType.equals(BY_ZT)) {
            getMySpecialData();
        } else if (currDateType.equals(BM_ZT)) {
            getSignSpecialData();//获取报名信息
        } else {
            getRequestSpecialData();//获取全部信息
        }
    }

    //    1.获取选课专题数据
    private void getRequestSpecialData() {
        HttpServiceHomeCourse.getXuanKeZT(currType, newPager, PAGE_SIZE, studentId, new HttpCallback<CourseXuanZTGet>() {
            @Override
            public void success(CourseXuanZTGet courseXuanZTGet) {
                // Responses that arrive after the fragment is gone are dropped so no views or
                // handler messages are touched.
                if (isDestroyed()) return;
                updateData(courseXuanZTGet, null);
            }

            @Override
            public void fail(HttpError httpError) {
                if (isDestroyed()) return;
                handler.sendEmptyMessage(REQ_ERROR);
            }
        });
    }

    /**
     * Row offset rather than page number: 0 on refresh, PAGER * PAGE_SIZE on load-more, e.g. the
     * second load-more gives PAGER 2 and an offset of 20.
     */
    private int newPager = 0;

    //    2.获取报名专题数据
    private void getSignSpecialData() {
        HttpServiceHomeCourse.getSignSpecial(newPager, PAGE_SIZE, studentId, new HttpCallback<CourseXuanZTGet>() {
            @Override
            public void success(CourseXuanZTGet courseXuanZTGet) {
                if (isDestroyed()) return;
                updateData(courseXuanZTGet, null);
            }

            @Override
            public void fail(HttpError httpError) {
                if (isDestroyed()) return;
                handler.sendEmptyMessage(REQ_ERROR);
            }
        });
    }

    //    3.获取我的专题数据
//    状态，0：正常，1：已完成
    private void getMySpecialData() {
        // Status mapping: completed sends "1", normal sends "0", BY_ZT sends "1" with the current
        // year, and the remaining types send no status and no year.
        String coursestatus = null;
        if (WD_ZT_COMPLETED.equals(currDateType)) {
            coursestatus = "1";
            year = null;
        } else if (WD_ZT_NORMAL.equals(currDateType)) {
            coursestatus = "0";
            year = null;
        } else if (BY_ZT.equals(currDateType)) {
            coursestatus = "1";
        } else if (WD_HOME_ZT.equals(currDateType)) {
            coursestatus = null;
            year = null;
        } else {
            coursestatus = null;
            year = null;
        }
        HttpServiceHomeCourse.getMyZT(coursestatus, year, newPager, PAGE_SIZE, studentId, new HttpCallback<MyZTGet>() {
            @Override
            public void success(MyZTGet myZTGet) {
                if (isDestroyed()) return;
                updateData(null, myZTGet);
            }

            @Override
            public void fail(HttpError httpError) {
                if (isDestroyed()) return;
                handler.sendEmptyMessage(REQ_ERROR);
            }
        });

    }

    /**
     * The page most recently received; the handler reads it later to mark it and append it.
     */
    private List<CourseInfo> mList;

    /**
     * Callers pass exactly one non-null response. A reply counts only if isCode() is true; the
     * "my" reply nests its rows under getData(), so a missing data block is treated as an error
     * rather than an empty page.
     */
    private void updateData(CourseXuanZTGet courseXuanZTGet, MyZTGet myZTGet) {
        if (courseXuanZTGet != null && courseXuanZTGet.isCode()) {
            mList = courseXuanZTGet.getData();
            updateData();
        } else if (myZTGet != null && myZTGet.isCode()) {

            if (myZTGet.getData() != null) {
                mList = myZTGet.getData().getDataList();
                updateData();
            } else {
                handler.sendEmptyMessage(REQ_ERROR);
            }
        } else {
            handler.sendEmptyMessage(REQ_ERROR);
        }
    }

    /**
     * A null or empty page becomes REQ_EMPTY, which on load-more shows the end-of-list state.
     */
    private void updateData() {
        if (mList != null && mList.size() > 0) {
            handler.sendEmptyMessage(REQ_SUCCESS);
        } else {
            handler.sendEmptyMessage(REQ_EMPTY);
        }
    }

    private void initView() {
        recyler_list = (RecyclerView) mContentView.findViewById(R.id.recyler_list);
        bgaRl = (BGARefreshLayout) mContentView.findViewById(R.id.bga_rl);
    }

    /**
     * Both row delegates share itemClickListener. The EmptyWrapper shows the error layout whenever
     * lesson_list has no rows.
     */
    private void initRecyler() {
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        multiItemAdapter.addItemViewDelegate(new XuankeTitleDelegate(itemClickListener));
        multiItemAdapter.addItemViewDelegate(new XuankeZTDeletage(getActivity(), itemClickListener));
        mEmptyWrapper = new EmptyWrapper<CourseInfo>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));//创建默认的线性LayoutManager
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    /**
     * GD_ZT and the "my" types always open the detail screen. Other types check in this order:
     * already signed up opens the detail screen, outside the enrolment window shows a toast, a
     * pending approval shows a toast, and otherwise a confirmation dialog leads to sign().
     */
    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object t, View view) {
            if (t == null || !(t instanceof CourseInfo)) {
                return;
            }
            final CourseInfo courseInfo = (CourseInfo) t;
            if (currDateType.equals(GD_ZT)) {
                Navigator.startZTDetail(getActivity(), FrgNormalZT.this, courseInfo);
            } else if (currDateType.equals(WD_ZT_COMPLETED) || currDateType.equals(WD_ZT_NORMAL) || currDateType.equals(WD_HOME_ZT)) {
                Navigator.startZTDetail(getActivity(), FrgNormalZT.this, courseInfo);
            } else {
                if ("1".equals(courseInfo.getIfsignup())) {
                    Navigator.startZTDetail(getActivity(), FrgNormalZT.this, courseInfo);
                } else if ("0".equals(courseInfo.getIshows())) {
                    ToastMng.toastShow("该班级当前不在报名时间范围内!");
                } else {
                    if ("0".equals(courseInfo.getAppmainstatus())) {
                        ToastMng.toastShow("报名审核中，请等待审核结果");
                        return;
                    }
                    AlertHelper.confirm("系统消息", "是否报名该专题班", "取消", "确定", getContext(), new AlertHelper.IAlertListener() {
                        @Override
                        public void sure() {
                            sign(courseInfo);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
        }
    };

    /**
     * A loading dialog covers the request. On success the list is refreshed so the new sign-up
     * state shows; a failed reply shows the server message, or a generic text if the message is
     * blank.
     */
    private void sign(CourseInfo courseInfo) {
        alertHelper = new AlertHelper(getContext());
        alertHelper.showLoading();
        HttpServiceManagerSpecial.putSignApproval(courseInfo.getId(), new HttpCallback<SignApprovalResultBean>() {
            @Override
            public void success(SignApprovalResultBean resultBean) {
                if (isDestroyed()) return;
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                if (resultBean.isCode()) {
                    ToastMng.toastShow("提交报名申请");
                    if (bgaRl != null) {
                        bgaRl.beginRefreshing();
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
            public void fail(HttpError httpError) {
                if (isDestroyed()) return;
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                ToastMng.toastShow("接口请求失败");
            }
        });
    }

    /**
     * Every list change goes through this handler, so adapter updates and spinner calls happen on
     * the thread that created the fragment rather than in the HTTP callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Without the refresh layout the views were never built, so the message is ignored.
            if (bgaRl == null) {
                return false;
            }
            switch (msg.what) {
                case REQ_SUCCESS:
                    // Every row of the page is marked before it is merged: "13" for the "my" list
                    // types and "14" for the rest.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setFileType("1");
                        if (currDateType.equals(WD_ZT_COMPLETED) || currDateType.equals(WD_ZT_NORMAL) ||
                                currDateType.equals(BY_ZT) || currDateType.equals(WD_HOME_ZT)) {
                            mList.get(i).setOtherType("13");

                        } else {
                            mList.get(i).setOtherType("14");
                        }
                    }
                    // A refresh replaces the shown rows; a load-more appends to them.
                    if (refreshType == REQ_EMPTY) {
                        lesson_list.clear();
                    }
                    lesson_list.addAll(mList);
                    multiItemAdapter.notifyDataSetChanged();
                    if (refreshType == REQ_EMPTY) {
                        mEmptyWrapper.notifyDataSetChanged();
                        bgaRl.endRefreshing();
                    } else {
                        mEmptyWrapper.notifyDataSetChanged();
                        // Restores the load-more text and image, which an earlier empty page may
                        // have changed to the end-of-list state.
                        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                        mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
                        bgaRl.endLoadingMore();
                    }
                    break;
                case REQ_EMPTY:
                    if (refreshType == REQ_EMPTY) {
                        lesson_list.clear();
                        multiItemAdapter.notifyDataSetChanged();
                        mEmptyWrapper.notifyDataSetChanged();
                        bgaRl.endRefreshing();
                    } else {
                        // PAGER is not rolled back here, so a later load-more asks for the page
                        // after the empty one.
                        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                        mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
                        bgaRl.endLoadingMore();
                    }
                    break;
                // A failure ends the spinner but keeps the rows already shown. A failed page is
                // asked for again by the next load-more.
                case REQ_ERROR:
                    if (refreshType == REQ_EMPTY) {
                        bgaRl.endRefreshing();
                    } else {
                        PAGER--;
                        bgaRl.endLoadingMore();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * The refresh layout gets this fragment as its delegate and a custom view holder whose
     * load-more text the handler updates later.
     */
    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        // 在这里使用自定义的 RefreshViewHolder
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    /**
     * A pull refresh starts again from offset 0 and puts the handler in replace mode.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshType = REQ_EMPTY;
        PAGER = 0;
        newPager = 0;
        requestData();
    }

    /**
     * Advances one page, e.g. from PAGER 0 to 1 with offset 10, and returns true so the layout
     * stays in loading-more until endLoadingMore is called.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        refreshType = REQ_ERROR;
        PAGER++;
        newPager = PAGER * PAGE_SIZE;
        requestData();
        return true;
    }


    /**
     * Any result, whatever its codes, reloads the list, so changes made on the detail screen
     * started from here show on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
    }
}
