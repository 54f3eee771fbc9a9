/*
 * Shows the student's own lessons in a pull-to-refresh list that merges two server lists, classes
 * and coursewares, into one adapter list. The flow is initViews → refresh → beginRefreshing →
 * onBGARefreshLayoutBeginRefreshing → getData; on success the two lists are stored and message 0
 * is posted to mHandler, which rebuilds lesson_list and ends the refresh. Tapping an item's delete
 * button removes it on the server and then posts message 1, which refreshes again. Any other tap
 * opens the player for a result, and every activity result also triggers a refresh.
 */
package com.torronex.chinaphysics.compound.ui.fragment.home;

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
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayTabActivity;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.polyv.delegate.TypeOneTitle;
import com.torronex.chinaphysics.compound.polyv.model.LessonData;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeZTDeletage;
import com.torronex.chinaphysics.compound.utils.WrapContentLinearLayoutManager;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.DataGet;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.normalCourse.NormalCourseDeleteGet;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 学课
 */

public class FrgStudyClass extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyler_list;

    private BGARefreshLayout bga_rl;
    private DefineBAGRefreshWithLoadViewHolder mDefineBAGRefreshWithLoadView;

    private MultiItemAdapter multiItemAdapter;
    private EmptyWrapper<LessonData> mEmptyWrapper;
    /**
     * The adapter's backing list; it is cleared and refilled in place, never reassigned, so the
     * adapter keeps the same object.
     */
    private List<CourseInfo> lesson_list=new ArrayList<>();
    /**
     * Both fields are replaced by the server's lists on success, so they only hold data between
     * the reply and the merge.
     */
    private List<CourseInfo> mClasslist=new ArrayList<>();
    private List<CourseInfo> mCoursewarelist=new ArrayList<>();


    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_course_list, null);
        initView(view);
        initRecyler();
        setBgaRefreshLayout();
        // Starting a refresh here is what issues the first load; without it the list stays empty
        // until the user pulls.
        refresh();
        return view;
    }

    public void refresh() {
        if (bga_rl != null) {
            bga_rl.beginRefreshing();
        }
    }

    private void getData()
    {
        // An empty student id is sent as ""; the same value fills both user parameters of the
        // request.
        String userId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ?
                "" : UserSession.getInstance().getUser().getStudentId();
        HttpServiceHomeCourse.getMainXueKe(userId, userId, new HttpCallback<DataGet>() {
            @Override
            public void success(DataGet entity) {
                if(isDestroyed()) {
                    return;
                }
                // Clearing here also matters when the request fails, since the lists then stay
                // empty instead of holding old data.
                if (mClasslist != null) {
                    mClasslist.clear();
                }
                if (mCoursewarelist != null) {
                    mCoursewarelist.clear();
                }
                if (entity != null && entity.isCode()) {
                    // Assumes getData(), getClasslist() and getCoursewarelist() are all non-null
                    // whenever isCode() is true.
                    mClasslist = entity.getData().getClasslist().getData();
                    mCoursewarelist = entity.getData().getCoursewarelist().getData();
                    // The merge runs in mHandler; on the error branches below, lesson_list keeps
                    // its previous contents and only the spinner stops.
                    mHandler.sendEmptyMessage(0);
                } else if (entity != null && !StringUtils.isEmpty(entity.getMessage())) {
                    bga_rl.endRefreshing();
                    ToastMng.getInstance().showToast(entity.getMessage());
                } else {
                    bga_rl.endRefreshing();
                    ToastMng.getInstance().showToast("请求失败！");
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                bga_rl.endRefreshing();
                ToastMng.getInstance().showToast("请求失败！");
            }
        });
    }

    /**
     * Message 0 rebuilds the list after a load; message 1 reports a successful delete and reloads.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (lesson_list != null) {
                        lesson_list.clear();
                    }
                    if (mClasslist != null && mClasslist.size() > 0) {
                        for (int i = 0; i < mClasslist.size(); i++) {
                            CourseInfo courseInfo = mClasslist.get(i);
                            // Classes get types "1"/"15" and coursewares "2"/"16"; with 2 classes
                            // and 3 coursewares, lesson_list holds 5 entries, indices 0–1 tagged
                            // "1" and 2–4 tagged "2".
                            courseInfo.setFileType("1");
                            courseInfo.setOtherType("15");
                            lesson_list.add(courseInfo);
                        }
                    }
                    if (mCoursewarelist != null && mCoursewarelist.size() > 0) {
                        for (int i = 0; i < mCoursewarelist.size(); i++) {
                            CourseInfo courseInfo = mCoursewarelist.get(i);
                            courseInfo.setFileType("2");
                            courseInfo.setOtherType("16");
                            lesson_list.add(courseInfo);
                        }
                    }
                    if (bga_rl != null) {
                        bga_rl.endRefreshing();
                    }
                    // Both the inner adapter and the wrapper are notified, because the
                    // RecyclerView is attached to the wrapper.
                    multiItemAdapter.notifyDataSetChanged();
                    mEmptyWrapper.notifyDataSetChanged();
                    break;
                case 1:
                    ToastMng.getInstance().showToast("删除成功！");
                    if (bga_rl != null) {
                        // Reloads from the server rather than removing the row locally, so the
                        // list matches the server after a delete.
                        bga_rl.beginRefreshing();
                    }
                    break;
            }
        }
    };

    private void initRecyler() {
        // One adapter carries three item delegates built from the same click listener, so delete
        // and open both arrive at itemClickListener.
        multiItemAdapter = new MultiItemAdapter(getActivity(), lesson_list);
        TypeOneTitle typeOneTitle = new TypeOneTitle();
        XuankeZTDeletage xuankeZTDeletage = new XuankeZTDeletage(getActivity(), itemClickListener);
        XuankeKCDeletage deletage = new XuankeKCDeletage(getActivity(), itemClickListener);
        multiItemAdapter.addItemViewDelegate(typeOneTitle);
        multiItemAdapter.addItemViewDelegate(xuankeZTDeletage);
        multiItemAdapter.addItemViewDelegate(deletage);
        mEmptyWrapper = new EmptyWrapper<LessonData>(multiItemAdapter);
        // Sets the layout the wrapper is given for when lesson_list is empty.
        mEmptyWrapper.setEmptyView(R.layout.empty_load_error);
        if (recyler_list != null) {
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyler_list.setLayoutManager(layoutManager);
            recyler_list.setAdapter(mEmptyWrapper);
        }
    }

    private void initView(View view) {
        recyler_list=view.findViewById(R.id.recyler_list);
        bga_rl = view.findViewById(R.id.bga_rl);
    }

    private void setBgaRefreshLayout() {
        bga_rl.setDelegate(this);
        // The refresh header holder is created here and installed before any refresh starts.
        mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadViewHolder(getActivity(), true, true);
        bga_rl.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more; the list only ever reloads in full.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any request or result code, so coming back from the player always reloads
        // the list.
        refresh();
    }

    private BiItemClickListener itemClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object object, View view) {
            if (object == null || !(object instanceof CourseInfo)) {
                return;
            }
            final CourseInfo model = (CourseInfo) object;
            // The view id tells a delete-button tap apart from a tap anywhere else on the row.
            if (view != null && view.getId() == R.id.btn_delete) {
                final AlertHelper alertHelper = new AlertHelper(getActivity());
                // The loading dialog is dismissed in both callbacks, unless the fragment is
                // already destroyed.
                alertHelper.showCancelLoading();
                String userId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ?
                        "" : UserSession.getInstance().getUser().getStudentId();
                // The item is deleted by its coursewareid for the current student.
                HttpServiceHomeCourse.deleteXueKeKC(userId, model.getCoursewareid(), new HttpCallback<NormalCourseDeleteGet>() {
                    @Override
                    public void success(NormalCourseDeleteGet entity) {
                        if(isDestroyed()){
                            return;
                        }
                        alertHelper.dissmiss();
                        if (entity != null && entity.isCode()) {
                            mHandler.sendEmptyMessage(1);
                        } else if (entity != null && !StringUtils.isEmpty(entity.getMessage())) {
                            ToastMng.getInstance().showToast(entity.getMessage());
                        } else {
                            ToastMng.getInstance().showToast("删除失败！");
                        }
                    }

                    @Override
                    public void fail(HttpError error) {
                        if(isDestroyed()){
                            return;
                        }
                        alertHelper.dissmiss();
                        ToastMng.getInstance().showToast("删除失败！");
                    }
                });
            }else {
                // Opens the player with the tapped CourseInfo and a "home_list" marker; the result
                // returns through onActivityResult.
                Intent intent = new Intent(getActivity(), GSVPlayTabActivity.class);
                intent.putExtra("CourseInfo", model);
                intent.putExtra("home_list","home_list");
                startActivityForResult(intent, 10000);
            }
        }
    };
}
