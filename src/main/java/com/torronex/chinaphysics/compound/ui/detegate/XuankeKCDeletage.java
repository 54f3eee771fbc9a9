/*
 * Renders one kind of row in a multi-type course list. isForViewType claims items whose otherType
 * is 6, 8, 10, 12, 16, 18 or 20. These codes do not overlap the ones claimed by
 * XuankeTitleDelegate and XuankeZTDeletage, so at most one of the three matches a given item.
 * convert fills the delegate_type_two_for_delete layout with the duration, media-type icon, image,
 * title, speaker, watch progress and counters. Both the content area and, for type "16" only, a
 * delete button report to one BiItemClickListener. The second argument tells the two apart.
 */
package com.torronex.chinaphysics.compound.ui.detegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.TimeUtil;
import com.torronex.chinaphysics.compound.ui.view.RoundImageView;
import com.torronex.chinaphysics.compound.utils.DoubleUtil;
import com.torronex.common.listener.BiItemClickListener;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.adapter.base.ItemViewDelegate;
import com.torronex.common_ui.adapter.base.ViewHolder;
import com.torronex.http.entity.course.CourseInfo;

public class XuankeKCDeletage implements ItemViewDelegate<CourseInfo> {

	private Context mContext;
	private BiItemClickListener mListener;

	public XuankeKCDeletage(Context mContext, BiItemClickListener listener) {
		this.mContext = mContext;
		this.mListener = listener;
	}

	//区分不同布局的条件
	@Override
	public boolean isForViewType(CourseInfo item, int position) {
		// A null item or an empty otherType is rejected before any equals call, so a null
		// otherType cannot throw here.
		return item!=null && !StringUtils.isEmpty(item.getOtherType()) &&
				(item.getOtherType().equals("6") ||
				item.getOtherType().equals("8") ||
				item.getOtherType().equals("10") ||
				item.getOtherType().equals("12") ||
				item.getOtherType().equals("16") ||
				item.getOtherType().equals("18") ||
				item.getOtherType().equals("20")
		);
	}

	@Override
	public void convert(ViewHolder holder, final CourseInfo course, int position) {

		RelativeLayout ll_content = holder.getView(R.id.ll_content);
		LinearLayout progress_lin = holder.getView(R.id.progress_lin);
		RoundImageView image_icon = holder.getView(R.id.image_icon);
		TextView title_tv = holder.getView(R.id.title_tv);
		TextView time_tv = holder.getView(R.id.time_tv);
		TextView teacher_tv = holder.getView(R.id.teacher_tv);
		ImageView type_iv = holder.getView(R.id.type_iv);
		TextView progress_tv = holder.getView(R.id.progress_tv);
		ProgressBar pb_progress = holder.getView(R.id.pb_progress);
		TextView look_num = holder.getView(R.id.look_num);
		TextView grade_tv = holder.getView(R.id.grade_tv);
		TextView studytime_tv = holder.getView(R.id.studytime_tv);

		// The progress area is shown only when the current session user has a non-empty student
		// id.
		if(StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())){
			progress_lin.setVisibility(View.GONE);
		}else {
			progress_lin.setVisibility(View.VISIBLE);
		}

