/*
 * Supplies the single-title row type for a multi-type course list. The adapter asks isForViewType
 * which rows it owns, inflates deletage_one_title for them, and calls convert to fill in the title
 * and attach a row click that hands the course to the listener given at construction.
 */
package com.torronex.chinaphysics.compound.ui.detegate;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

/**
 * 课程单行标题专题的代理
 */
public class XuankeZTTitleDeletage implements ItemViewDelegate<CourseInfo> {
    /**
     * May be null; convert then binds a click handler that does nothing.
     */
    private BiItemClickListener itemClickListener;

    public XuankeZTTitleDeletage(BiItemClickListener itemClickListener) {
        this.itemClickListener=itemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.deletage_one_title;
    }

    @Override
    public boolean isForViewType(CourseInfo item, int position) {
        // A null item or an empty otherType never matches, so the adapter must find another
        // delegate for such rows.
        if (item == null || StringUtils.isEmpty(item.getOtherType())) {
            return false;
        }

        // Matching is an exact string comparison: "1" and "3" qualify, while "01" or "14" do not.
        if (item.getOtherType().equals("1")||item.getOtherType().equals("3")) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, final CourseInfo course, int position) {
        TextView title = holder.getView(R.id.title);
        RelativeLayout content = holder.getView(R.id.rl_content);
        title.setText(course.getName());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    // The view argument passed here is always null, so listeners cannot rely on
                    // it.
                    itemClickListener.itemClick(course,null);
                }
            }
        });

    }
}
