/*
 * Shows a home-tab course list filled from one of three course queries and lets the user open a
 * course's play-detail screen. A host calls getZuiXin, getZuiRe or getTuiJian. Each one stores its
 * own Type code and sends the request with the cached student id. On success it tags the returned
 * courses and replaces the contents of lesson_list, and refreshAdapter then rebuilds the adapter
 * chain and resizes the RecyclerView to fit every row. Tapping a course stops visitors with a
 * login prompt; otherwise it either opens the detail directly or first asks the server for study
 * permission, depending on MyApplication.canSelfChoose(). Returning from the detail screen reloads
 * the list whose Type matches the result code.
 */
package com.torronex.chinaphysics.compound.ui.fragment.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.polyv.model.LessonData;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.fragment.BiBaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.DisplayUtil;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.xuankeKC.CourseXuanKCGet;
import com.torronex.http.entity.special.StudyPermissionBean;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class FrgHomeTabList extends BiBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyler_list;
    private MultiItemAdapter multiItemAdapter;
    private EmptyWrapper<LessonData> mEmptyWrapper;
    private BGARefreshLayout bgaRl;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    /**
     * This is the adapter's backing list; each loader replaces its contents with its results.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();
    private List<CourseInfo> zx_list = new ArrayList<>();
    private List<CourseInfo> zr_list = new ArrayList<>();
    private List<CourseInfo> tj_list = new ArrayList<>();
    /**
     * Read once, when the fragment is constructed, so the session's user must already be non-null
     * then; an empty id becomes "", and a later change of user is not picked up here.
     */
    private String studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ? "" : UserSession.getInstance().getUser().getStudentId();
    private String title = "";
    /**
     * Code of the list last requested. Each loader sets it before its request goes out, so it
     * changes even when that request fails. It is passed to the detail screen and matched in
     * onActivityResult. The default 100 is the same value getZuiXin sets.
     */
    private int Type = 100;

    /**
     * initView must run first, because initRecyler and setBgaRefreshLayout use the views it looks
     * up.
     */
    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_home_tab_list, null);
        initView(view);
        initRecyler();
        setBgaRefreshLayout();
        return view;
    }

    private void initView(View view) {
        recyler_list = (RecyclerView) view.findViewById(R.id.recyler_list);
        bgaRl = (BGARefreshLayout) view.findViewById(R.id.bga_rl);
    }

    /**
     * Builds a new MultiItemAdapter over lesson_list with XuankeKCDeletage as its one item
     * delegate. It wraps that adapter in EmptyWrapper so the error layout shows when the list has
     * no items. It runs at setup and again on every refreshAdapter call, replacing the adapter set
     * earlier.
     */
    private void initRecyler() {
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        XuankeKCDeletage deletage = new XuankeKCDeletage(getActivity(), itemClickListener);
        multiItemAdapter.addItemViewDelegate(deletage);
        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object item, View v) {
            if (item != null && item instanceof CourseInfo) {
                // The cast requires the host activity to be AtyHomePager; any other host throws
                // ClassCastException here.
                if (((AtyHomePager) getActivity()).isVistor) {
                    showLoginMsg();
                    return;
                }
                CourseInfo courseInfo = (CourseInfo) item;
                // When self-choosing is off, opening a course waits on the server permission check
                // in getCurriculum; otherwise it opens at once with the current Type.
                if (!MyApplication.canSelfChoose()) {
                    getCurriculum(courseInfo);
                } else {
                    Navigator.startPlayDetailWithType(getActivity(), FrgHomeTabList.this, courseInfo, Type);
                }
            }
        }
    };


    /**
     * Confirming opens the login screen and finishes the host activity; cancelling leaves
     * everything as it was.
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
     * The load-more footer text is set here, though the delegate hooks below load nothing; lists
     * change only through the three loaders.
     */
    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    public void refresh() {

    }

    public void getZuiXin() {
        Type = 100;
        // The first argument selects the query: 1 here, 2 in getZuiRe, 4 in getTuiJian. The other
        // arguments are the same in all three.
        HttpServiceHomeCourse.getXuanKeKC(1, 1, 4, studentId, new HttpCallback<CourseXuanKCGet>() {
            @Override
            public void success(CourseXuanKCGet result) {
                if (isDestroyed()) {
                    return;
                }
                // isCode() true marks a successful response; anything else, including a null
                // result, changes nothing.
                if (result != null && result.isCode()) {//成功
                    if (result.getData() != null) {
                        if (result.getData() != null) {
                            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                // Every course gets fileType "2" and otherType "6", the marker
                                // this loader uses ("8" in getZuiRe, "10" in getTuiJian).
                                for (int k = 0; k < result.getData().getList().size(); k++) {
                                    result.getData().getList().get(k).setFileType("2");
                                    result.getData().getList().get(k).setOtherType("6");
                                }
                                // Clearing and refilling in place keeps the same list object the
                                // adapter was built on. This happens only for a non-empty result,
                                // so an empty or missing list keeps the earlier items.
                                lesson_list.clear();
                                lesson_list.addAll(result.getData().getList());
                            }
                        }
                    }
                    // Unlike the other two loaders, this one rebuilds and resizes on every
                    // successful response, even when no items were replaced.
                    refreshAdapter();
                }
            }

            // A failure only checks for destruction: the list stays as it was and no message is
            // shown.
            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
            }
        });
    }

    /**
     * Same flow as getZuiXin with Type 300, query 1 swapped for 2 and otherType "8". It rebuilds
     * the adapter only when new items arrived.
     */
    public void getZuiRe() {
        Type = 300;
        HttpServiceHomeCourse.getXuanKeKC(2, 1, 4, studentId, new HttpCallback<CourseXuanKCGet>() {
            @Override
            public void success(CourseXuanKCGet result) {
                if (isDestroyed()) {
                    return;
                }
                if (result != null && result.isCode()) {//成功
                    if (result.getData() != null) {
                        if (result.getData() != null) {
                            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                for (int k = 0; k < result.getData().getList().size(); k++) {
                                    result.getData().getList().get(k).setFileType("2");
                                    result.getData().getList().get(k).setOtherType("8");
                                }
                                lesson_list.clear();
                                lesson_list.addAll(result.getData().getList());
                                refreshAdapter();
                            }
                        }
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
     * Same flow as getZuiRe with Type 200, query 4 and otherType "10".
     */
    public void getTuiJian() {
        Type = 200;
        HttpServiceHomeCourse.getXuanKeKC(4, 1, 4, studentId, new HttpCallback<CourseXuanKCGet>() {
            @Override
            public void success(CourseXuanKCGet result) {
                if (isDestroyed()) {
                    return;
                }
                if (result != null && result.isCode()) {//成功
                    if (result.getData() != null) {
                        if (result.getData() != null) {
                            if (result.getData().getList() != null && result.getData().getList().size() > 0) {
                                for (int k = 0; k < result.getData().getList().size(); k++) {
                                    result.getData().getList().get(k).setFileType("2");
                                    result.getData().getList().get(k).setOtherType("10");
                                }
                                lesson_list.clear();
                                lesson_list.addAll(result.getData().getList());
                                refreshAdapter();
                            }
                        }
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


    @Override
    public void init() {

    }

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Replaces the adapter instead of notifying the old one, then fits the RecyclerView's height
     * to the new item count.
     */
    public void refreshAdapter() {
        initRecyler();
        setRecHeight();
    }

    public void setRecHeight() {
        int itemHeight = DisplayUtil.dip2px(getActivity(), 105);
        // The list is sized to show every item at once, at 105dp per item. For example, 4 items at
        // density 2.0 give 4 × 210 = 840 px. An empty list wraps its content, so the empty view
        // shows.
        int recHeight = lesson_list.isEmpty() ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight * lesson_list.size();
        // These are LinearLayout params, so the RecyclerView's parent must be a LinearLayout. The
        // width always fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, recHeight);
        recyler_list.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are compared with the same values the loaders store in Type (100, 300,
        // 200), and the matching list is reloaded; any other code leaves the list as it is.
        if (resultCode == 100) {
            getZuiXin();
        } else if (resultCode == 300) {
            getZuiRe();
        } else if (resultCode == 200) {
            getTuiJian();
        }
    }

    private void getCurriculum(CourseInfo content) {
        // Shows a loading indicator that both callbacks dismiss, except when the fragment is
        // already destroyed.
        showLoading(false);
        String coursewareid = content.getCoursewareid();
        // Courses without a coursewareid are checked by their own id instead.
        if (StringUtils.isBlank(coursewareid)) {
            coursewareid = content.getId();
        }

        HttpServiceHomeCourse.getCurriculum(coursewareid, new HttpCallback<StudyPermissionBean>() {
            @Override
            public void success(StudyPermissionBean entity) {
                if (isDestroyed()) {
                    return;
                }
                dismiss();
                // Access needs a successful response with at least one entry whose first element
                // has a count above 0. A count of 0 gives the no-permission hint, and any other
                // response gives the check-failed toast.
                if (entity.isCode() && entity.getData() != null && entity.getData().size() > 0) {
                    //有权限
                    if (entity.getData().get(0).getCount() > 0) {
                        Navigator.startPlayDetailWithType(getActivity(), FrgHomeTabList.this, content, Type);
                    } else {
                        ToastMng.toastShow(R.string.hint_no_study_permission);
                    }
                } else {
                    ToastMng.toastShow("权限检查失败");
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("权限检查失败");
            }
        });
    }
}
