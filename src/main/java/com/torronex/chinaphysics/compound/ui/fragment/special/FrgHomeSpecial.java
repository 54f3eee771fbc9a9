/*
 * Loads the home page's topic classes into a pull-to-refresh list and decides what a tap on a
 * class does. initViews builds a RecyclerView whose adapter is a MultiItemAdapter wrapped in an
 * EmptyWrapper, then starts a refresh at once. onBGARefreshLayoutBeginRefreshing fetches the
 * classes and refills lesson_list, which the adapter was built on. A tap opens the class details,
 * shows a toast, or sends a sign-up request, depending on the class's flags. A successful sign-up
 * or a return from the details screen starts a new refresh, so the shown state follows the server.
 */
package com.torronex.chinaphysics.compound.ui.fragment.special;

import android.content.Intent;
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
import com.torronex.http.project.HttpServiceManagerLesson;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页专题 list of AtyHomeSpecial: pull-to-refresh list of the home page's topic classes
 * (HttpServiceManagerLesson.homeLessonZhuanTi with KEY_HOME_ZHUANTI), with the click rules of the
 * home 备修专题 section.
 */
public class FrgHomeSpecial extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * How many classes the list asks for.
     */
    private static final String SEARCH_COUNT = "20";

    private BGARefreshLayout bgaRl;
    /**
     * The adapter is built on this list. Refreshes clear and refill it in place and never assign a
     * new list.
     */
    private final List<CourseInfo> lesson_list = new ArrayList<>();
    private MultiItemAdapter multiItemAdapter;
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    /**
     * Loading dialog of the latest sign-up request. sign() creates a new one on each call, and
     * that request's callbacks dismiss it.
     */
    private AlertHelper alertHelper;

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_search, null);
        bgaRl = (BGARefreshLayout) view.findViewById(R.id.bga_rl);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyler_list);
        // XuankeZTDeletage draws the class rows and reports taps to itemClickListener. That field
        // is set when the fragment is constructed, so it already exists when initViews runs.
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        multiItemAdapter.addItemViewDelegate(new XuankeZTDeletage(getActivity(), itemClickListener));
        // The RecyclerView is given the wrapper rather than multiItemAdapter. Data changes must
        // therefore be announced on mEmptyWrapper, and the error layout shows while the list is
        // empty.
        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mEmptyWrapper);
        bgaRl.setDelegate(this);
        bgaRl.setRefreshViewHolder(new DefineBAGRefreshWithLoadViewHolder(getActivity(), false, true));
        // Starts the first load through the delegate callback onBGARefreshLayoutBeginRefreshing.
        bgaRl.beginRefreshing();
        return view;
    }

    /**
     * The checks run in order, so the first match wins. ifsignup "1" opens the details even when
     * ishows is "0". Null flags match none of the checks and lead to a sign-up request. For
     * example, ifsignup "0", ishows "1" and appmainstatus "2" end in sign().
     */
    private final BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            if (!(object instanceof CourseInfo)) {
                return;
            }
            CourseInfo courseInfo = (CourseInfo) object;
            if ("1".equals(courseInfo.getIfsignup())) {
                // Passes this fragment as well as the activity; onActivityResult below reloads the
                // list whenever a result comes back.
                Navigator.startZTDetail(getActivity(), FrgHomeSpecial.this, courseInfo);
            } else if ("0".equals(courseInfo.getIshows())) {
                ToastMng.toastShow("该班级当前不在报名时间范围内!");
            } else if ("0".equals(courseInfo.getAppmainstatus())) {
                ToastMng.toastShow("报名审核中，请等待审核结果");
            } else {
                sign(courseInfo);
            }
        }
    };

    /**
     * Sends a sign-up approval request for the class id behind a loading dialog. A true code shows
     * a toast and reloads the list so the new state appears. A false code shows the server
     * message, or a generic text when the message is blank. A network failure shows the generic
     * text. Each callback returns early when isDestroyed() reports true.
     */
    private void sign(CourseInfo courseInfo) {
        alertHelper = new AlertHelper(getContext());
        alertHelper.showLoading();
        HttpServiceManagerSpecial.putSignApproval(courseInfo.getId(), new HttpCallback<SignApprovalResultBean>() {
            @Override
            public void success(SignApprovalResultBean resultBean) {
                if (isDestroyed()) {
                    return;
                }
                alertHelper.dissmiss();
                if (resultBean.isCode()) {
                    ToastMng.toastShow("提交报名申请");
                    bgaRl.beginRefreshing();
                } else {
                    ToastMng.toastShow(StringUtils.isBlank(resultBean.getMessage()) ? "接口请求失败" : resultBean.getMessage());
                }
            }

            @Override
            public void fail(HttpError e) {
                if (isDestroyed()) {
                    return;
                }
                alertHelper.dissmiss();
                ToastMng.toastShow("接口请求失败");
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Always loads a single page: the key and SEARCH_COUNT "20" are fixed, and loading more is
        // turned off below.
        HttpServiceManagerLesson.homeLessonZhuanTi(HttpServiceManagerLesson.KEY_HOME_ZHUANTI, SEARCH_COUNT, new HttpCallback<CourseXuanZTGet>() {
            @Override
            public void success(CourseXuanZTGet bean) {
                if (isDestroyed()) {
                    return;
                }
                // Stops the spinner before the result is checked, so it ends on every response.
                bgaRl.endRefreshing();
                if (bean != null && bean.isCode()) {
                    // The list is cleared only on a good response. After a false code or a
                    // failure, the old rows stay visible.
                    lesson_list.clear();
                    if (bean.getData() != null) {
                        for (CourseInfo info : bean.getData()) {
                            // Every class gets the same fileType and otherType values, overwriting
                            // whatever the server sent.
                            info.setFileType("1");
                            info.setOtherType("14");
                        }
                        lesson_list.addAll(bean.getData());
                    }
                    mEmptyWrapper.notifyDataSetChanged();
                } else {
                    ToastMng.toastShow("数据获取失败");
                }
            }

            @Override
            public void fail(HttpError e) {
                if (isDestroyed()) {
                    return;
                }
                bgaRl.endRefreshing();
                ToastMng.toastShow("数据获取失败");
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells BGARefreshLayout that there is nothing more to load.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request code or result code.
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen may have changed the sign-up state.
        bgaRl.beginRefreshing();
    }
}
