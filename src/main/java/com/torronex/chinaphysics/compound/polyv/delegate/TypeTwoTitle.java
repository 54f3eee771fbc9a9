/*
 * Adapter delegate that claims the grouping title rows of a course list by their otherType code
 * and fills the row's single title view with the course name.
 */
package com.torronex.chinaphysics.compound.polyv.delegate;

import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

/**
 * 课程分组的标题行：otherType 5、7、9
 */
public class TypeTwoTitle implements ItemViewDelegate<CourseInfo> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.deletage_one_title;
    }

    @Override
    public boolean isForViewType(CourseInfo item, int position) {
        if (item == null) {
            return false;
        }
        String type = item.getOtherType();
        // Calling equals on the literals means a null otherType doesn't throw; it just doesn't
        // match.
        return "5".equals(type) || "7".equals(type) || "9".equals(type);
    }

    @Override
    public void convert(ViewHolder holder, CourseInfo item, int position) {
        TextView title = holder.getView(R.id.title);
        // A null name is shown as empty text, which also replaces any text a recycled row still
        // holds.
        title.setText(item.getName() == null ? "" : item.getName());
    }
}
