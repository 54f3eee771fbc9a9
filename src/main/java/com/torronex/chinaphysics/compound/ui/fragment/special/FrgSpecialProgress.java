/*
 * Shows a topic class's study progress, its exam and the latest exam score, and reloads them on
 * demand. onCreate reads the class id and the sign-up flag, then registers refreshReceiver on the
 * application context. initViews shows either the sign-up hint or the progress block. refresh runs
 * from initData, from the broadcast, and from onResume after an exam; it fires three independent
 * requests, and each callback fills its own views. loadExam stores the exam it finds in exam for
 * the start button, and examOpened makes onResume reload once on return.
 */
package com.torronex.chinaphysics.compound.ui.fragment.special;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.chinaphysics.compound.utils.DoubleUtil;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.special.SpecialProgressBean;
import com.torronex.http.entity.special.SpecialScoreBean;
import com.torronex.http.entity.special.UserExam;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.util.List;

/**
 * 专题考试 page of a topic class: study progress (getAppTopicClassProgress), the class exam
 * (getExamInfo) with a start button, and the last exam result (getLastExamDetailsInfo).
 * Arguments: "classid" (String) and "isSign" (boolean; without sign-up only a hint is shown).
 * Reloads on the broadcast "SPECIAL_REFRESH" (sent by the class player after each lesson).
 */
public class FrgSpecialProgress extends BaseFragment implements View.OnClickListener {

    /**
     * Action the receiver listens for. On API 33 and later, registration is not exported, so only
     * senders inside this app reach it.
     */
    public static final String ACTION_REFRESH = "SPECIAL_REFRESH";

    private View mContentView;
    private String classId;
    private boolean isSign;
    /**
     * Exam from the latest loadExam, or null when there is none. onClick opens an exam only while
     * this is set.
     */
    private UserExam exam;
    /**
     * Set when the exam page is opened and cleared in onResume, so only the first resume after an
     * exam reloads.
     */
    private boolean examOpened;

    private TextView tvSignHint;
    private View llProgressContent;
    private TextView tvFinishProgress;
    private ProgressBar pbSpecialProgress;
    private TextView tvRequired;
    private TextView tvElective;
    private TextView tvGraduate;
    private TextView tvExamName;
    private TextView tvLastScore;
    private Button btnStartExam;

    /**
     * Makes sure onDestroy unregisters the receiver only after onCreate registered it.
     */
    private boolean receiverRegistered;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, classId stays null and isSign stays false, so refresh never loads
        // anything.
        if (args != null) {
            classId = args.getString("classid");
            isSign = args.getBoolean("isSign", false);
        }
        IntentFilter filter = new IntentFilter(ACTION_REFRESH);
        // The receiver is held by the application context until onDestroy unregisters it there.
        // Registration and unregistration must use this same context.
        Context context = getContext().getApplicationContext();
        // Runtime receivers on API 33 and later must declare an export flag. RECEIVER_NOT_EXPORTED
        // keeps other apps from triggering a refresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(refreshReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    public View initViews() {
        mContentView = View.inflate(getActivity(), R.layout.frg_special_progress, null);
        tvSignHint = (TextView) mContentView.findViewById(R.id.tv_sign_hint);
        llProgressContent = mContentView.findViewById(R.id.ll_progress_content);
        tvFinishProgress = (TextView) mContentView.findViewById(R.id.tv_finish_progress);
        pbSpecialProgress = (ProgressBar) mContentView.findViewById(R.id.pb_special_progress);
        tvRequired = (TextView) mContentView.findViewById(R.id.tv_required);
        tvElective = (TextView) mContentView.findViewById(R.id.tv_elective);
        tvGraduate = (TextView) mContentView.findViewById(R.id.tv_graduate);
        tvExamName = (TextView) mContentView.findViewById(R.id.tv_exam_name);
        tvLastScore = (TextView) mContentView.findViewById(R.id.tv_last_score);
        btnStartExam = (Button) mContentView.findViewById(R.id.btn_start_exam);
        btnStartExam.setOnClickListener(this);

