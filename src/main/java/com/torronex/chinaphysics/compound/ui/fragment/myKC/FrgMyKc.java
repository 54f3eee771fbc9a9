/*
 * Shows the signed-in student's courses as a paged, pull-to-refresh list, and opens a course's
 * play screen when one is tapped. The BGARefreshLayout delegate callbacks set the mode (refresh or
 * load-more) and the page. requestData then fetches that page, and its callback only stores the
 * rows in mReqList and posts a result code to handler. handler merges the rows into lesson_list
 * and stops the indicator. The filter comes from the arguments and setYear, and a tap may first
 * run a permission check in getCurriculum.
 */
package com.torronex.chinaphysics.compound.ui.fragment.myKC;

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
import com.torronex.http.entity.course.myKC.MyKcGet;
import com.torronex.http.entity.special.StudyPermissionBean;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */

public class FrgMyKc extends BiBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    /**
     * Argument key whose value picks one of the four TYPE_ constants; initParam maps that value to
     * the isFinish filter sent with every request.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String TYPE_NORMAL = "my_course_normal";
    public static final String TYPE_COMPLETED = "my_course_completed";
    public static final String TYPE_STUDY = "my_course_study";
    public static final String TYPE_TIME = "my_course_time";



    /**
     * Rows of the last successful page. The request callback writes this field and handler reads
     * it; each response replaces it rather than adding to it.
     */
    private List<CourseInfo> mReqList;

    private View mContentView;
    private RecyclerView recyler_list;

    private MultiItemAdapter multiItemAdapter;
    private List<CourseInfo> lesson_list = new ArrayList<>();
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    private final int REQ_SUCCESS = 0;
    private final int REQ_EMPTY = 1;
    private final int REQ_ERROR = 2;
    private int refreshType = 1;//1是下拉刷新   2是加载
    private BGARefreshLayout bgaRl;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;


    /**
     * 1-based page sent to the server. Example: after a refresh and two load-mores it is 3.
     */
    private int PAGER=1;
    private int PAGE_SIZE=10;
    private String type;
    private String year = "";
    private String isFinish = "";
    private String studentId;

    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_search, null);
        initParam();
        initView();
        initRecyler();
        setBgaRefreshLayout();
        // Any type other than study and time loads at once, including a missing argument, where
        // type is null. Study and time lists stay empty until setYear or onActivityResult starts a
        // refresh.
        if(!TYPE_STUDY.equals(type) && !TYPE_TIME.equals(type)) {
            if (bgaRl != null) {
                bgaRl.beginRefreshing();
            }
        }

        return mContentView;
    }




    /**
     * Stores the year filter and, once the view exists, reloads from page 1 with it. If it is
     * called before initViews, only the field changes, and initParam then resets year to "" for
     * any of the four known types.
     */
    public void setYear(String year){
        this.year = year;
        if(bgaRl != null){
            bgaRl.beginRefreshing();
        }
    }

    /**
     * With no arguments, type stays null, isFinish stays "" and year is kept. Normal sends
     * isFinish "0"; completed, study and time send "1".
     */
    private void initParam() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            type = bundle.getString(KEY_TYPE);
            if (TYPE_NORMAL.equals(type)) {
                year = "";
                isFinish = "0";
            }else if (TYPE_COMPLETED.equals(type)) {
                year = "";
                isFinish = "1";
            } else if (TYPE_STUDY.equals(type) || TYPE_TIME.equals(type)) {
                year = "";
                isFinish = "1";
            }
        }
        studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())?"":UserSession.getInstance().getUser().getStudentId();

    }


    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void init() {

    }



    /**
     * Results that arrive after the fragment is destroyed are dropped, so nothing is posted to
     * handler then. A response whose code is false maps to REQ_ERROR. A valid response with null
     * data or no rows maps to REQ_EMPTY.
     */
    private void requestData() {
        HttpServiceHomeCourse.getMyKC(isFinish, year, PAGER, PAGE_SIZE, studentId,new HttpCallback<MyKcGet>() {
            @Override
            public void success(MyKcGet home) {
                if (isDestroyed()) {
                    return;
                }
                if (home != null && home.isCode()) {
                    if (home.getData() != null) {
                        if (home.getData() != null && home.getData().getDataList() != null && home.getData().getDataList().size() > 0) {

                            mReqList = home.getData().getDataList();
                            if (mReqList != null && mReqList.size() > 0) {
                                handler.sendEmptyMessage(REQ_SUCCESS);

                            } else {
                                handler.sendEmptyMessage(REQ_EMPTY);
                            }

                        } else {
                            handler.sendEmptyMessage(REQ_EMPTY);
                        }
                    } else {
                        handler.sendEmptyMessage(REQ_EMPTY);
                    }
                }else{
                    handler.sendEmptyMessage(REQ_ERROR);
                }

            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                handler.sendEmptyMessage(REQ_ERROR);

            }
        });
    }

    private void initView() {
        recyler_list = mContentView.findViewById(R.id.recyler_list);
        bgaRl = (BGARefreshLayout) mContentView.findViewById(R.id.bga_rl);
    }

    /**
     * Both item delegates share itemClickListener. The RecyclerView holds the EmptyWrapper, not
     * the adapter itself, so the empty layout shows whenever lesson_list has no rows.
     */
    private void initRecyler() {
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        XuankeTitleDelegate xuankeTitleDelegate = new XuankeTitleDelegate(itemClickListener);
        XuankeKCDeletage xuankeKCDeletage = new XuankeKCDeletage(getActivity(), itemClickListener);
        multiItemAdapter.addItemViewDelegate(xuankeTitleDelegate);
        multiItemAdapter.addItemViewDelegate(xuankeKCDeletage);
        mEmptyWrapper = new EmptyWrapper(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);//空数据布局

        if(null!=recyler_list){
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }

    }



    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        // 初始化
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }


    /**
     * Runs on a pull-down and on each beginRefreshing call in this class, and always starts again
     * at page 1. refreshType 1 tells handler to replace lesson_list.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        refreshType = 1;
        PAGER = 1;

        requestData();

    }

    /**
     * Advances the page before requesting it, for example from 1 to 2, and refreshType 2 tells
     * handler to append.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        refreshType = 2;
        PAGER +=1;
        requestData();
        return true;
    }




    /**
     * Only CourseInfo items whose otherType is "18" react, and handler gives that value to every
     * loaded row. When canSelfChoose() is false, the permission check runs first; otherwise the
     * play detail opens directly with this fragment as caller, so its result returns to
     * onActivityResult.
     */
    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            if (object != null && object instanceof CourseInfo) {
                CourseInfo info = (CourseInfo) object;
                if (!StringUtils.isEmpty(info.getOtherType())) {
                    if (info.getOtherType().equals("18")) {
                        if (!MyApplication.canSelfChoose()) {
                            getCurriculum(info);
                        } else {
                            Navigator.startPlayDetail(getActivity(), FrgMyKc.this, info);
                        }
                    }
                }
            }
        }
    };

    /**
     * Built with no Looper argument, so messages run on the thread that created the fragment. The
     * bgaRl check ignores messages that arrive before the view exists.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            if (bgaRl != null) {
                switch (message.what) {
                    case REQ_SUCCESS:
                        for(int i=0;i<mReqList.size();i++){
                            mReqList.get(i).setFileType("2");
                            mReqList.get(i).setOtherType("18");
                        }

                        // A refresh replaces the list and a load-more appends to it. Example: page
                        // 1 brings 10 rows and page 2 brings 4, leaving 14.
                        if(refreshType == 1) {
                            lesson_list.clear();
                        }
                        lesson_list.addAll(mReqList);
                        multiItemAdapter.notifyDataSetChanged();
                        if(refreshType == 1) {
                            // The wrapper is the adapter attached to the list, so notifying it
                            // redraws the rows and decides whether the empty layout shows.
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();

                        }else{
                            mEmptyWrapper.notifyDataSetChanged();
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                            mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    // An empty refresh clears the list, so the empty layout appears. An empty
                    // load-more keeps the rows and switches the footer to the no-more-data text
                    // without its image. PAGER is not stepped back, so it stays at the empty page.
                    case REQ_EMPTY:
                        if(refreshType == 1) {
                            lesson_list.clear();
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();
                        }else{
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                            mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    case REQ_ERROR:
                        // An error keeps the current list in both modes and stops the indicator;
                        // a failed load-more steps PAGER back, so the next one asks for that page again.
                        if(refreshType == 1) {
                            bgaRl.endRefreshing();
                        }else{
                            PAGER -=1;
                            bgaRl.endLoadingMore();
                        }
                        break;
                }
            }

            return false;
        }
    });

    /**
     * Shows a loading dialog, then asks the server whether the student may study this courseware,
     * using the course id when the courseware id is blank. Each outcome after the destroyed check
     * calls dismiss before acting.
     */
    private void getCurriculum(CourseInfo courseInfo) {
        showLoading(false);
        String coursewareid = courseInfo.getCoursewareid();
        if (StringUtils.isBlank(coursewareid)) {
            coursewareid = courseInfo.getId();
        }
        HttpServiceHomeCourse.getCurriculum(coursewareid, new HttpCallback<StudyPermissionBean>() {
            @Override
            public void success(StudyPermissionBean pay) {
                if (isDestroyed()) {
                    return;
                }
                dismiss();
                // Only the first entry's count is read: above 0 opens the play detail, and 0 shows
                // the no-permission hint. A false code or empty data shows the check-failed toast.
                if (pay.isCode() && pay.getData() != null && pay.getData().size() > 0) {
                    //如果是0，说明没有权限，不能进入
                    int count = pay.getData().get(0).getCount();
                    if (count > 0) {
                        Navigator.startPlayDetail(getActivity(), FrgMyKc.this, courseInfo);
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

    /**
     * Any returning result reloads from page 1, whatever its request or result code, for example
     * on return from the play detail that the click listener opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(bgaRl !=null){
            bgaRl.beginRefreshing();
        }
    }
}
