/*
 * Shows one topic class and drives its sign-up, course list and exam tab from one classId.
 * onCreate fills the header from the row the caller passed, then starts three independent
 * requests: class info, sign-up state, and the first course page through the refresh layout. The
 * sign-up state is stored in signed, and two things depend on it. A course opens only once signed
 * is true, and the exam fragment is created only once the state is known, and again when it
 * changes. The course list is paged by row offset in pageIndex. Every network callback returns
 * early if the activity is already destroyed, so no view is touched after that.
 */
package com.torronex.chinaphysics.compound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.polyv.adapter.MultiItemAdapter;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.detegate.XuankeKCDeletage;
import com.torronex.chinaphysics.compound.ui.fragment.special.FrgSpecialProgress;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.adapter.wrapper.EmptyWrapper;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.special.ClassInfo;
import com.torronex.http.entity.special.ResultBean;
import com.torronex.http.entity.special.SpecialBean;
import com.torronex.http.entity.special.SpecialLessonBean;
import com.torronex.http.entity.special.SpecialSignInfo;
import com.torronex.http.project.HttpServiceHomeCourse;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.utils.DefineBAGRefreshWithLoadViewHolder;

/**
 * Details of a topic class (专题班): header (getAppTopicClassInfo), sign-up state (GetIsSignUp) and
 * sign-up (SignUp), the class's required and elective courses
 * (getTopicClassRequiredElectiveCourseListUseWeicatTwo) and the 专题考试 tab (FrgSpecialProgress).
 * "基本信息" in the title bar opens AtyClassInfo.
 * Extras: "classid" (String) and
 * "CourseInfo" (the class row, optional).
 * A course opens the player with "CourseInfo" and "classId"; on return the class progress is
 * recalculated (calctopicprogress) and the lists reload.
 */
