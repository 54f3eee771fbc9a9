/*
 * Loads the signed-in student's exams with pull-to-refresh. Each refresh calls getData, which
 * requests getMyKS with the session's student id. The callback fills loadedData and posts message
 * 0 for a success code or 1 for anything else. The handler then copies loadedData into data or
 * shows a failure toast, ending the refresh in both cases. onDestroy clears pending messages and
 * nulls the handler, so late callbacks post nothing.
 */
package com.torronex.chinaphysics.compound.ui.activity.myselft;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.myKS.MyKsGet;
import com.torronex.http.entity.special.UserExam;
import com.torronex.http.project.HttpServiceHomeCourse;

import java.util.ArrayList;
import java.util.List;

public class AtyMyKS extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.rv_content)
    RecyclerView rvContent;
    @Bind(R.id.view_refresh)
    BGARefreshLayout viewRefresh;

    /**
     * data holds the list the handler publishes; loadedData is the buffer the HTTP callback fills
     * before posting.
     */
    private List<UserExam>data;
    private List<UserExam>loadedData;
    private boolean shouldRefresh;

    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ks);
        ButterKnife.bind(this);
        initView();
        // The handler must exist before beginRefreshing, because starting a refresh calls back
        // into getData, whose response is delivered through sendHandlerMessage.
        initHandler();

        if (viewRefresh!=null){
            viewRefresh.beginRefreshing();
        }

    }



    private void initView() {
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {

                finish();

            }

            @Override
            public void rightClick(View rightView) {

            }
        });
        data = new ArrayList<>();
        loadedData = new ArrayList<>();

        DefineBAGRefreshWithLoadViewHolder refreshLoadHolder = new DefineBAGRefreshWithLoadViewHolder(this, false, true);
        // Setting this activity as delegate is what makes beginRefreshing reach
        // onBGARefreshLayoutBeginRefreshing and so getData.
        viewRefresh.setDelegate(this);
        viewRefresh.setRefreshViewHolder(refreshLoadHolder);

    }


    private void getData(){

        HttpServiceHomeCourse.getMyKS(UserSession.getInstance().getUser().getStudentId(), new HttpCallback<MyKsGet>() {
            @Override
            public void success(MyKsGet response) {
                // Responses that arrive after the activity is finishing or destroyed are dropped
                // without touching the lists or the handler.
                if (!isDestroyed() && !isFinishing()) {
                    // loadedData is cleared even when the code is not a success; message 1 then
                    // leaves data unchanged, so earlier items stay while the failure toast shows.
                    loadedData.clear();
                    if (response.isCode() && response.getData() != null) {
                        loadedData.addAll(response.getData());
                    }
                    sendHandlerMessage(response.isCode() ? 0 : 1);

                }
            }

            @Override
            public void fail(HttpError error) {
                if (!isDestroyed() && !isFinishing()) {
                    sendHandlerMessage(1);

                }
            }
        });

    }



    private void initHandler() {
        // Created on the main thread in onCreate, so messages are handled there. What 0 copies
        // loadedData into data; what 1 ends the refresh and shows a failure toast.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        data.clear();
                        data.addAll(loadedData);
                        viewRefresh.endRefreshing();
                        break;
                    case 1:
                        viewRefresh.endRefreshing();
                        ToastMng.toastShow("数据获取失败");
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

    }
    /**
     * The null check covers calls made after onDestroy has cleared the handler.
     */
    private void sendHandlerMessage(final int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only pull-to-refresh triggers requests.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that none is handled after destruction, when the views
        // may be gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewRefresh != null) {
            // onResume also runs after onCreate, so a fresh launch calls beginRefreshing from both
            // methods, and every return to the screen starts a new refresh.
            viewRefresh.beginRefreshing();
            shouldRefresh = false;

        }

    }

}
