/*
 * Shows a paged list of courses fetched from one of two endpoints chosen by the "type" argument,
 * and lets the user open a course or apply to sign up for it. The pull-to-refresh and load-more
 * callbacks set refreshType and the page offset, then call requestData or requestOnlineData. Both
 * requests hand the response to updateData, which stores it in mList and posts REQ_SUCCESS,
 * REQ_EMPTY or REQ_ERROR to handler. The handler then merges mList into lesson_list and ends the
 * matching spinner.
 */
package com.torronex.chinaphysics.compound.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeZTDeletage;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.xuankeZT.CourseXuanZTGet;
import com.torronex.http.entity.special.SignApprovalResultBean;
import com.torronex.http.project.HttpServiceHomeCourse;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.util.ArrayList;
import java.util.List;

public class FrgMoreZT extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private View mContentView;
    private String mType;
    private RecyclerView recyler_list;
    private BGARefreshLayout bgaRl;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    private List<CourseInfo> lesson_list = new ArrayList<>();
    private MultiItemAdapter multiItemAdapter;
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    private List<CourseInfo> mList;
    /**
     * These are the what codes of the messages that handler receives; each case there branches
     * again on refreshType.
     */
    private final int REQ_SUCCESS = 0;
    private final int REQ_EMPTY = 1;
    private final int REQ_ERROR = 2;
    /**
     * 1 marks a pull-to-refresh and 2 a load-more. The delegate callbacks set it, and handler
     * reads it when the response arrives.
     */
    private int refreshType = 1;
    /**
     * Reset to 0 on every refresh and raised by one on each load-more; newPager is derived from
     * it.
     */
    private int PAGER = 1;
    private int PAGE_SIZE = 10;

    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_search, null);
        // Only "type_bixiu" and "type_online" lead to a request. With any other value the refresh
        // callbacks send nothing, and no message reaches handler.
        mType = getArguments().getString("type");
        initView();
        initRecyler();
        setBgaRefreshLayout();
        if (bgaRl != null) {
            // Starts the refresh state, which calls onBGARefreshLayoutBeginRefreshing and so
            // issues the first request at offset 0.
            bgaRl.beginRefreshing();
        }
        return mContentView;
    }

    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            if (object != null && object instanceof CourseInfo) {
                CourseInfo courseInfo = (CourseInfo) object;
                // The checks run in order. An already signed-up course ("1") opens the detail
                // screen. Otherwise ishows "0" means the course is outside the sign-up window and
                // appmainstatus "0" means an application is pending. A sign-up request is sent
                // only when neither holds.
                if ("1".equals(courseInfo.getIfsignup())) {//已报名，进入详情
                    Navigator.startZTDetail(getActivity(), null, courseInfo);
                } else {//未报名，需要发起报名申请
                    if ("0".equals(courseInfo.getIshows())) {
                        ToastMng.toastShow("该班级当前不在报名时间范围内!");
                    } else {
                        if ("0".equals(courseInfo.getAppmainstatus())) {
                            ToastMng.toastShow("报名审核中，请等待审核结果");
                        } else {
                            sign(courseInfo);
                        }
                    }
                }
            }
        }
    };
    /**
     * Offset sent to the server, counted in items rather than pages: PAGER times PAGE_SIZE, reset
     * to 0 on refresh.
     */
    private int newPager = 0;

    private void requestData() {
        HttpServiceHomeCourse.getSiJuJi(newPager, PAGE_SIZE, new HttpCallback<CourseXuanZTGet>() {
            @Override
            public void success(CourseXuanZTGet bean) {
                // Callbacks may arrive after the fragment is gone, so they stop here before
                // touching views or posting messages.
                if (isDestroyed()) {
                    return;
                }
                updateData(bean);
            }

            @Override
            public void fail(HttpCallback.HttpError e) {
                if (isDestroyed()) {
                    return;
                }
                handler.sendEmptyMessage(REQ_ERROR);
            }
        });
    }

    private void requestOnlineData() {
        HttpServiceHomeCourse.getOnlineData(newPager, PAGE_SIZE, new HttpCallback<CourseXuanZTGet>() {
            @Override
            public void success(CourseXuanZTGet bean) {
                if (isDestroyed()) {
                    return;
                }
                updateData(bean);
            }

            @Override
            public void fail(HttpCallback.HttpError e) {
                if (isDestroyed()) {
                    return;
                }
                handler.sendEmptyMessage(REQ_ERROR);
            }
        });
    }

    private void updateData(CourseXuanZTGet bean) {
        // A null bean, or one whose code is false, counts as an error; a successful response with
        // a null or empty list counts as empty.
        if (bean != null && bean.isCode()) {
            mList = bean.getData();
            if (mList != null && mList.size() > 0) {
                // Results reach the UI through handler messages instead of direct calls, while the
                // list itself travels in the mList field.
                handler.sendEmptyMessage(REQ_SUCCESS);
            } else {
                handler.sendEmptyMessage(REQ_EMPTY);
            }
        } else {
            handler.sendEmptyMessage(REQ_ERROR);
        }
    }

    private void initView() {
        recyler_list = mContentView.findViewById(R.id.recyler_list);
        bgaRl = mContentView.findViewById(R.id.bga_rl);
    }

    private void initRecyler() {
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);

        XuankeZTDeletage xuankeZTDeletage = new XuankeZTDeletage(getActivity(), itemClickListener);
        multiItemAdapter.addItemViewDelegate(xuankeZTDeletage);

        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);

        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    //发起报名申请
    private AlertHelper alertHelper;

    private void sign(final CourseInfo courseInfo) {
        // A new AlertHelper is made for each request and kept in the field, so both callbacks can
        // close the same dialog.
        alertHelper = new AlertHelper(getContext());
        alertHelper.showLoading();
        HttpServiceManagerSpecial.putSignApproval(courseInfo.getId(), new HttpCallback<SignApprovalResultBean>() {
            @Override
            public void success(SignApprovalResultBean resultBean) {
                if (isDestroyed()) {
                    return;
                }
                if (alertHelper != null) {
                    alertHelper.dissmiss();
                }
                // On success the list is refreshed from the first page, so the course's new
                // sign-up state is fetched again.
                if (resultBean.isCode()) {
                    ToastMng.toastShow("提交报名申请");
                    if (bgaRl != null) {
                        bgaRl.beginRefreshing();
                    }
                } else {
                    // A blank server message falls back to a generic failure notice.
                    if (StringUtils.isBlank(resultBean.getMessage())) {
                        ToastMng.toastShow("接口请求失败");
                    } else {
                        ToastMng.toastShow(resultBean.getMessage());
                    }
                }
            }

            @Override
            public void fail(HttpError e) {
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

    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        // 设置自定义布局
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        //设置刷新样式
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Nothing happens when bgaRl was not found in the layout.
            if (bgaRl != null) {
                switch (msg.what) {
                    case REQ_SUCCESS://成功
                        // Every item is stamped with fileType "1" and otherType "14" before
                        // display, overriding what the server sent.
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setFileType("1");
                            mList.get(i).setOtherType("14");
                        }
                        // A refresh replaces the list and a load-more appends to it. Example: a
                        // refresh yields 10 items, then a load-more at offset 10 adds 10 more, for
                        // 20 in total.
                        if (refreshType == 1) {
                            lesson_list.clear();
                        }
                        lesson_list.addAll(mList);

                        multiItemAdapter.notifyDataSetChanged();
                        if (refreshType == 1) {
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();
                        } else {
                            mEmptyWrapper.notifyDataSetChanged();
                            // After a successful load-more the footer text and image are reset,
                            // which undoes any no-more-data state that REQ_EMPTY set earlier.
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                            mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    case REQ_EMPTY://无数据
                        // With no data, a refresh empties the list and ends the spinner. A load more
                        // switches the footer to the no-more-data text and hides its image.
                        if (refreshType == 1) {
                            lesson_list.clear();
                            multiItemAdapter.notifyDataSetChanged();
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();
                        } else {
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                            mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    case REQ_ERROR://数据异常
                        // A failed load more steps PAGER back, so the next one asks for the same page.
                        if (refreshType == 1) {
                            bgaRl.endRefreshing();
                        } else {
                            PAGER--;
                            bgaRl.endLoadingMore();
                        }
                        break;
                }
            }
            return false;
        }
    });

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshType = 1;
        // Both counters go to 0, so the next load-more asks for offset 10 (one PAGE_SIZE).
        PAGER = 0;
        newPager = 0;
        if (!StringUtils.isEmpty(mType)) {
            if (mType.equals("type_bixiu")) {
                requestData();
            } else if (mType.equals("type_online")) {
                requestOnlineData();
            }
        }
    }

    //加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        refreshType = 2;

        // Example: after a refresh PAGER is 0. The first load-more makes it 1 and newPager 10, and
        // the second makes them 2 and 20.
        PAGER = PAGER + 1;
        newPager = PAGER * PAGE_SIZE;
        if (!StringUtils.isEmpty(mType)) {
            if (mType.equals("type_bixiu")) {
                requestData();
            } else if (mType.equals("type_online")) {
                requestOnlineData();
            }
        }
        // Returning true keeps the loading-more footer active until handler calls endLoadingMore.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result, whatever its codes, triggers a refresh from the first page.
        super.onActivityResult(requestCode, resultCode, data);
        if (bgaRl != null) {
            bgaRl.beginRefreshing();
        }
    }
}