public class AtySpecialDetails extends BiBaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Used both as the row count per request and as the step between page offsets.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * The exam fragment is found by this tag, so showExamPage adds at most one and removeExamPage
     * can find it.
     */
    private static final String TAG_EXAM = "special_exam";

    private String classId;
    private CourseInfo courseInfo;
    /**
     * null until GetIsSignUp has answered.
     */
    private Boolean signed;

    private NavigationTopBarNormal viewBar;
    private ImageView ivSpecialIcon;
    private TextView tvSpecialName;
    private TextView tvSpecialTime;
    private TextView tvSpecialRequire;
    private TextView tvSignState;
    private Button btnSign;
    private TextView tvTabLesson;
    private TextView tvTabExam;
    private View llLessonList;
    private View flSpecialExam;

    private BGARefreshLayout bgaRl;
    private DefineBAGRefreshWithLoadViewHolder refreshViewHolder;
    private MultiItemAdapter multiItemAdapter;
    private EmptyWrapper<CourseInfo> emptyWrapper;
    /**
     * Handed to the adapter in initView and only ever cleared or appended to in place.
     */
    private final List<CourseInfo> lessonList = new ArrayList<>();
    /**
     * Row offset of the last loaded page (0, 10, 20, ...), as in the other topic-class lists.
     */
    private int pageIndex = 0;
    /**
     * Remembers that the exam tab is selected, so showSignState can add the exam page once the
     * sign-up state arrives.
     */
    private boolean examTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_details);
        classId = getIntent().getStringExtra("classid");
        // This is null when the caller passed no row; showHeader then leaves the header for the
        // class info request to fill.
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("CourseInfo");

        initView();
        showHeader();
        loadGuideInfo();
        loadSignInfo();
        // This must follow initView, which sets this activity as the layout's delegate. Starting
        // the refresh is what calls loadLessons(true) for the first page.
        bgaRl.beginRefreshing();
    }

    private void initView() {
        viewBar = (NavigationTopBarNormal) findViewById(R.id.view_bar);
        viewBar.setTitleName("专题详情");
        viewBar.setRightText("基本信息");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View rightView) {
                Navigator.startAtyClassInfo(AtySpecialDetails.this, classId);
            }
        });
        ivSpecialIcon = (ImageView) findViewById(R.id.iv_special_icon);
        tvSpecialName = (TextView) findViewById(R.id.tv_special_name);
        tvSpecialTime = (TextView) findViewById(R.id.tv_special_time);
        tvSpecialRequire = (TextView) findViewById(R.id.tv_special_require);
        tvSignState = (TextView) findViewById(R.id.tv_sign_state);
        btnSign = (Button) findViewById(R.id.btn_sign);
        btnSign.setOnClickListener(this);
        tvTabLesson = (TextView) findViewById(R.id.tv_tab_lesson);
        tvTabLesson.setOnClickListener(this);
        tvTabExam = (TextView) findViewById(R.id.tv_tab_exam);
        tvTabExam.setOnClickListener(this);
        llLessonList = findViewById(R.id.ll_lesson_list);
        flSpecialExam = findViewById(R.id.fl_special_exam);

        RecyclerView recylerList = (RecyclerView) findViewById(R.id.recyler_list);
        multiItemAdapter = new MultiItemAdapter(this, lessonList);
        // The rows get otherType "12" in loadLessons before they are added to the list.
        multiItemAdapter.addItemViewDelegate(new XuankeKCDeletage(this, lessonClickListener));
        emptyWrapper = new EmptyWrapper<>(multiItemAdapter);
        emptyWrapper.setEmptyView(R.layout.empty_load_error);
        recylerList.setLayoutManager(new LinearLayoutManager(this));
        recylerList.setAdapter(emptyWrapper);

        bgaRl = (BGARefreshLayout) findViewById(R.id.bga_rl);
        bgaRl.setDelegate(this);
        refreshViewHolder = new DefineBAGRefreshWithLoadViewHolder(this, true, true);
        bgaRl.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.updateLoadingMoreText("加载更多");
        // This starts on the course tab. signed is still null at this point, so no exam page is
        // made yet.
        selectTab(false);
    }

    /**
     * Header from the class row the caller passed; the class info request refines it.
     */
    private void showHeader() {
        if (courseInfo == null) {
            return;
        }
        // getName is preferred, and getNAME is used when it is blank. Both may be null, which the
        // next line covers.
        String name = !StringUtils.isBlank(courseInfo.getName()) ? courseInfo.getName() : courseInfo.getNAME();
        tvSpecialName.setText(name == null ? "" : name);
        showImage(courseInfo.getImage_servername());
        if (!StringUtils.isBlank(courseInfo.getEndtime())) {
            // Only the end date is known from the passed row; showClassInfo may replace it with a
            // start–end range.
            tvSpecialTime.setText("结束时间：" + shortDate(courseInfo.getEndtime()));
        }
    }

    private void showImage(String path) {
        String url = path;
        // A path without "http" is treated as relative to the image server. A blank path is passed
        // to Glide unchanged.
        if (!StringUtils.isBlank(path) && !path.contains("http")) {
            url = MyApplication.getBaseImgUrl() + path;
        }
        Glide.with(this).load(url).error(R.mipmap.img_default).placeholder(R.mipmap.img_default).into(ivSpecialIcon);
    }

    private void loadGuideInfo() {
        HttpServiceManagerSpecial.getSpecialGuideInfo(classId, new HttpCallback<SpecialBean>() {
            @Override
            public void success(SpecialBean bean) {
                if (isActDestroyed()) {
                    return;
                }
                // Only the first element is used. An empty or failed answer leaves the header the
                // caller's row produced.
                if (bean.isCode() && bean.getData() != null && bean.getData().size() > 0) {
                    showClassInfo(bean.getData().get(0));
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isActDestroyed()) {
                    return;
                }
                ToastMng.toastShow("专题信息获取失败");
            }
        });
    }

    private void showClassInfo(ClassInfo info) {
        // Each field overrides the passed row only when the server value is non-blank.
        if (!StringUtils.isBlank(info.getName())) {
            tvSpecialName.setText(info.getName());
        }
        if (!StringUtils.isBlank(info.getImage_servername())) {
            showImage(info.getImage_servername());
        }
        if (!StringUtils.isBlank(info.getStarttime()) || !StringUtils.isBlank(info.getEndtime())) {
            // When one side is blank, shortDate gives "", so a missing start shows as " 至
            // 2024-02-01".
            tvSpecialTime.setText(shortDate(info.getStarttime()) + " 至 " + shortDate(info.getEndtime()));
        }
        // The pattern gives one decimal, so 3 shows as "3.0" and 2.46 as "2.5".
        DecimalFormat format = new DecimalFormat("0.0");
        tvSpecialRequire.setText("必修" + info.getRequirecount() + "门 " + format.format(info.getRequiredstudytime()) + "学时 · 选修"
                + info.getElectivecount() + "门 " + format.format(info.getElectivestudytime()) + "学时");
    }

    /**
     * "2024-01-31T00:00:00" → "2024-01-31".
     */
    private static String shortDate(String time) {
        if (StringUtils.isBlank(time)) {
            return "";
        }
        // Strings of ten characters or fewer are returned whole.
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    private void loadSignInfo() {
        HttpServiceManagerSpecial.getSpecialSignInfo(classId, new HttpCallback<SpecialSignInfo>() {
            @Override
            public void success(SpecialSignInfo bean) {
                if (isActDestroyed()) {
                    return;
                }
                if (bean.isCode() && bean.getData() != null) {
                    showSignState(bean.getData());
                } else {
                    ToastMng.toastShow(StringUtils.isBlank(bean.getMessage()) ? "报名状态获取失败" : bean.getMessage());
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isActDestroyed()) {
                    return;
                }
                ToastMng.toastShow("报名状态获取失败");
            }
        });
    }

    private void showSignState(SpecialSignInfo.Data data) {
        // Only "1" counts as signed, and any other value, including null, counts as not signed.
        // For a user who isn't signed, appmainstatus "0" then tells pending review apart from not
        // applied.
        boolean nowSigned = "1".equals(data.getIfsignup());
        // On the first answer signed is still null, so nothing is removed. A change is seen when
        // sign() reloads the state after a successful sign-up. The old page carries the old isSign
        // argument.
        if (signed != null && signed != nowSigned) {
            // The exam page was made for the old state; it is made again when next shown.
            removeExamPage();
        }
        // This is set before showExamPage below, so a page built now gets the new state.
        signed = nowSigned;
        if (nowSigned) {
            tvSignState.setText("已报名");
            btnSign.setVisibility(View.GONE);
        } else if ("0".equals(data.getAppmainstatus())) {
            tvSignState.setText("报名审核中");
            btnSign.setVisibility(View.GONE);
        } else {
            tvSignState.setText("未报名");
            btnSign.setVisibility(View.VISIBLE);
        }
        // If the exam tab was opened before the state was known, showExamPage returned early. This
        // adds the page now.
        if (examTab) {
            showExamPage();
        }
    }

    private void sign() {
        AlertHelper.confirm("系统消息", "是否报名该专题班", "取消", "确定", this, new AlertHelper.IAlertListener() {
            @Override
            public void sure() {
                // The loading dialog is dismissed in both the success and the fail callback.
                showLoading();
                HttpServiceManagerSpecial.putSign(classId, new HttpCallback<ResultBean>() {
                    @Override
                    public void success(ResultBean bean) {
                        if (isActDestroyed()) {
                            return;
                        }
                        dismiss();
                        // Success needs the envelope code, a data object and its result flag all
                        // true.
                        if (bean.isCode() && bean.getData() != null && bean.getData().isResult()) {
                            ToastMng.toastShow("报名成功");
                            // The caller gets RESULT_OK when this screen finishes, so it learns
                            // the sign-up changed.
                            setResult(RESULT_OK);
                            // The state is reloaded from the server rather than set locally.
                            // showSignState then hides the button and swaps the exam page if
                            // needed.
                            loadSignInfo();
                        } else {
                            // The message shown is the data message if there is one, else the
                            // envelope message, else the default "报名失败".
                            String message = bean.getData() != null ? bean.getData().getMessage() : null;
                            if (StringUtils.isBlank(message)) {
                                message = bean.getMessage();
                            }
                            ToastMng.toastShow(StringUtils.isBlank(message) ? "报名失败" : message);
                        }
                    }

                    @Override
                    public void fail(HttpError error) {
                        if (isActDestroyed()) {
                            return;
                        }
                        dismiss();
                        ToastMng.toastShow("接口请求失败");
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void loadLessons(final boolean refresh) {
        // A refresh asks for offset 0. Load-more asks for the next step: after offsets 0 and 10
        // have loaded, pageIndex is 10, so the request asks for 20.
        final int page = refresh ? 0 : pageIndex + PAGE_SIZE;
        HttpServiceManagerSpecial.getSpecialLesson(classId, PAGE_SIZE, page, new HttpCallback<SpecialLessonBean>() {
            @Override
            public void success(SpecialLessonBean bean) {
                if (isActDestroyed()) {
                    return;
                }
                if (bean.isCode()) {
                    List<CourseInfo> list = bean.getData() == null ? new ArrayList<CourseInfo>() : bean.getData();
                    for (CourseInfo info : list) {
                        info.setOtherType("12");
                    }
                    // An empty load-more page leaves pageIndex where it was. For example, if
                    // offset 20 returns nothing, pageIndex stays 10 and the next load-more asks
                    // for 20 again.
                    if (refresh || !list.isEmpty()) {
                        pageIndex = page;
                    }
                    if (refresh) {
                        // The list is cleared only after a successful answer, so a failed refresh
                        // keeps the old rows.
                        lessonList.clear();
                    }
                    lessonList.addAll(list);
                    emptyWrapper.notifyDataSetChanged();
                    // Only an empty load-more page switches the footer to "no more data". A
                    // refresh, even an empty one, restores the normal footer.
                    if (!refresh && list.isEmpty()) {
                        refreshViewHolder.updateLoadingMoreText("没有更多数据");
                        refreshViewHolder.hideLoadingMoreImg();
                    } else {
                        refreshViewHolder.updateLoadingMoreText("加载更多");
                        refreshViewHolder.showLoadingMoreImg();
                    }
                } else {
                    // When the code is false, the list and pageIndex are unchanged.
                    ToastMng.toastShow(StringUtils.isBlank(bean.getMessage()) ? "课程获取失败" : bean.getMessage());
                }
                // This runs on both outcomes, so the refresh or load-more indicator never stays
                // spinning.
                endLoading(refresh);
            }

            @Override
            public void fail(HttpError error) {
                if (isActDestroyed()) {
                    return;
                }
                ToastMng.toastShow("课程获取失败");
                endLoading(refresh);
            }
        });
    }

    /**
     * This closes whichever indicator loadLessons started: the pull-down one for a refresh, the
     * footer one for load-more.
     */
    private void endLoading(boolean refresh) {
        if (refresh) {
            bgaRl.endRefreshing();
        } else {
            bgaRl.endLoadingMore();
        }
    }

    private final BiItemClickListener lessonClickListener = new BiItemClickListener() {
        @Override
        public void itemClick(Object item, View view) {
            if (!(item instanceof CourseInfo)) {
                return;
            }
            // A null value means GetIsSignUp hasn't answered yet, and it blocks the course just
            // like not signed does.
            if (signed == null || !signed) {
                ToastMng.toastShow("请先报名该专题班");
                return;
            }
            Intent intent = new Intent(AtySpecialDetails.this, GSVPlayDetailActivity.class);
            intent.putExtra("CourseInfo", (CourseInfo) item);
            intent.putExtra("classId", classId);
            // The request code 10000 is what onActivityResult checks to recognise the return from
            // the player.
            startActivityForResult(intent, 10000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the super call only.
        if (requestCode != 10000) {
            return;
        }
        // This is set on every return from a course, whatever result the player gave.
        setResult(RESULT_OK);
        // Back from a course: recalculate the class progress, then reload.
        HttpServiceHomeCourse.CalctopicProgress(classId, new HttpCallback<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                afterLesson();
            }

            @Override
            public void fail(HttpError error) {
                // The lists reload even when the progress recalculation fails.
                afterLesson();
            }
        });
    }

    private void afterLesson() {
        // The progress request can answer after the activity has gone.
        if (isActDestroyed()) {
            return;
        }
        bgaRl.beginRefreshing();
        // This sends the refresh action the exam page listens for. It is sent even when no exam
        // page has been added.
        sendBroadcast(new Intent(FrgSpecialProgress.ACTION_REFRESH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                sign();
                break;
            case R.id.tv_tab_lesson:
                selectTab(false);
                break;
            case R.id.tv_tab_exam:
                selectTab(true);
                break;
        }
    }

    /**
     * Switching tabs only toggles visibility. The exam page is built on its first selection and
     * kept afterwards.
     */
    private void selectTab(boolean exam) {
        examTab = exam;
        tvTabLesson.setTextColor(ContextCompat.getColor(this, exam ? R.color.screens_tab_normal : R.color.screens_tab_checked));
        tvTabExam.setTextColor(ContextCompat.getColor(this, exam ? R.color.screens_tab_checked : R.color.screens_tab_normal));
        llLessonList.setVisibility(exam ? View.GONE : View.VISIBLE);
        flSpecialExam.setVisibility(exam ? View.VISIBLE : View.GONE);
        if (exam) {
            showExamPage();
        }
    }

    /**
     * Adds FrgSpecialProgress once the sign-up state is known.
     */
    private void showExamPage() {
        // The fragment's isSign argument needs a known state, and the tag check keeps it to a
        // single instance.
        if (signed == null || getSupportFragmentManager().findFragmentByTag(TAG_EXAM) != null) {
            return;
        }
        FrgSpecialProgress fragment = new FrgSpecialProgress();
        Bundle bundle = new Bundle();
        bundle.putString("classid", classId);
        // This unboxing can't see null because of the check above.
        bundle.putBoolean("isSign", signed);
        fragment.setArguments(bundle);
        // This can run from a network callback through showSignState, possibly after the state was
        // saved. This commit variant doesn't throw in that case.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_special_exam, fragment, TAG_EXAM).commitAllowingStateLoss();
    }

    private void removeExamPage() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_EXAM);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            // The removal runs later; drop the tag lookup now so a new page can be added.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down reloads from offset 0 and replaces the list.
        loadLessons(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadLessons(false);
        // Returning true keeps the footer in its loading state until endLoading(false) ends it.
        return true;
    }
}
