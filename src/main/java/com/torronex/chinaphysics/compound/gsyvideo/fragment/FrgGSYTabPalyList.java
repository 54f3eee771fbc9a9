/*
 * Shows the course's lessons in a pull-to-refresh list, keeps a playing flag on each entry and
 * reports taps and selections to the OnPlayListTabListener set by the host. initViews finds the
 * views, builds a MultiItemAdapter over lesson_list wrapped in an EmptyWrapper, reads the course
 * from the host GSVPlayTabActivity and starts the first load. Network callbacks change lesson_list
 * in place and leave the redraws to mHandler: code 0 redraws and ends refreshing, 1 only ends
 * refreshing, and 2 reports a deletion and starts a refresh, which reloads through
 * onBGARefreshLayoutBeginRefreshing. Each change notifies both the inner adapter and the wrapper.
 */
package com.torronex.chinaphysics.compound.gsyvideo.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayTabActivity;
import com.torronex.chinaphysics.compound.listener.OnPlayListTabListener;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.polyv.delegate.PlayTabListDeletage;
import com.torronex.chinaphysics.compound.utils.RecylerViewPosition;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.detail.KCListInfo;
import com.torronex.http.entity.course.detail.LessonInfo;
import com.torronex.http.entity.course.normalCourse.NormalCourseDeleteGet;
import com.torronex.http.project.HttpServiceHomeCourse;
import com.torronex.http.project.HttpServiceManagerLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程詳情tab 播放列表
 */

public class FrgGSYTabPalyList extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, PlayTabListDeletage.OnChoiceListener {

    private RecyclerView recyler_list;
    private BGARefreshLayout bgaRl;
    /**
     * The adapter is given this same instance, so loads clear and refill it rather than replacing
     * it.
     */
    private List<CourseInfo> lesson_list = new ArrayList<>();
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;
    private MultiItemAdapter multiItemAdapter;
    private CourseInfo mCourseInfo;
    /**
     * This is cleared after the first load that finds the current entry, so later loads do not
     * scroll.
     */
    private boolean isFirst =true;
    private OnPlayListTabListener listener;
    private PlayTabListDeletage mItemDeletage;
    private EmptyWrapper<CourseInfo> mEmptyWrapper;

