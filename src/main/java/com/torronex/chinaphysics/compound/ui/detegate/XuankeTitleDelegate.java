/*
 * Renders a title-only row for items whose otherType is 1, 3, 5, 7 or 9, using the
 * deletage_one_title layout. convert shows the item's name and sends a click on the row to the
 * BiItemClickListener with a null second argument. The listener may be null, in which case clicks
 * are ignored.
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

public class XuankeTitleDelegate implements ItemViewDelegate<CourseInfo> {

	private BiItemClickListener itemClickListener;

	public XuankeTitleDelegate(BiItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	//区分不同布局的条件
	@Override
	public boolean isForViewType(CourseInfo item, int position) {
		// A null item or an empty otherType is rejected first, so the equals calls never run on
		// null.
		return item!=null && !StringUtils.isEmpty(item.getOtherType()) &&
				(item.getOtherType().equals("1")||
				 item.getOtherType().equals("3") ||
				 item.getOtherType().equals("5") ||
				 item.getOtherType().equals("7") ||
				 item.getOtherType().equals("9")
		);
	}

	@Override
	public void convert(ViewHolder holder, final CourseInfo course, int position) {
		TextView title_tv = holder.getView(R.id.title);
		RelativeLayout rl_content = holder.getView(R.id.rl_content);

		// The name is set as given, with no fallback for an empty name.
		title_tv.setText(course.getName());
		rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemClickListener != null){
					itemClickListener.itemClick(course,null);
				}
			}
		});
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.deletage_one_title;
	}
}
