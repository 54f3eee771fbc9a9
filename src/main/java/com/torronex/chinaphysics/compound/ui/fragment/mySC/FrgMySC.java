/*
 * Shows the signed-in student's collected courses in a pull-to-refresh list, ten items per
 * request. A pull, setYear or a returning activity result starts a refresh, which resets the page
 * counter. Reaching the end starts a load more, which advances the counter. Both go through
 * requestData, whose callback stores the reply in mReqList and posts a status code to handler. The
 * handler marks each course as type 20, replaces or extends lesson_list, and ends whichever
 * indicator refreshType says is running.
 */
package com.torronex.chinaphysics.compound.ui.fragment.mySC;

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
import com.torronex.http.entity.course.normalCourse.NormalCourseGet;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class FrgMySC extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private View mContentView;
    private RecyclerView recyler_list;
    private BGARefreshLayout bgaRl;// 刷新控制
    /**
     * Backing list handed to multiItemAdapter; it is only cleared and refilled in place, so the
     * adapter keeps seeing this same instance.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();// 视频集合
    /**
     * Last non-empty page from the server; the success callback sets it just before posting
     * REQ_SUCCESS, and the handler reads it when that message arrives.
     */
    private List<CourseInfo> mReqList; // 请求到的集合
    private EmptyWrapper<CourseInfo> mEmptyWrapper;
    private MultiItemAdapter multiItemAdapter;// item adapter
    // 刷新/加载更多视图
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    // 常量
    private final int REQ_SUCCESS = 0;
    private final int REQ_EMPTY = 1;
    private final int REQ_ERROR = 2;
    /**
     * 1 while a refresh of the first page is in flight, 2 while a load more is; set by the two
     * refresh-layout callbacks and read by handler to choose its branch.
     */
    private int refreshType = 1;
    // 请求 页码，判断去下一页数据
    private int PAGER = 0;
    // 每页最大显示10个数据
    private int PAGE_SIZE = 10;

    // 年级
    private String year = "";

    /**
     * Filled by initParam; empty string when the session user has no student id.
     */
    private String studentId;


    public FrgMySC() {
    }


    /**
     * Shared by both item delegates; it opens the player for course rows and ignores any other
     * data or rows without a type.
     */
    BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object data, View view) {
            if (data != null) {
                if (data instanceof CourseInfo) {// 课程数据
                    CourseInfo curri = (CourseInfo) data;
                    if (StringUtils.isEmpty(curri.getOtherType())) {// 根据类型 跳转 播放页面
                        return;
                    } else {
                        String otherType = curri.getOtherType();
                        // Only type 20 opens the player, and handler stamps every loaded course
                        // with 20, so each course row here leads to the player.
                        switch (otherType) {
                            case "20":
                                Navigator.startPlayDetail(getActivity(), FrgMySC.this, curri);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public View initViews() {
        // initView must run before initRecyler and setBgaRefreshLayout, which use recyler_list and
        // bgaRl; nothing here starts a load, so the first request comes from setYear or
        // onActivityResult.
        mContentView = View.inflate(getActivity(), R.layout.frg_search, null);
        initParam();
        initView();
        initRecyler();
        setBgaRefreshLayout();
        return mContentView;
    }

    /**
     * Before the views exist this only stores the year, which the next request will use;
     * afterwards it also starts a refresh that reloads from the first page.
     */
    public void setYear(String year){
        this.year = year;
        if(bgaRl != null )bgaRl.beginRefreshing();
    }

    private void initParam() {// 获取参数
        getActivity().getIntent();
        // Falls back to "" so requestData never passes a null student id.
        studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ? ""
                : UserSession.getInstance().getUser().getStudentId();
    }

    private void requestData() {// 请求接口 获取 数据 默认每页最大10条数据

        // PAGER counts pages but the request takes an item offset: page 0 gives 0, page 2 gives 2
        // × 10 = 20.
        int newPager = 0;
        if (PAGER != 0) {// 如果是 0 页，则说明 是 第一次请求，恢复成最初始状态
            newPager = PAGER * PAGE_SIZE;
        }

        // Both callbacks only post a status code; all list and indicator changes happen in
        // handler.
        HttpServiceHomeCourse.getMySC(year, newPager, PAGE_SIZE, studentId, new HttpCallback<NormalCourseGet>() {
            @Override
            public void success(NormalCourseGet result) {
                // A reply that arrives after the fragment is destroyed is dropped before it can
                // touch views.
                if (isDestroyed()) {
                    return;
                }
                if (result != null && result.isCode()) {
                    if (result.getData() != null && result.getData().size() > 0) {// 两层判空
                        mReqList = result.getData();// 保存 请求到的集合
                        if (mReqList != null && mReqList.size() > 0) {
                            handler.sendEmptyMessage(REQ_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(REQ_EMPTY);
                        }
                    } else {
                        handler.sendEmptyMessage(REQ_EMPTY);
                    }
                } else {
                    // 联网 成功， 但是 服务端 报错
                    handler.sendEmptyMessage(REQ_ERROR);
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                // 联网失败 , 服务器异常
                handler.sendEmptyMessage(REQ_ERROR);
            }
        });
    }

    /**
     * handler 管理页面更新
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive before initView has found the layout are ignored.
            if (bgaRl != null) {
                switch (msg.what) {
                    case REQ_SUCCESS:
                        // Every item is forced to file type 2 and item type 20, which the click
                        // listener needs to open the player.
                        for (int i = 0; i < mReqList.size(); i++) {
                            mReqList.get(i).setFileType("2");// 设置 类型是 网络视频类别
                            // 我的收藏中 只有网络视频
                            mReqList.get(i).setOtherType("20");// item 样式
                        }

                        // A refresh replaces the list, while a load more appends to it.
                        if (refreshType == 1) {// 加载
                            lesson_list.clear();
                        }
                        lesson_list.addAll(mReqList);
                        // The RecyclerView observes mEmptyWrapper, not the inner adapter, so the
                        // wrapper is notified too on both paths.
                        multiItemAdapter.notifyDataSetChanged();
                        if (refreshType == 1) {// 第一頁加载
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();
                        } else {
                            mEmptyWrapper.notifyDataSetChanged();// 第二頁及以后
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                            mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    case REQ_EMPTY:
                        // An empty first page clears the list. An empty later page keeps it and
                        // shows "no more data" without the loading image.
                        if (refreshType == 1) {
                            lesson_list.clear();
                            mEmptyWrapper.notifyDataSetChanged();
                            bgaRl.endRefreshing();
                        } else {
                            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                            mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
                            bgaRl.endLoadingMore();
                        }
                        break;
                    // Errors leave the list as it is and stop the running refresh or load-more
                    // indicator; a failed load more steps PAGER back, so the next one asks again.
                    case REQ_ERROR:
                        if (refreshType == 1) {
                            bgaRl.endRefreshing();
                        } else {
                            PAGER = PAGER - 1;
                            bgaRl.endLoadingMore();
                        }
                        break;
                    default:
                        break;
                }

            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    private void initView() {
        recyler_list = (RecyclerView) mContentView.findViewById(R.id.recyler_list);
        bgaRl = (BGARefreshLayout) mContentView.findViewById(R.id.bga_rl);
    }

    /**
     * 初始化 recyclerview
     */
    private void initRecyler() {
        // The adapter reads lesson_list directly, so handler changes it and then only needs to
        // notify.
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        XuankeTitleDelegate xuankeTitleDelegate = new XuankeTitleDelegate(itemClickListener);
        // 关联网络课程/直播
        XuankeKCDeletage xuankeKCDeletage = new XuankeKCDeletage(getActivity(), itemClickListener);
        multiItemAdapter.addItemViewDelegate(xuankeTitleDelegate);
        multiItemAdapter.addItemViewDelegate(xuankeKCDeletage);

        // The RecyclerView gets the wrapper, which holds the inner adapter and is given the
        // empty_load_error layout as its empty view.
        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    private void setBgaRefreshLayout() {
        // Registers this fragment so pulls and end-of-list scrolls call the two callbacks below.
        bgaRl.setDelegate(this);
        // 刷新/加载更多视图
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 刷新控制
        refreshType = 1;
        // Page 0 makes requestData send offset 0.
        PAGER = 0;
        requestData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        refreshType = 2;
        // Advanced before the request; REQ_ERROR steps it back, so a retry asks for the same page.
        PAGER = PAGER + 1;
        requestData();
        // Returning true keeps the layout in its loading-more state; each handler branch ends it
        // with endLoadingMore.
        return true;// true 表示是否需要加载更多
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its codes, reloads the list from the first page.
        if (bgaRl != null) bgaRl.beginRefreshing();
    }

}
