/*
 * Delegate for course rows whose otherType is "6", "8" or "10". convert hides the rowBG view and
 * then fills the title, duration, presenter, media-type icon, cover and watch progress. It also
 * fills the click, grade and study-time counts, showing "0" for empty ones. Row clicks are
 * reported with the course and a null view.
 */
package com.torronex.chinaphysics.compound.polyv.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.TimeUtil;
import com.torronex.chinaphysics.compound.ui.view.RoundImageView;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

/**
 * 课程行：封面、名称、时长、主讲人、媒体类型、观看进度与点击/评分/学时；otherType 6、8、10
 */
public class TypeTwoDeletage implements ItemViewDelegate<CourseInfo> {

    private final Context mContext;
    private final BiItemClickListener mListener;

    public TypeTwoDeletage(Context context, BiItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_type_two_for_delete;
    }

    @Override
    public boolean isForViewType(CourseInfo item, int position) {
        if (item == null) {
            return false;
        }
        String type = item.getOtherType();
        return "6".equals(type) || "8".equals(type) || "10".equals(type);
    }

    @Override
    public void convert(ViewHolder holder, final CourseInfo course, int position) {
        RoundImageView imageIcon = holder.getView(R.id.image_icon);
        TextView titleTv = holder.getView(R.id.title_tv);
        TextView timeTv = holder.getView(R.id.time_tv);
        TextView teacherTv = holder.getView(R.id.teacher_tv);
        ImageView typeIv = holder.getView(R.id.type_iv);
        ProgressBar pbProgress = holder.getView(R.id.pb_progress);
        TextView progressTv = holder.getView(R.id.progress_tv);
        TextView lookNum = holder.getView(R.id.look_num);
        TextView gradeTv = holder.getView(R.id.grade_tv);
        TextView studytimeTv = holder.getView(R.id.studytime_tv);
        View rowBG = holder.getView(R.id.rowBG);
        // Hidden unconditionally on every bind of this row type.
        rowBG.setVisibility(View.GONE);

        // An empty name falls back to the courseware name, and null shows empty text.
        String name = StringUtils.isEmpty(course.getName()) ? course.getCoursewarename() : course.getName();
        titleTv.setText(name == null ? "" : name);

        // The server's duration string wins. Otherwise getDuration() is multiplied by 60 before
        // secToTime (5 becomes 300), and with neither the row shows zeros.
        if (!StringUtils.isEmpty(course.getRealduration())) {
            timeTv.setText(course.getRealduration());
        } else if (course.getDuration() > 0) {
            timeTv.setText(TimeUtil.secToTime(course.getDuration() * 60));
        } else {
            timeTv.setText("00:00:00");
        }

        String teacher = course.getTeachersname() == null ? "" : course.getTeachersname();
        teacherTv.setText("主讲人：" + teacher);

        // The icon is chosen from which addresses are non-empty: both, video only or audio only.
        // With neither, the icon isn't set, so the row keeps whatever image the view already
        // holds.
        boolean hasVideo = !StringUtils.isEmpty(course.getTeachervideo());
        boolean hasAudio = !StringUtils.isEmpty(course.getAudio_url());
        if (hasVideo && hasAudio) {
            typeIv.setImageResource(R.mipmap.list_li_pl);
        } else if (hasVideo) {
            typeIv.setImageResource(R.mipmap.list_play);
        } else if (hasAudio) {
            typeIv.setImageResource(R.mipmap.list_lis);
        }

        // The cover path is appended directly to the image base. The default image shows only on
        // error.
        Glide.with(mContext).load(MyApplication.getBaseImgUrl() + course.getImagephoto())
                .error(R.mipmap.img_default).into(imageIcon);

        // Unlike the play-list delegate, a plain number is always read as a percentage: "45%" and
        // "45" both give 45, but "0.45" gives 0. Unparseable text gives 0, and the result is
        // clamped to 0–100.
        int progress = 0;
        String percentage = course.getPlaypercentage();
        if (!StringUtils.isBlank(percentage)) {
            String digits = percentage.trim();
            if (digits.endsWith("%")) {
                digits = digits.substring(0, digits.length() - 1);
            }
            try {
                progress = (int) Math.floor(Double.parseDouble(digits));
            } catch (NumberFormatException e) {
                progress = 0;
            }
        }
        progress = Math.max(0, Math.min(100, progress));
        pbProgress.setProgress(progress);
        progressTv.setText(progress + "%");

        // Empty counts show "0" so the row never shows blank figures.
        lookNum.setText(StringUtils.isEmpty(course.getClickrate()) ? "0" : course.getClickrate());
        gradeTv.setText(StringUtils.isEmpty(course.getGrade()) ? "0" : course.getGrade());
        studytimeTv.setText(StringUtils.isEmpty(course.getStudytime()) ? "0" : course.getStudytime());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes null as the view, so listeners must not rely on the view argument.
                    mListener.itemClick(course, null);
                }
            }
        });
    }
}