		LinearLayout rowBG = holder.getView(R.id.rowBG);
		final Button btn_delete = holder.getView(R.id.btn_delete);
		// The delete row is shown only for otherType "16". Other rows hide it, so a click listener
		// left on a reused button cannot be reached.
		if(!StringUtils.isEmpty(course.getOtherType()) && course.getOtherType().equals("16")){
			rowBG.setVisibility(View.VISIBLE);
			btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null){
						// Passes the button as the second argument. The content click passes null
						// instead, which is how the listener tells a delete from an open.
						mListener.itemClick(course, btn_delete);
					}
				}
			});
		}else {
			rowBG.setVisibility(View.GONE);
		}

		int duration = course.getDuration();
		String realduration = course.getRealduration();
		// Duration text is chosen in this order. With duration 0 and no realduration the text is
		// all zeros. Otherwise a non-empty realduration is used as given, even when duration is
		// positive. If neither applies, a positive duration is formatted. A negative duration
		// falls through to zeros.
		if(duration == 0 && StringUtils.isEmpty(realduration)){
			time_tv.setText("00:00:00");
		}else if(!StringUtils.isEmpty(realduration)){
			time_tv.setText(realduration);
		}else if(duration > 0){ //duration值不为0的话，将分钟转为时间格式
			// duration is taken as minutes and converted to seconds for TimeUtil: 90 becomes 5400.
			time_tv.setText(TimeUtil.secToTime(duration * 60));
		}else{
			time_tv.setText("00:00:00");
		}

		String teachervideo = course.getTeachervideo();
		String audio_url = course.getAudio_url();
		// The icon comes from which media fields are present: both video and audio, video only, or
		// audio only.
		if(!StringUtils.isEmpty(teachervideo) && !StringUtils.isEmpty(audio_url)){ //课件课程
			type_iv.setImageResource(R.mipmap.list_li_pl);
		}else if(!StringUtils.isEmpty(teachervideo)){ //单视频课程
			type_iv.setImageResource(R.mipmap.list_play);
		}else if(!StringUtils.isEmpty(audio_url)){
			type_iv.setImageResource(R.mipmap.list_lis);
		}else {
			// Clears the icon so a reused row does not keep the previous item's icon.
			type_iv.setImageDrawable(null);
		}

		String pic = course.getImagephoto();
		String baseImgUrl = MyApplication.getBaseImgUrl();
		pic = baseImgUrl + pic;
		Glide.with(mContext).load(pic).error(R.mipmap.img_default).into(image_icon);
		String name = "";
		// The title is the course name, or the courseware name when the name is empty, or empty
		// text when both are empty.
		if(StringUtils.isEmpty(course.getName())){
			name = "";
		}else{
			name = course.getName();
		}
		if(StringUtils.isEmpty(name)){
			if(StringUtils.isEmpty(course.getCoursewarename())){
				name = "";
			}else{
				name = course.getCoursewarename();
			}
		}
			
		if(!StringUtils.isEmpty(name)){
			title_tv.setText(name);
		}else{
			title_tv.setText("");
		}
		String teachersname = course.getTeachersname();
		String other_name = course.getDescription();
		// isBlank is used, so a description made only of whitespace is left out instead of showing
		// empty parentheses.
		if(!StringUtils.isBlank(other_name)){
			teacher_tv.setText("主讲人：" + teachersname+"("+other_name+")");
		}else{
			teacher_tv.setText("主讲人：" + teachersname);
		}
		
		String playpercentage = course.getPlaypercentage();
		if(!StringUtils.isEmpty(playpercentage)){ //获取视频课程和课件课程的观看进度
			// playpercentage carries a trailing character that is cut off before parsing: "75%"
			// becomes 75. The original string is shown as the label. Text that does not parse
			// throws NumberFormatException.
			pb_progress.setProgress(Integer.parseInt(playpercentage.substring(0, playpercentage.length()-1)));
			progress_tv.setText(course.getPlaypercentage());
			// Both branches set the drawable and the colour, so a reused row does not keep the
			// completed style.
			if(pb_progress.getProgress()==100){ //当进度为100时，修改进度条颜色
				progress_tv.setTextColor(Color.parseColor("#67AC68"));
				pb_progress.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_style_100));
			}else{
				pb_progress.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_style));
				progress_tv.setTextColor(mContext.getResources().getColor(R.color.orange));
			}
		}else{
			// With no percentage, the bar is reset to 0 and the label to the default colour. The
			// drawable is not changed here.
			pb_progress.setProgress(0);
			progress_tv.setTextColor(mContext.getResources().getColor(R.color.orange));
			progress_tv.setText("0%");
		}
		String clickrate = course.getClickrate();
		String grade = course.getGrade();
		String studytime = course.getStudytime();
		if(!StringUtils.isEmpty(clickrate)){
			look_num.setText(clickrate);
		}else{
			look_num.setText("0");
		}
		if(!StringUtils.isEmpty(grade)){
			grade_tv.setText(grade);
		}else{
			grade_tv.setText("0");
		}
		if(!StringUtils.isEmpty(studytime)){
			// studytime must be numeric: it is parsed to a double before DoubleUtil formats it,
			// and non-numeric text throws.
			studytime_tv.setText(""+ DoubleUtil.getDouble(Double.parseDouble(studytime), 1));
		}else{
			studytime_tv.setText("0");
		}
		// A click on the content area reports the course with a null second argument. The listener
		// is checked when the click happens.
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.itemClick(course,null);
				}
			}
		});
	}

	@Override
	public int getItemViewLayoutId() {
		// The same layout is used for every matched type. The delete row is shown or hidden in
		// convert.
		return R.layout.delegate_type_two_for_delete;
	}
}
