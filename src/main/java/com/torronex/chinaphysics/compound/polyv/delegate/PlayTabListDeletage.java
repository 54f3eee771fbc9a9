/*
 * Item delegate for the play list that accepts every row. It draws each row's name, length, watch
 * progress and playing highlight. Row clicks and delete-button clicks go through one
 * BiItemClickListener and are told apart by the view passed. It also reports the current row once.
 * setVideoid arms a pending flag, and the first bind of a row whose course id equals that id
 * clears the flag, marks the choice done and posts choiceItem to the main thread. After that,
 * neither setVideoid nor rebinding triggers another report for the life of this delegate.
 */
package com.torronex.chinaphysics.compound.polyv.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.TimeUtil;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

/**
 * 播放列表的行：名称、时长、观看进度，正在播放的行高亮；每一行都用这个代理。
 * 行点击回调 itemClick(course, 行View)，删除按钮回调 itemClick(course, btn_delete)。
 * setVideoid 设置当前播放的id：第一次设置后，绑定到该id的行时回调一次 OnChoiceListener.choiceItem。
 */
public class PlayTabListDeletage implements ItemViewDelegate<CourseInfo> {

    private final Context mContext;
    private final BiItemClickListener mListener;
    private OnChoiceListener mOnChoiceListener;
    /**
     * Main-looper handler used to run choiceItem after the current layout pass.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 当前播放的id */
    private String mVideoid;
    /** 第一次设置当前播放id后，等待回调choiceItem */
    private boolean mChoicePending;
    /** choiceItem已经回调过（只在列表第一次确定当前项时回调，刷新列表不再重新播放） */
    private boolean mChoiceDone;

    public PlayTabListDeletage(Context context, BiItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * 当前播放项确定时的回调
     */
    public interface OnChoiceListener {
        void choiceItem(CourseInfo course, View view, int pos);
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        mOnChoiceListener = listener;
    }

    /**
     * 设置当前播放的课程id
     */
    public void setVideoid(String videoid) {
        mVideoid = videoid;
        // An empty id does not arm the callback. Once a choice has been made, a new id only
        // updates the stored value and never triggers another callback.
        if (!mChoiceDone && !StringUtils.isEmpty(videoid)) {
            mChoicePending = true;
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_play_list;
    }

    @Override
    public boolean isForViewType(CourseInfo item, int position) {
        // Always true, so in a MultiItemAdapter this delegate takes every row, and any delegate
        // added after it is never reached.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, final CourseInfo course, final int position) {
        final View row = holder.getConvertView();
        View mark = holder.getView(R.id.v_playing_mark);
        TextView tvName = holder.getView(R.id.tv_play_name);
        TextView tvTime = holder.getView(R.id.tv_play_time);
        TextView tvPlaying = holder.getView(R.id.tv_playing);
        ProgressBar pbProgress = holder.getView(R.id.pb_play_progress);
        TextView tvProgress = holder.getView(R.id.tv_play_progress);
        final Button btnDelete = holder.getView(R.id.btn_delete);

        String name = course.getName();
        // Falls back to the courseware name when the name is empty; a null result shows empty
        // text.
        if (StringUtils.isEmpty(name)) {
            name = course.getCoursewarename();
        }
        tvName.setText(name == null ? "" : name);

        // The server's duration string wins. Otherwise getDuration() is multiplied by 60 before
        // secToTime (5 becomes 300), and with neither the row shows zeros.
        String realduration = course.getRealduration();
        if (!StringUtils.isEmpty(realduration)) {
            tvTime.setText(realduration);
        } else if (course.getDuration() > 0) {
            tvTime.setText(TimeUtil.secToTime(course.getDuration() * 60));
        } else {
            tvTime.setText("00:00:00");
        }

        int percent = parsePercent(course.getPlaypercentage());
        pbProgress.setProgress(percent);
        tvProgress.setText(percent + "%");

        // The highlight comes from the course's own playing flag, not from mVideoid, so the caller
        // must set that flag on the list items.
        boolean playing = course.isPlaying();
        mark.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        tvPlaying.setVisibility(playing ? View.VISIBLE : View.GONE);
        tvName.setTextColor(ContextCompat.getColor(mContext, playing ? R.color.ui_play_playing_text : R.color.ui_play_normal_text));
        row.setBackgroundColor(ContextCompat.getColor(mContext, playing ? R.color.ui_play_playing_bg : R.color.ui_play_normal_bg));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The row view is passed so the listener can tell a row click from the delete
                    // click below, which passes the button.
                    mListener.itemClick(course, row);
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(course, btnDelete);
                }
            }
        });

        // Matching happens on bind, so the callback waits until the matching row is actually
        // bound. The flags change before posting, so a second bind in the same pass can't post
        // twice.
        if (mChoicePending && mVideoid != null && mVideoid.equals(course.getId())) {
            mChoicePending = false;
            mChoiceDone = true;
            // 绑定发生在列表布局过程中，回调（会滚动列表、请求课程）放到布局完成之后
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnChoiceListener != null) {
                        // Receives the row view and position captured at this bind.
                        mOnChoiceListener.choiceItem(course, row, position);
                    }
                }
            });
        }
    }

    /**
     * "45%" → 45；"0.45" → 45；"45" → 45；空或无法解析 → 0
     */
    private static int parsePercent(String text) {
        if (StringUtils.isBlank(text)) {
            return 0;
        }
        String s = text.trim();
        boolean hasPercent = s.endsWith("%");
        if (hasPercent) {
            s = s.substring(0, s.length() - 1).trim();
        }
        double value;
        try {
            value = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
        // Only a value with a decimal point, no "%" and at most 1 is read as a fraction: "0.45"
        // becomes 45 and "1.0" becomes 100, but "1" stays 1.
        if (!hasPercent && s.contains(".") && value <= 1) {
            value = value * 100;
        }
        // Floored and then clamped, so "45.9%" gives 45, "-5" gives 0 and "150%" gives 100.
        int percent = (int) Math.floor(value);
        return Math.max(0, Math.min(100, percent));
    }
}
