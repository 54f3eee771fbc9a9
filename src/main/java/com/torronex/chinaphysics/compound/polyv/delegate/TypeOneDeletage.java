/*
 * Delegate for topic (class) rows, accepting items whose otherType is "2" or "4". TypeOneTitle
 * takes "1" and "3" and TypeTwoDeletage takes "6", "8" and "10", so the three can share one
 * MultiItemAdapter without overlap. It draws the cover, the title, the finish progress and the
 * required and elective study hours. It shows the graduated label when graduatestatus is 1, always
 * hides the sign-state label, and reports row clicks with the course and a null view.
 */
package com.torronex.chinaphysics.compound.polyv.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.RoundImageView;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

/**
 * 专题（班级）行：封面、名称、进度、必修/选修学时；otherType 2、4
 */
public class TypeOneDeletage implements ItemViewDelegate<CourseInfo> {

    private final Context mContext;
    private final BiItemClickListener mListener;

    public TypeOneDeletage(Context context, BiItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.delegate_type_one;
    }

    @Override
    public boolean isForViewType(CourseInfo item, int position) {
        // A null item or any other type is left to the next delegate.
        return item != null && ("2".equals(item.getOtherType()) || "4".equals(item.getOtherType()));
    }

    @Override
    public void convert(ViewHolder holder, final CourseInfo course, int position) {
        RoundImageView imageIcon = holder.getView(R.id.image_icon);
        TextView titleTv = holder.getView(R.id.title_tv);
        ProgressBar pbProgress = holder.getView(R.id.pb_progress);
        TextView progressTv = holder.getView(R.id.progress_tv);
        TextView bixiuOk = holder.getView(R.id.bixiu_ok);
        TextView bixiuAll = holder.getView(R.id.bixiu_all);
        TextView xuanxiuOk = holder.getView(R.id.xuanxiu_ok);
        TextView xuanxiuAll = holder.getView(R.id.xuanxiu_all);
        TextView tvYijieye = holder.getView(R.id.tv_yijieye);
        TextView tvSignState = holder.getView(R.id.tv_sign_state);

        // A blank getName() falls back to getNAME().
        String name = StringUtils.isBlank(course.getName()) ? course.getNAME() : course.getName();
        titleTv.setText(name == null ? "" : name);
        // The cover path is appended directly to the image base. The default image shows only on
        // error; there is no placeholder while loading.
        Glide.with(mContext).load(MyApplication.getBaseImgUrl() + course.getImage_servername())
                .error(R.mipmap.img_default).into(imageIcon);

        int progress = 0;
        // Prefers finishprogress and falls back to progress when it is empty.
        String finish = course.getFinishprogress();
        if (StringUtils.isEmpty(finish)) {
            finish = course.getProgress();
        }
        if (!StringUtils.isEmpty(finish)) {
            try {
                // The value is a fraction of 1: "0.456" becomes floor(45.6), which is 45.
                // Unparseable text gives 0, and the clamp below turns "1.2" into 100.
                progress = (int) Math.floor(Double.parseDouble(finish) * 100);
            } catch (NumberFormatException e) {
                progress = 0;
            }
        }
        progress = Math.max(0, Math.min(100, progress));
        pbProgress.setProgress(progress);
        progressTv.setText(progress + "%");

        bixiuOk.setText(String.valueOf(course.getRequiredfinishedstudytime()));
        bixiuAll.setText(String.valueOf(course.getRequiredstudytime()));
        xuanxiuOk.setText(String.valueOf(course.getElectivefinishedstudytime()));
        xuanxiuAll.setText(String.valueOf(course.getElectivestudytime()));
        tvYijieye.setVisibility(course.getGraduatestatus() == 1 ? View.VISIBLE : View.GONE);
        // Always hidden here, whatever the course holds.
        tvSignState.setVisibility(View.GONE);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes null as the view, unlike the play-list delegate, so listeners must
                    // not rely on the view argument.
                    mListener.itemClick(course, null);
                }
            }
        });
    }
}
