/*
 * Hosts a pull-to-refresh list of courses. initViews inflates the layout, finds the list and
 * refresh views, builds a multi-type adapter wrapped for an empty-state view, sets up the refresh
 * header and calls getData. Four delegates split rows into two title styles and two course styles,
 * and both course styles share one click listener that opens the video detail screen for the
 * tapped CourseInfo. A refresh only ends its spinner after a one-second delay through mHandler,
 * and load-more is refused. The order in initViews matters, because initRecyler and
 * setBgaRefreshLayout need the views that initView finds.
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

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.fragment.FrgGSYVideoDetail;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.polyv.delegate.TypeOneDeletage;
import com.torronex.chinaphysics.compound.polyv.delegate.TypeOneTitle;
import com.torronex.chinaphysics.compound.polyv.delegate.TypeTwoDeletage;
import com.torronex.chinaphysics.compound.polyv.delegate.TypeTwoTitle;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.http.entity.course.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class FrgCourseList extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView recyler_list;
    private MultiItemAdapter multiItemAdapter;
    private BGARefreshLayout bgaRl;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    /**
     * Shared list given to the adapter; the adapter renders whatever this list holds.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    /**
     * Empty by default, and getData returns right after notifying the adapters while it stays
     * empty. setKey therefore has to be called before initViews to get past that check.
     */
    private String key = "";

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public View initViews() {
        View inflate = View.inflate(getActivity(), R.layout.frg_course_list, null);
        initView(inflate);
        initRecyler();
        setBgaRefreshLayout();
        getData();
        return inflate;
    }

    //实现点击课程的回调逻辑
    private BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            // Anything that is not a CourseInfo, including null, is ignored.
            if (object == null || !(object instanceof CourseInfo)) {
                return;
            }
            CourseInfo mCourseInfo = (CourseInfo) object;

            // The Intent targets FrgGSYVideoDetail as an activity class and passes the course
            // under the key "CourseInfo", so the receiving screen must read that key.
            Intent intent=new Intent(getActivity(), FrgGSYVideoDetail.class);
            intent.putExtra("CourseInfo",mCourseInfo);
            startActivity(intent);
        }
    };

    //获取数据
    private void getData() {
        // Notifies both the inner adapter and its empty-state wrapper of the current list, which
        // is empty at first.
        multiItemAdapter.notifyDataSetChanged();
        mEmptyWrapper.notifyDataSetChanged();
        if (StringUtils.isEmpty(key)) {
            return;
        }
        String studentIds = "";
        // studentIds stays empty when the session user has no student id.
        if (!StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())) {
            studentIds = UserSession.getInstance().getUser().getStudentId();
        }
    }

    //初始化recyler
    private void initRecyler() {
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        TypeOneTitle typeOneTitle = new TypeOneTitle();
        TypeTwoTitle typeTwoTitle = new TypeTwoTitle();

        // Only the two course delegates are given itemClickListener.
        TypeOneDeletage typeOneDeletage = new TypeOneDeletage(getActivity(),itemClickListener);
        TypeTwoDeletage typeTwoDeletage = new TypeTwoDeletage(getActivity(),itemClickListener);

        multiItemAdapter.addItemViewDelegate(typeOneTitle);
        multiItemAdapter.addItemViewDelegate(typeTwoTitle);

        multiItemAdapter.addItemViewDelegate(typeOneDeletage);
        multiItemAdapter.addItemViewDelegate(typeTwoDeletage);
        // The RecyclerView uses this wrapper, not multiItemAdapter, so changes must be notified on
        // both, as getData does.
        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);

        // Guarded in case the layout lacks the list view; the adapter is still built either way.
        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    private void initView(View inflate) {
        recyler_list = inflate.findViewById(R.id.recyler_list);
        bgaRl = inflate.findViewById(R.id.bga_rl);
    }

    private void setBgaRefreshLayout() {
        bgaRl.setDelegate(this);
        // 设置自定义布局
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        //设置刷新样式
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);

        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // No data is fetched on refresh. Message 0 is posted to arrive one second later, and
        // mHandler then ends the refresh animation.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    //加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //加载更多直接返回false
        return false;
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, so endRefreshing runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    bgaRl.endRefreshing();
                    break;
            }
        }
    };

}
