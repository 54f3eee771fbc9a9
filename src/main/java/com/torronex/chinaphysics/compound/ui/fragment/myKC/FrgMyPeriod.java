/*
 * Shows the student's study-period records for a year as a paged, pull-to-refresh list, and
 * reports a score string to the host activity. The refresh and load-more callbacks set the mode
 * and page, requestData fetches that page, and handler merges the rows into lesson_list. handler
 * then passes a score to GetScoreListener when the activity implements it. Nothing loads when the
 * view is built; the first request comes from setYear or onActivityResult.
 */
package com.torronex.chinaphysics.compound.ui.fragment.myKC;

import android.content.Context;
import android.content.Intent;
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
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeTitleDelegate;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.myKC.MyKcGet;
import com.torronex.http.project.HttpServiceSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学时
 */
public class FrgMyPeriod extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{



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


    private int PAGER=1;
    private int PAGE_SIZE=10;
    private String type;
    private String year = "";
    private String isFinish = "";
    private String studentId;
    /**
     * Set in onAttach only when the activity implements GetScoreListener, and cleared in onDetach,
     * so handler checks it for null before each score report.
     */
    private GetScoreListener getScoreListener;

    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_search, null);
        initParam();
        initView();
        initRecyler();
        setBgaRefreshLayout();

        return mContentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(getActivity() instanceof GetScoreListener){
            getScoreListener = (GetScoreListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getScoreListener = null;
    }

    /**
     * Stores the year and, once the view exists, reloads from page 1. This and onActivityResult
     * are the only places in this class that start a load without a gesture.
     */
    public void setYear(String year){
        this.year = year;
        if(bgaRl != null){
            bgaRl.beginRefreshing();
        }
    }

    private void initParam() {

        studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())?"":UserSession.getInstance().getUser().getStudentId();

    }




    /**
     * Sends the year and the page numbers as strings, with no isFinish or studentId. Results after
     * destruction are dropped. A false code maps to REQ_ERROR, and null data or no rows map to
     * REQ_EMPTY.
     */
    private void requestData() {
        HttpServiceSelf.getStudyPeriod(year, PAGER+"", PAGE_SIZE+"", new HttpCallback<MyKcGet>() {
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
     * The list is drawn through the EmptyWrapper, which shows the empty layout when lesson_list
     * has no rows; both delegates share itemClickListener.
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
     * Each refresh starts again at page 1, and refreshType 1 tells handler to replace lesson_list
     * rather than append.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        refreshType = 1;
        PAGER = 1;

        requestData();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // A failed load-more steps PAGER back in handler. Returning true keeps the footer
        // loading until endLoadingMore.
        refreshType = 2;
        PAGER +=1;
        requestData();
        return true;
    }




    /**
     * Opens the play detail for any CourseInfo marked "18", and handler marks every loaded row
     * that way. No permission check runs here; the result returns to onActivityResult, which
     * reloads.
     */
    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            if (object != null && object instanceof CourseInfo) {
                CourseInfo info = (CourseInfo) object;
                if (!StringUtils.isEmpty(info.getOtherType())) {
                    if (info.getOtherType().equals("18")) {
                            Navigator.startPlayDetail(getActivity(), FrgMyPeriod.this, info);

                    }
                }
            }
        }
    };

    /**
     * Runs on the thread that created the fragment and ignores messages that arrive before bgaRl
     * exists.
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

                        // A refresh replaces the list and a load-more appends to it. Example: 10
                        // rows from page 1 plus 4 from page 2 leave 14.
                        if(refreshType == 1) {
                            lesson_list.clear();
                        }
                        lesson_list.addAll(mReqList);
                        multiItemAdapter.notifyDataSetChanged();
                        if(refreshType == 1) {
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();

                        }else{
                            mEmptyWrapper.notifyDataSetChanged();
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                            mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        // Reports the score of the first row of the page just received. After a
                        // load-more that is page 2's first row, not the list's first row.
                        if(getScoreListener!=null) {
                            getScoreListener.getScoreCallback(mReqList.get(0).getScore());
                        }
                        break;
                    // An empty refresh clears the list and reports "0". An empty load-more keeps
                    // the rows, changes the footer text and reports nothing, and PAGER stays at
                    // the empty page.
                    case REQ_EMPTY:
                        if(refreshType == 1) {
                            lesson_list.clear();
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();
                            if(getScoreListener!=null) {
                                getScoreListener.getScoreCallback("0");
                            }
                        }else{
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                            mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    case REQ_ERROR:
                        // A failed refresh reports "--" and keeps the old list. A failed load-more
                        // stops the footer and steps PAGER back, so the next one asks for the same page.
                        if(refreshType == 1) {
                            bgaRl.endRefreshing();
                            if(getScoreListener!=null) {
                                getScoreListener.getScoreCallback("--");
                            }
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
     * Any returning result reloads from page 1, which also sends a new score to the listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(bgaRl !=null){
            bgaRl.beginRefreshing();
        }
    }
    /**
     * The host activity receives a row's score after a successful load, "0" when a refresh finds
     * nothing, and "--" when a refresh fails.
     */
    public interface GetScoreListener{
        void getScoreCallback(String score);
    }
}