        // Visibility is chosen once from isSign; refresh never changes it.
        if (isSign) {
            tvSignHint.setVisibility(View.GONE);
            llProgressContent.setVisibility(View.VISIBLE);
        } else {
            tvSignHint.setVisibility(View.VISIBLE);
            llProgressContent.setVisibility(View.GONE);
        }
        return mContentView;
    }

    @Override
    public void initData() {
        refresh();
    }

    /**
     * Reloads progress, exam and last result (only for a signed-up class).
     */
    public void refresh() {
        // mContentView is null until initViews runs, so a broadcast that arrives earlier loads
        // nothing. A class without sign-up or without an id also loads nothing.
        if (!isSign || StringUtils.isEmpty(classId) || mContentView == null) {
            return;
        }
        // The three requests run in parallel, and their responses can arrive in any order. Each
        // one touches only its own views, and loadExam also sets exam.
        loadProgress();
        loadExam();
        loadLastScore();
    }

    private void loadProgress() {
        HttpServiceManagerSpecial.getSpecialGuideProgress(classId, new HttpCallback<SpecialProgressBean>() {
            @Override
            public void success(SpecialProgressBean bean) {
                if (isDestroyed()) {
                    return;
                }
                // Only the first progress record is shown. A false code or an empty list shows the
                // server message instead.
                if (bean.isCode() && bean.getData() != null && bean.getData().size() > 0) {
                    showProgress(bean.getData().get(0));
                } else {
                    ToastMng.toastShow(StringUtils.isBlank(bean.getMessage()) ? "学习进度获取失败" : bean.getMessage());
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                ToastMng.toastShow("学习进度获取失败");
            }
        });
    }

    private void showProgress(SpecialProgressBean.Progress progress) {
        // finishprogress is a ratio such as "0.45".
        int percent = 0;
        if (!StringUtils.isBlank(progress.getFinishprogress())) {
            try {
                // The string holds a ratio. For example, "0.456" becomes 45.6, which rounds to 46.
                // Text that is not a number falls back to 0.
                percent = (int) Math.round(Double.parseDouble(progress.getFinishprogress()) * 100);
            } catch (NumberFormatException e) {
                percent = 0;
            }
        }
        // Clamps to the bar's range: "1.2" gives 120, shown as 100, and "-0.1" gives 0.
        percent = Math.max(0, Math.min(100, percent));
        pbSpecialProgress.setProgress(percent);
        tvFinishProgress.setText("完成进度：" + percent + "%");
        tvRequired.setText("必修：已学" + DoubleUtil.getDouble(progress.getRequiredfinishedstudytime(), 1)
                + " / " + DoubleUtil.getDouble(progress.getRequiredstudytime(), 1) + "学时");
        tvElective.setText("选修：已学" + DoubleUtil.getDouble(progress.getElectivefinishedstudytime(), 1)
                + " / " + DoubleUtil.getDouble(progress.getElectivestudytime(), 1) + "学时");
        // Only graduatestatus 1 shows as graduated; every other value shows the not-graduated
        // text.
        tvGraduate.setText(progress.getGraduatestatus() == 1 ? "已结业" : "未结业");
    }

    private void loadExam() {
        HttpServiceManagerSpecial.getSpecialGuideScore(classId, new HttpCallback<SpecialScoreBean>() {
            @Override
            public void success(SpecialScoreBean bean) {
                if (isDestroyed()) {
                    return;
                }
                // A false code is treated like an empty list. exam is then cleared and the button
                // hidden, so an old exam cannot be started.
                List<UserExam> list = bean.isCode() ? bean.getData() : null;
                if (list != null && list.size() > 0) {
                    exam = list.get(0);
                    tvExamName.setText("考试：" + (exam.getName() == null ? "" : exam.getName()));
                    btnStartExam.setVisibility(View.VISIBLE);
                } else {
                    exam = null;
                    tvExamName.setText("暂无考试");
                    btnStartExam.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                // After a failure, exam and the button keep their previous state.
                ToastMng.toastShow("考试信息获取失败");
            }
        });
    }

    private void loadLastScore() {
        HttpServiceManagerSpecial.getLastSpecialGuideScore(classId, new HttpCallback<SpecialScoreBean>() {
            @Override
            public void success(SpecialScoreBean bean) {
                if (isDestroyed()) {
                    return;
                }
                List<UserExam> list = bean.isCode() ? bean.getData() : null;
                if (list != null && list.size() > 0) {
                    UserExam last = list.get(0);
                    // A blank score shows as 0, and the exam time is added after two spaces only
                    // when present. For example, score "85" with ispass 1 gives 最近成绩：85分（通过）,
                    // followed by any time.
                    String score = StringUtils.isBlank(last.getScore()) ? "0" : last.getScore();
                    String time = StringUtils.isBlank(last.getExamtime()) ? "" : "  " + last.getExamtime();
                    tvLastScore.setText("最近成绩：" + score + "分（" + (last.getIspass() == 1 ? "通过" : "未通过") + "）" + time);
                } else {
                    tvLastScore.setText("最近成绩：暂无考试记录");
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                ToastMng.toastShow("考试成绩获取失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Does nothing while no exam is loaded.
        if (v.getId() == R.id.btn_start_exam && exam != null) {
            examOpened = true;
            Navigator.startTestDetail(getContext(), exam.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the exam page: show the new result.
        if (examOpened) {
            // Cleared before refresh so that a later plain resume does not reload again.
            examOpened = false;
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            // Unregisters from the same application context used in onCreate; the flag stops a
            // second call.
            getContext().getApplicationContext().unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