    public void setListener(OnPlayListTabListener listener) {
        this.listener = listener;

    }

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(),R.layout.frg_tab_play_list,null);
        initView(view);
        setBgaRefreshLayout();
        initRecyler();
        // The course is read after the list is set up and before the first load, which skips the
        // request when no course was passed.
        mCourseInfo=((GSVPlayTabActivity)getActivity()).mCourseInfo;
        getListData();
        return view;
    }

    private void initRecyler() {
        multiItemAdapter=new MultiItemAdapter(getActivity(),lesson_list);
        mItemDeletage = new PlayTabListDeletage(getActivity(),itemClickListener);
        multiItemAdapter.addItemViewDelegate(mItemDeletage);
        mItemDeletage.setOnChoiceListener(this);
        mEmptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        // This layout is shown when the wrapped list is empty.
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        if (recyler_list != null) {
            recyler_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    private void delete(CourseInfo info) {
        // Only entries whose isrequire is "3" can be deleted; any other value, or none, shows a
        // toast and sends no request.
        final String type = info.getIsrequire();
        if(StringUtils.isEmpty(type)||!type.equals("3")){
            ToastMng.getInstance().showToast("该类型课程不能删除");
            return;
        }
        final AlertHelper alertHelper = new AlertHelper(getActivity());
        alertHelper.showCancelLoading();
        // An empty student id is sent as an empty string, and the courseware id is used in place
        // of the entry id when it is present.
        HttpServiceHomeCourse.deleteXueKeKC(StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())
                ?"":UserSession.getInstance().getUser().getStudentId(), StringUtils.isEmpty(info.getCoursewareid()) ? info.getId() : info.getCoursewareid(), new HttpCallback<NormalCourseDeleteGet>() {
            @Override
            public void success(NormalCourseDeleteGet info) {
                // Callbacks can arrive after the fragment is gone; returning here keeps them from
                // touching its views.
                if (isDestroyed()) {
                    return;
                }
                alertHelper.dissmiss();
                // Success needs the response, its code, its data and the data's result all to
                // hold; message 2 then shows a toast and starts a refresh that reloads the list.
                if(info!=null&&info.isCode()&&info.getData()!=null&&info.getData().isResult()){
                    mHandler.sendEmptyMessage(2);
                }else{
                    ToastMng.getInstance().showToast("删除失败！");
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                alertHelper.dissmiss();
                ToastMng.getInstance().showToast("删除失败！");
            }
        });
    }

    BiItemClickListener itemClickListener = new BiItemClickListener() {

        @Override
        public void itemClick(Object o, View view) {
            // A tap on the delete button goes to delete unless the entry is playing; any other tap
            // selects the entry.
            if(o!=null&&o instanceof CourseInfo) {
                CourseInfo ci = (CourseInfo) o;
                if (view != null && view.getId() == R.id.btn_delete) {
                    if (!ci.isPlaying()) {
                        // 删除
                        delete(ci);
                    } else {
                        ToastMng.getInstance().showToast("正在播放，不能删除！");
                    }
                } else {
                    // Entries whose id equals the tapped one are marked playing and reported
                    // through playClick with their index, and all others are cleared; with ids a,
                    // b, a and a tap on a, playClick runs for index 0 and index 2.
                    for (int i = 0; i < lesson_list.size(); i++) {
                        CourseInfo courseInfo = lesson_list.get(i);
                        if (courseInfo.getId().equals(ci.getId())) {
                            courseInfo.setPlaying(true);
                            listener.playClick(ci, view, lesson_list, i,true);
                        } else {
                            courseInfo.setPlaying(false);
                        }
                    }
                    multiItemAdapter.notifyDataSetChanged();
                    mEmptyWrapper.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The Handler is created without a looper, so it runs messages on the thread that creates the
     * fragment; the callbacks post codes 0 to 2 here.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    multiItemAdapter.notifyDataSetChanged();
                    mEmptyWrapper.notifyDataSetChanged();
                    if(bgaRl!=null)
                        bgaRl.endRefreshing();
                    break;
                case 1:
                    if(bgaRl!=null)
                        bgaRl.endRefreshing();
                    break;
                case 2:
                    ToastMng.getInstance().showToast("删除成功！");
                    if(bgaRl!=null)
                        bgaRl.beginRefreshing();
                    break;
            }
        }
    };

    private void initView(View view) {
        recyler_list=view.findViewById(R.id.recyler_list);
        bgaRl=view.findViewById(R.id.bga_rl);
    }

    private void setBgaRefreshLayout(){
        bgaRl.setDelegate(this);
        // 设置是否加载更多
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true,true);
        bgaRl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    /**
     * 获取播放列表
     */
    public void getListData(){
        // A screen started without a course (GSVPlayTabActivity.newIntent) has no list to fetch.
        if (mCourseInfo == null) return;
        HttpServiceManagerLesson.getTabPlayList(mCourseInfo, new HttpCallback<KCListInfo>() {
            @Override
            public void success(KCListInfo kcListInfo) {
                if(isDestroyed()){return;}
                // The list is cleared before the response is checked, so a response whose code is
                // false also leaves it empty.
                lesson_list.clear();
                if(kcListInfo!=null && kcListInfo.isCode()){
                    // When no current courseware comes back, the first playlist entry is taken as
                    // current.
                    CourseInfo currentcourseware = kcListInfo.getData()!=null ? kcListInfo.getData().getCurrentcourseware() : null;
                    if(kcListInfo.getData()!=null&&kcListInfo.getData().getPlaylist()!=null&&kcListInfo.getData().getPlaylist().size()>0){

                        List<CourseInfo> playlist = kcListInfo.getData().getPlaylist();
                        lesson_list.addAll(playlist);
                        if(currentcourseware==null ){
                           currentcourseware = lesson_list.get(0);
                        }
                        // 当前播放的item
                        mItemDeletage.setVideoid(currentcourseware.getId());
                        String nextId = currentcourseware.getId();
                        if(StringUtils.isEmpty(currentcourseware.getId())){
                            nextId="";
                        }
                        /*多个章节有相同文件，也将相同文件中前一个播放状态恢复*/
                        String currentId = "";
                        CourseInfo courseInfo;
                        // currentId carries the last non-empty id forward, so an entry with an
                        // empty id counts as a copy of the one before it; with ids a, "", b and
                        // current a, entries 0 and 1 are marked. This loop only sets flags and
                        // never clears them.
                        for (int i = 0; i < lesson_list.size(); i++) {
                            courseInfo=lesson_list.get(i);
                            if(!StringUtils.isEmpty(courseInfo.getId()))
                                currentId=courseInfo.getId();
                            if (nextId.equals(currentId)) {
                                courseInfo.setPlaying(true);
                                // Only the first load scrolls to the current entry; later
                                // refreshes leave the scroll where it is.
                                if (isFirst) {
                                    RecylerViewPosition.smoothMoveToPosition(recyler_list,i);
                                    isFirst = false;
                                }
                            }
                        }
                    }
                    // Sent for an empty playlist too, so the cleared list is redrawn and the
                    // spinner stops.
                    mHandler.sendEmptyMessage(0);
                }else{
                    // A response whose code is false closes the host's loading dialog, if it has
                    // one, and message 1 ends refreshing without redrawing.
                    if(((GSVPlayTabActivity)getActivity()).alertHelper!=null){
                        ((GSVPlayTabActivity) getActivity()).alertHelper.dissmiss();
                    }
                    mHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void fail(HttpError error) {
                if(isDestroyed()){return;}
                // This is handled the same way as a response whose code is false.
                if(((GSVPlayTabActivity)getActivity()).alertHelper!=null){
                    ((GSVPlayTabActivity)getActivity()).alertHelper.dissmiss();
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Pull-to-refresh and the refresh started after a deletion both reload here.
        getListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells BGARefreshLayout there is nothing more to load, so the list is
        // never paged.
        return false;
    }



    @Override
    public void choiceItem(CourseInfo course, View view,int pos) {
        // The item delegate calls this when an entry is chosen; it scrolls to that entry and
        // reports the whole list and the index to the host.
        RecylerViewPosition.smoothMoveToPosition(recyler_list,pos);
        listener.playingVideo(course, lesson_list, pos);
    }

    public void setNextVideo(int position) {
        // It first fetches progress for the entry before position, wrapping to the last entry when
        // position is 0: with four entries, position 2 fetches index 1 and position 0 fetches
        // index 3.
        if(position-1<lesson_list.size()&&position-1!=-1){
            getProgress(lesson_list.get(position-1).getId(), position-1);
        } else if(position-1==-1){
            getProgress(lesson_list.get(lesson_list.size()-1).getId(), lesson_list.size()-1);
        }
        String nextId,currentId = "";
        // It then marks the entry at position, and any entry sharing its id, as playing, with the
        // same carry-forward of empty ids as the load, and clears every other flag.
        CourseInfo currentProgress = lesson_list.get(position);
        if(!StringUtils.isEmpty(currentProgress.getId())){
            nextId = currentProgress.getId() ;
        }else{
            nextId = "";
        }
        CourseInfo courseInfo = null;
        for (int i = 0; i < lesson_list.size(); i++) {
            courseInfo = lesson_list.get(i);
            if(!StringUtils.isEmpty(courseInfo.getId())){
                currentId = courseInfo.getId();
            }
            if (currentId.equals(nextId)) {
                courseInfo.setPlaying(true);
            }else{
                courseInfo.setPlaying(false);
            }
            // Position 0 scrolls the list back to the top.
            if(position==0){
                RecylerViewPosition.smoothMoveToPosition(recyler_list,0);
            }
        }
        // Both adapters are redrawn, as after a tap.
        multiItemAdapter.notifyDataSetChanged();
        mEmptyWrapper.notifyDataSetChanged();

    }

    /**
     * 获取进度
     */
    public void getProgress(String classid, final int pos){
        // pos is captured when the request starts, and the result is written to whatever entry
        // sits at that index when it returns, if the list still reaches it.
        HttpServiceManagerLesson.getLessonInfo(classid, new HttpCallback<LessonInfo>() {
            @Override
            public void success(LessonInfo data) {
                // A refresh may have shortened the list meanwhile.
                if(isDestroyed()||pos>=lesson_list.size()){return;}
                // Only the first record's play percentage is used; an empty result leaves the
                // entry as it was.
                if(data.getData()!=null&&data.getData().size()>0) {
                    String progress=data.getData().get(0).getPlaypercentage();
                    lesson_list.get(pos).setPlaypercentage(progress);
                    multiItemAdapter.notifyItemChanged(pos);
                    // Only the changed row is redrawn, in both adapters.
                    mEmptyWrapper.notifyItemChanged(pos);
                }

            }

            @Override
            public void fail(HttpError error) {
            }
        });
    }
}
