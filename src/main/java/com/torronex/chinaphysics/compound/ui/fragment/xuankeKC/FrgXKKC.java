/*
 * Shows three course sections (newest, hottest, recommended) in one pull-to-refresh list and
 * routes taps on them. initViews seeds a header row for each section, wires the refresh layout and
 * starts a refresh, which calls requestData. requestData fires three independent requests; each
 * success rebuilds its own section list, and refreshAdapter joins the sections in a fixed order
 * into the list the adapter shows. Only the first request's callbacks stop the refresh spinner,
 * through mHandler. Tapping a header opens that section's full list; tapping a course opens
 * playback, either directly or after a permission check, depending on
 * MyApplication.canSelfChoose().
 */
package com.torronex.chinaphysics.compound.ui.fragment.xuankeKC;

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
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeTitleDelegate;
import com.torronex.chinaphysics.compound.ui.fragment.BiBaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.xuankeKC.CourseXuanKCGet;
import com.torronex.http.entity.special.StudyPermissionBean;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

public class FrgXKKC extends BiBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private View mContentView;
    private BGARefreshLayout bgaRl;
    private RecyclerView recyler_list;
    /**
     * The adapter holds this exact list, so refreshAdapter refills it in place rather than
     * replacing the reference.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();
    /**
     * Each section list holds its header row first, followed by that section's courses.
     */
    private List<CourseInfo> zx_list = new ArrayList<>();
    private List<CourseInfo> zr_list = new ArrayList<>();
    private List<CourseInfo> tj_list = new ArrayList<>();
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    private MultiItemAdapter multiItemAdapter;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    /**
     * Read from the "ruleControl" argument and stays false when no arguments were passed.
     */
    private boolean isJudgeRole = false;


    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_xkzt,null);
        Bundle bundle=getArguments();
        if(null!=bundle){
            isJudgeRole = bundle.getBoolean("ruleControl", false);
        }
        // initView must run first because initRecyler and setBgaRefreshLayout use the views it
        // finds. refresh runs last, once the delegate is set, so beginRefreshing reaches
        // requestData.
        initView();
        initRecyler();
        setBgaRefreshLayout();
        refresh();
        return mContentView;
    }
    public void refresh() {
        // The null check covers calls made before initViews has found the layout, such as from
        // onActivityResult.
        if (bgaRl != null)bgaRl.beginRefreshing();
    }

    private void requestData(){
        // An empty string is sent when the user has no student ID.
        String studentId = "";
        if (!StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())) {
            studentId = UserSession.getInstance().getUser().getStudentId();
        }
        // The first argument picks the section: 1 is newest, 2 is hottest and 4 is recommended.
        // These are the same codes the header clicks pass to startNormalKC.
        HttpServiceHomeCourse.getXuanKeKC( 1,1, 3,studentId, new HttpCallback<CourseXuanKCGet>() {
            @Override
            public void success(CourseXuanKCGet bean) {
                if(isDestroyed()) {
                    return;
                }
                // Only this request ends the refresh, and it does so whatever the response says.
                // The spinner can therefore stop while the other two requests are still pending.
                mHandler.sendEmptyMessage(1);
                if (bean !=null &&bean.isCode()) {
                    // Clearing first keeps repeated refreshes from adding the same rows twice.
                    zx_list.clear();
                    List<CourseInfo> list = new ArrayList<>();
                    // This header row has otherType "5" and its courses are tagged "6". For
                    // example, if the server returns 3 courses, zx_list ends up with 4 entries.
                    CourseInfo info = new CourseInfo();
                    info.setFileType("2");
                    info.setOtherType("5");
                    info.setName("最新课程");
                    list.add(info);
                    if(bean.getData() !=null &&bean.getData() !=null&&bean.getData().getList() !=null&&bean.getData().getList().size() >0){
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            bean.getData().getList().get(i).setFileType("2");
                            bean.getData().getList().get(i).setOtherType("6");
                        }
                        list.addAll(bean.getData().getList());
                    }
                    // When the response code is false, this block is skipped and zx_list keeps its
                    // previous rows.
                    zx_list.addAll(list);
                    refreshAdapter();
                }
            }
            @Override
            public void fail(HttpError httpError) {
                if(isDestroyed()) {
                    return ;
                }
                mHandler.sendEmptyMessage(1);
            }
        });

        HttpServiceHomeCourse.getXuanKeKC( 2,1, 3,studentId, new HttpCallback<CourseXuanKCGet>() {
            @Override
            public void success(CourseXuanKCGet bean) {
                if(isDestroyed()) {
                    return;
                }
                // This callback sends no handler message, so it never ends the refresh.
                if (bean !=null &&bean.isCode()) {
                    zr_list.clear();
                    List<CourseInfo> list = new ArrayList<>();
                    CourseInfo info = new CourseInfo();
                    info.setFileType("2");
                    info.setOtherType("7");
                    info.setName("最热课程");
                    list.add(info);
                    if(bean.getData() !=null &&bean.getData() !=null&&bean.getData().getList() !=null&&bean.getData().getList().size() >0){
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            bean.getData().getList().get(i).setFileType("2");
                            bean.getData().getList().get(i).setOtherType("8");
                        }
                        list.addAll(bean.getData().getList());
                    }
                    zr_list.addAll(list);
                    refreshAdapter();
                }
            }
            @Override
            public void fail(HttpError httpError) {
                if(isDestroyed()) {
                    return ;
                }
            }
        });

        HttpServiceHomeCourse.getXuanKeKC( 4,1, 3,studentId, new HttpCallback<CourseXuanKCGet>() {
            @Override
            public void success(CourseXuanKCGet bean) {
                if(isDestroyed()) {
                    return;
                }
                // This is the same rebuild as the other two sections, using header type "9" and
                // course type "10".
                if (bean !=null &&bean.isCode()) {
                    tj_list.clear();
                    List<CourseInfo> list = new ArrayList<>();
                    CourseInfo info = new CourseInfo();
                    info.setFileType("2");
                    info.setOtherType("9");
                    info.setName("推荐课程");
                    list.add(info);
                    if(bean.getData() !=null &&bean.getData() !=null &&bean.getData().getList() !=null&&bean.getData().getList().size() >0){
                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                            bean.getData().getList().get(i).setFileType("2");
                            bean.getData().getList().get(i).setOtherType("10");
                        }
                        list.addAll(bean.getData().getList());
                    }
                    tj_list.addAll(list);
                    refreshAdapter();
                }
            }
            @Override
            public void fail(HttpError httpError) {
                if(isDestroyed()) {
                    return ;
                }
            }
        });

    }
    /**
     * The order is always newest, hottest, then recommended, whatever order the responses arrive
     * in. A section that has not loaded yet adds nothing. For example, if hottest returns first
     * with 3 courses, the list shows only those 4 rows, and the seeded headers disappear.
     */
    public void refreshAdapter(){
        lesson_list.clear();
        lesson_list.addAll(zx_list);
        lesson_list.addAll(zr_list);
        lesson_list.addAll(tj_list);
        // The inner adapter and the wrapper the RecyclerView actually uses must both be notified.
        multiItemAdapter.notifyDataSetChanged();
        mEmptyWrapper.notifyDataSetChanged();
    }

    private void initView() {
        recyler_list = (RecyclerView) mContentView. findViewById(R.id.recyler_list);
        bgaRl = (BGARefreshLayout) mContentView. findViewById(R.id.bga_rl);

    }


    /**
     * These three header rows are seeded so the list has content before any response arrives.
     * refreshAdapter replaces them on the first successful response.
     */
    private void initRecyler() {
        CourseInfo info = new CourseInfo();
        info.setFileType("2");
        info.setOtherType("5");
        info.setName("最新课程");
        CourseInfo info1 = new CourseInfo();
        info1.setFileType("2");
        info1.setOtherType("7");
        info1.setName("最热课程");
        CourseInfo info2 = new CourseInfo();
        info2.setFileType("2");
        info2.setOtherType("9");
        info2.setName("推荐课程");
        lesson_list.add(info);
        lesson_list.add(info1);
        lesson_list.add(info2);
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        XuankeTitleDelegate xuankeTitleDelegate = new XuankeTitleDelegate(itemClickListener);
        XuankeKCDeletage xuankeKCDeletage = new XuankeKCDeletage(getActivity(), itemClickListener);
        multiItemAdapter.addItemViewDelegate(xuankeTitleDelegate);
        multiItemAdapter.addItemViewDelegate(xuankeKCDeletage);
        // The RecyclerView is given this wrapper, not multiItemAdapter, with empty_load_error set
        // as its empty view.
        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }
    /**
     * Clicks are dispatched on otherType. Header codes 5, 7 and 9 open the full list with section
     * codes 1, 2 and 4. Course codes 6, 8 and 10 open playback.
     */
    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            if (object != null && object instanceof CourseInfo) {
                CourseInfo courseInfo = (CourseInfo) object;
                if (!StringUtils.isEmpty(courseInfo.getOtherType())) {
                    switch (courseInfo.getOtherType()){
                        case "5"://最新课程
                            Navigator.startNormalKC(getActivity(), FrgXKKC.this,"",1,"","","","","最新课程");
                            break;
                        case "6"://最新课程-课程
                            // When self-choosing is not allowed, the server confirms permission
                            // before playback opens.
                            if (!MyApplication.canSelfChoose()) {
                                getCurriculum(courseInfo);
                            } else {
                                Navigator.startPlayDetail(getActivity(), FrgXKKC.this, courseInfo);
                            }
                            break;
                        case "7"://最热课程
                            Navigator.startNormalKC(getActivity(), FrgXKKC.this,"",2,"","","","","最热课程");
                            break;
                        case "8"://最热课程-课程
                            if (!MyApplication.canSelfChoose()) {
                                getCurriculum(courseInfo);
                            } else {
                                Navigator.startPlayDetail(getActivity(), FrgXKKC.this, courseInfo);
                            }
                            break;
                        case "9"://推荐课程
                            Navigator.startNormalKC(getActivity(), FrgXKKC.this,"",4,"","","","","推荐课程");
                            break;
                        case "10"://推荐课程-课程
                            if (!MyApplication.canSelfChoose()) {
                                getCurriculum(courseInfo);
                            } else {
                                Navigator.startPlayDetail(getActivity(), FrgXKKC.this, courseInfo);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void init() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        refresh();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // This is where every data load starts, whether from a pull gesture or from refresh().
        requestData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        // Sets the label the refresh view holder shows for loading more.
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }
    //重新验证能否播放
    private void getCurriculum( final CourseInfo detail) {
        // The loading dialog is dismissed in both callbacks, except when the fragment has already
        // been destroyed.
        showLoading(false);
        String cousewareid=detail.getCoursewareid();
        HttpServiceHomeCourse.getCurriculum(  StringUtils.isBlank(cousewareid)? detail.getId():cousewareid,new HttpCallback<StudyPermissionBean>() {
            @Override
            public void success(StudyPermissionBean bean) {
                if(isDestroyed()) return;
                dismiss();
                // A false code or an empty data list counts as a failed check rather than missing
                // permission.
                if (bean.isCode()&&bean.getData() !=null && bean.getData().size() > 0) {
                    if(bean.getData().get(0).getCount() > 0){
                        Navigator.startPlayDetail(getActivity(), FrgXKKC.this, detail);
                    }else{
                        ToastMng.toastShow(R.string.hint_no_study_permission);
                    }
                }else{
                    ToastMng.toastShow("权限检查失败");
                }
            }

            @Override
            public void fail( HttpError error) {
                if(isDestroyed()) return;
                dismiss();
                ToastMng.toastShow("权限检查失败");
            }
        });
    }

    /**
     * The Handler is created with no explicit Looper while the fragment is constructed, so its
     * messages run on that thread. Message 1 ends the refresh animation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                bgaRl.endRefreshing();
            }
        }
    };

}
