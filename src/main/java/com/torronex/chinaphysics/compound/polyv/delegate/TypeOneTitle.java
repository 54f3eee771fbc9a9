/*
 * Delegate for group heading rows in the topic list. It accepts items whose otherType is "1" or
 * "3", shows only the item's name (empty when null) and sets no click handler.
 */
package com.torronex.chinaphysics.compound.polyv.delegate;

import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

/**
 * 专题（班级）分组的标题行：otherType 1、3
 */
public class TypeOneTitle implements ItemViewDelegate<CourseInfo> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.deletage_one_title;
    }

    @Override
    public boolean isForViewType(CourseInfo item, int position) {
        // A null item is rejected, so MultiItemAdapter tries the next delegate instead.
        return item != null && ("1".equals(item.getOtherType()) || "3".equals(item.getOtherType()));
    }

    @Override
    public void convert(ViewHolder holder, CourseInfo item, int position) {
        TextView title = holder.getView(R.id.title);
        title.setText(item.getName() == null ? "" : item.getName());
    }
}
