/*
 * Builds and shows a bottom popup where the user rates a course on fixed items, then submits the
 * ratings. showPop creates the window on first use and dims the activity given to setActivity;
 * every dismissal restores full brightness through the dismiss listener. commit checks each
 * RatingBar, turns the ratings into Evaluate objects and posts them. mSubmitting and the disabled
 * commit button block a second submit until a callback calls finishSubmit. Later shows reuse the
 * same window and rating bars, so the ratings chosen before remain.
 */
package com.torronex.chinaphysics.compound.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.Evaluate;
import com.torronex.http.entity.special.EvaluateResultBean;
import com.torronex.http.project.HttpServiceManagerLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评价弹窗：从底部弹出，逐项打星后提交（submitAppraise）。
 * 课程id在创建时确定；提交成功后关闭并回调 onSuccess，失败回调 onFail 并保留弹窗可重试。
 */
public class CommentPop {

    /** 评价项：id 与名称（服务端没有提供评价项列表，使用固定的几项） */
    private static final String[] ITEM_IDS = {"1", "2", "3"};
    /**
     * Matched to ITEM_IDS by index, so both arrays must have the same length.
     */
    private static final String[] ITEM_NAMES = {"课程内容", "讲解水平", "整体满意度"};
    /**
     * Number of stars per item, and also the divisor used when computing each item's percent.
     */
    private static final int MAX_RATE = 5;

    private final Context mContext;
    private final String mCourseId;
    /**
     * When null, setWindowAlpha does nothing, so the screen behind the popup is not dimmed.
     */
    private Activity mActivity;
    private OnCommitListener mListener;

    private PopupWindow mPopupWindow;
    private final List<RatingBar> mRatingBars = new ArrayList<>();
    private TextView mTvCommit;
    /**
     * True from sending a request until its callback runs.
     */
    private boolean mSubmitting;

    public CommentPop(Context context, String courseId) {
        mContext = context;
        mCourseId = courseId;
    }

    /**
     * 提交结果回调
     */
    public interface OnCommitListener {
        void onSuccess();

        void onFail();
    }

    public void setOnCommitListener(OnCommitListener listener) {
        mListener = listener;
    }

    /**
     * 弹窗显示时把这个Activity的窗口调暗
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 在view所在窗口的底部显示
     */
    public void showPop(View view) {
        if (view == null) {
            return;
        }
        // The window and its rows are built only once and then reused.
        if (mPopupWindow == null) {
            createPopupWindow();
        }
        // A second call while the popup is showing does nothing, so it is not shown twice or
        // dimmed twice.
        if (mPopupWindow.isShowing()) {
            return;
        }
        // Anchoring to the root view places the popup at the bottom of that window, whichever view
        // was passed in.
        mPopupWindow.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity to 0.6 opacity; the dismiss listener sets it back to 1.
        setWindowAlpha(0.6f);
    }

    private void createPopupWindow() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);
        LinearLayout llItems = (LinearLayout) content.findViewById(R.id.ll_comment_items);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // Inflated with llItems as parent but not attached, so the row gets that parent's
            // layout params and is then added explicitly below.
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_comment_rate, llItems, false);
            TextView tvName = (TextView) row.findViewById(R.id.tv_rate_name);
            RatingBar ratingBar = (RatingBar) row.findViewById(R.id.rb_rate);
            tvName.setText(ITEM_NAMES[i]);
            ratingBar.setNumStars(MAX_RATE);
            ratingBar.setMax(MAX_RATE);
            ratingBar.setStepSize(1f);
            // Each bar starts at five stars and moves in whole steps.
            ratingBar.setRating(MAX_RATE);
            mRatingBars.add(ratingBar);
            llItems.addView(row);
        }
        TextView tvCancel = (TextView) content.findViewById(R.id.tv_comment_cancel);
        mTvCommit = (TextView) content.findViewById(R.id.tv_comment_commit);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; the chosen ratings stay for the next show.
                mPopupWindow.dismiss();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        // A focusable window takes touches and the back key. With the transparent background and
        // outside touches on, a tap outside also closes it.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        // Every way of closing passes through here, including cancel, outside tap, back and a
        // successful submit, so the dimming is always undone.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void commit() {
        // Ignores taps while a request is still running.
        if (mSubmitting) {
            return;
        }
        List<Evaluate> list = new ArrayList<>();
        for (int i = 0; i < mRatingBars.size(); i++) {
            float rate = mRatingBars.get(i).getRating();
            // A rating of zero stops the commit with a toast naming that item, and nothing is
            // sent.
            if (rate < 1) {
                ToastMng.toastShow("请为“" + ITEM_NAMES[i] + "”打分");
                return;
            }
            Evaluate evaluate = new Evaluate();
            evaluate.setItemid(ITEM_IDS[i]);
            evaluate.setItemname(ITEM_NAMES[i]);
            evaluate.setRate(rate);
            evaluate.setMax(MAX_RATE);
            evaluate.setReadonly(false);
            // For example, 4 stars give 4×100/5 = 80, sent as "80", and 3 stars give "60".
            evaluate.setPercent(String.valueOf(Math.round(rate * 100 / MAX_RATE)));
            list.add(evaluate);
        }
        // Set before the request so a quick second tap cannot send twice.
        mSubmitting = true;
        mTvCommit.setEnabled(false);
        HttpServiceManagerLesson.postEvaluate(mCourseId, list, new HttpCallback<EvaluateResultBean>() {
            @Override
            public void success(EvaluateResultBean result) {
                finishSubmit();
                // Success needs a true code and, when data is present, a true result; missing data
                // counts as success.
                boolean ok = result != null && result.isCode()
                        && (result.getData() == null || result.getData().isResult());
                if (ok) {
                    ToastMng.toastShow("评价成功");
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        try {
                            mPopupWindow.dismiss();
                        } catch (RuntimeException ignored) {
                            // 窗口已随页面关闭
                        }
                    }
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                } else {
                    // The toast text comes first from data's message, then from the top-level
                    // message, then from a generic failure text.
                    String message = null;
                    if (result != null) {
                        message = result.getData() != null ? result.getData().getMessage() : null;
                        if (StringUtils.isBlank(message)) {
                            message = result.getMessage();
                        }
                    }
                    ToastMng.toastShow(StringUtils.isBlank(message) ? "评价失败" : message);
                    if (mListener != null) {
                        mListener.onFail();
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                finishSubmit();
                ToastMng.toastShow("评价失败");
                if (mListener != null) {
                    mListener.onFail();
                }
            }
        });
    }

    /**
     * Runs on every outcome, so the user can retry after a failure.
     */
    private void finishSubmit() {
        mSubmitting = false;
        if (mTvCommit != null) {
            mTvCommit.setEnabled(true);
        }
    }

    private void setWindowAlpha(float alpha) {
        // Skips the change when no activity was set or the activity is finishing.
        if (mActivity == null || mActivity.isFinishing() || mActivity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }
}
