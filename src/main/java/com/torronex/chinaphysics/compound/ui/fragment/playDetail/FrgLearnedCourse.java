/*
 * Shows the user's learned courses as a paged RecyclerView list with pull-to-refresh and load-more
 * gestures handled by BGARefreshLayout. A refresh sets the offset to 0 and a load-more sets it to
 * the rows already held, and both then call getListData. The HTTP callback changes lesson_list in
 * place and posts code 0, 1 or 2 to mHandler. The handler notifies both adapters and ends the
 * spinner for whichever gesture isRefresh names. The first time the fragment becomes visible it
 * starts one refresh, which needs initViews to have already set bgaRl.
 */
package com.torronex.chinaphysics.compound.ui.fragment.playDetail;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.polyv.delegate.PlayTabListDeletage;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.detail.MyLearnedCourse;
import com.torronex.http.project.HttpServiceManagerLesson;

import java.util.ArrayList;
import java.util.List;

public class FrgLearnedCourse extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private RecyclerView recyler_list;
    private BGARefreshLayout bgaRl;
    private MultiItemAdapter multiItemAdapter;
    /**
     * Wraps multiItemAdapter and is the adapter actually set on the RecyclerView, with
     * empty_load_error as its empty view; both adapters are notified after every change.
     */
    private EmptyWrapper<CourseInfo> mEmptyWrapper;

    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;

    /**
     * This instance is passed to MultiItemAdapter when it is built, and the code only changes it
     * in place with clear and addAll before notifying, never by reassigning it.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();

    /**
     * Offset passed as the first argument of getAllLearned. It is reset to 0 on refresh and
     * set to the held row count on load-more.
     */
    private int pageindex=0;
    /**
     * Rows asked for per request, sent as the second argument of getAllLearned.
     */
    private int pagesize = 20;
    /**
     * Makes sure the automatic refresh in setUserVisibleHint happens at most once per fragment
     * instance.
     */
    private boolean isFirst = true;
    /**
     * Set by the gesture callback before getListData runs, so the handler knows whether to end the
     * refresh spinner or the load-more spinner.
     */
    private boolean isRefresh = false;


    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_learned_course, null);
        initView(view);
        setBgaRefreshLayout();
        initRecyler();
        return view;
    }

    /**
     * Builds the adapter chain MultiItemAdapter, then PlayTabListDeletage, then EmptyWrapper. The
     * null check skips attaching when the layout has no recyler_list, but the adapters are still
     * created so the handler can notify them.
     */
    private void initRecyler() {
        multiItemAdapter = new MultiItemAdapter(getActivity(),lesson_list);
        PlayTabListDeletage alreadyListDeletage = new PlayTabListDeletage(getActivity(),itemClickListener);
        multiItemAdapter.addItemViewDelegate(alreadyListDeletage);
        mEmptyWrapper = new EmptyWrapper<CourseInfo>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);

        if(recyler_list != null){
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }


    }

    private void initView(View view) {
        recyler_list = view.findViewById(R.id.recyler_list);
        bgaRl = view.findViewById(R.id.bga_rl);
    }
    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true,true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    /**
     * Passed to every row delegate; a click on a row currently does nothing.
     */
    BiItemClickListener itemClickListener= new BiItemClickListener() {
        @Override
        public void itemClick(Object o, View view) {

        }
    };


    /**
     * Message codes: 0 means rows were appended, 1 means a successful response with no rows, 2
     * means failure or a response whose code check failed. The no-argument Handler uses the looper
     * of the thread that creates the fragment.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    multiItemAdapter.notifyDataSetChanged();
                    mEmptyWrapper.notifyDataSetChanged();
                    if(isRefresh){
                        if(bgaRl != null){
                            bgaRl.endRefreshing();
                        }
                    }else{
                        if(bgaRl != null){
                            bgaRl.endLoadingMore();
                        }
                    }

                    break;
                // After a refresh, an empty result has already cleared the list, so the empty view
                // shows. After a load-more it means the end is reached, and the footer text and
                // image are changed to say so.
                case 1:
                    multiItemAdapter.notifyDataSetChanged();
                    mEmptyWrapper.notifyDataSetChanged();
                    if(isRefresh){
                        if(bgaRl != null){
                            bgaRl.endRefreshing();
                        }
                    }else{
                        if(bgaRl != null){
                            bgaRl.endLoadingMore();
                        }
                        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                        mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
                    }
                    break;
                // Ends both spinners and leaves lesson_list and the adapters untouched, so the
                // rows shown before the failed request stay.
                case 2:
                    if(bgaRl != null){
                        bgaRl.endRefreshing();
                        bgaRl.endLoadingMore();
                    }
                    break;
            }
        }
    };

    /**
     * Sends one page request for the current pageindex and pagesize. Results never touch views
     * directly; they only change lesson_list and post a code to mHandler. Replies that arrive
     * after the fragment is destroyed are dropped.
     */
    public void getListData(){
        HttpServiceManagerLesson.getAllLearned(pageindex,pagesize,new HttpCallback<MyLearnedCourse>(){
            @Override
            public void success(MyLearnedCourse myLearnedCourse) {
                if(isDestroyed()){
                    return;
                }
                // A refresh that succeeded replaces the rows, so the old ones are dropped before
                // the new page is appended.
                if(isRefresh && myLearnedCourse != null && myLearnedCourse.isCode()){
                    lesson_list.clear();
                }
                // Example: a refresh that returns 20 rows clears the list, appends the 20 rows and
                // posts 0. A load-more from offset 20 that returns nothing posts 1.
                if(myLearnedCourse != null && myLearnedCourse.isCode()){
                    if(myLearnedCourse.getData() != null && myLearnedCourse.getData().size() > 0){
                        List<CourseInfo> courseInfoList = myLearnedCourse.getData();
                        lesson_list.addAll(courseInfoList);
                        mHandler.sendEmptyMessage(0);
                    }else{
                        mHandler.sendEmptyMessage(1);
                    }
                }else{
                    // A reply that fails the code check posts 2 without clearing, so even on a
                    // refresh the old rows are kept.
                    mHandler.sendEmptyMessage(2);
                }

            }

            @Override
            public void fail(HttpError httpError) {
                if(isDestroyed()){
                    return;
                }
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Starts the pull-to-refresh animation, and the layout then reports it through
     * onBGARefreshLayoutBeginRefreshing, which loads the data. Before initViews, bgaRl is null and
     * nothing happens.
     */
    public void refresh(){
        if(bgaRl != null){
            bgaRl.beginRefreshing();
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        isRefresh = true;
        pageindex = 0;
        getListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Must be set before getListData so the reply ends the load-more spinner instead of the
        // refresh one.
        isRefresh = false;
        // The offset is the rows held: after a refresh that returned 20 rows, the next request
        // starts at 20.
        pageindex = lesson_list.size();
        getListData();
        // Returning true tells the layout that a load-more is now in progress.
        return true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this fires before initViews, bgaRl is still null so refresh does nothing, and isFirst
        // has already become false.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            refresh();
        }
    }
}
