/*
 * Binds a list of CourseInfo items into RecyclerView rows inflated from delegate_type_one. Each
 * bind fills one row from one item: the cover image, a progress bar computed from one of several
 * progress fields, four study-time counters, a badge shown only for graduated items of otherType
 * "13", and a sign-up state label. The progress area depends on the shared UserSession and is
 * shown only when the current user has a student id. Row clicks go to the OnItemListener set
 * through setOnItemListener.
 */
package com.torronex.chinaphysics.compound.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.listener.OnItemListener;
import com.torronex.chinaphysics.compound.ui.view.RoundImageView;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.http.entity.course.CourseInfo;

import java.util.List;

public class ZTAdapter extends RecyclerView.Adapter<ZTAdapter.ZTViewHolder> {

	private Context mContext;
	/**
	 * Held by reference, not copied, and read directly by binding and getItemCount, so a caller
	 * that changes this list must notify the adapter itself.
	 */
	private List<CourseInfo> bixue_list;
	/**
	 * May stay null. It is read when a click happens, so a listener set after rows are bound still
	 * receives their clicks.
	 */
	private OnItemListener mListener;

	public ZTAdapter(Context context, List<CourseInfo> bixue_list) {
		this.mContext = context;
		this.bixue_list = bixue_list;
	}

	@Override
	public ZTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// No parent is passed to the inflater, so the layout's root is created without attaching
		// it to the RecyclerView; RecyclerView adds it when the holder is used.
		View view = View.inflate(mContext, R.layout.delegate_type_one, null);
		return new ZTViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ZTViewHolder holder, int position) {
		final CourseInfo courseInfo = bixue_list.get(position);
		int graduatestatus = courseInfo.getGraduatestatus();
		// Every branch sets the badge visibility because holders are reused, and a row reused from
		// a graduated item would otherwise keep showing the badge.
		if(!StringUtils.isEmpty(courseInfo.getOtherType()) && courseInfo.getOtherType().equals("13")){
			if(graduatestatus == 1){
				holder.tv_yijieye.setVisibility(View.VISIBLE);
			}else {
				holder.tv_yijieye.setVisibility(View.GONE);
			}
		}else {
			holder.tv_yijieye.setVisibility(View.GONE);
		}
		// Looked up on each bind, so a change of session user takes effect as rows are rebound.
		if(StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId())){
			holder.progress_lin.setVisibility(View.GONE);
		}else {
			holder.progress_lin.setVisibility(View.VISIBLE);
		}
		String name = courseInfo.getName();
		String image_servername = courseInfo.getImage_servername();
		String baseImgUrl = MyApplication.getBaseImgUrl();
		// The URL is the base image URL joined with the item's server name; a failed load shows
		// img_default instead.
		Glide.with(mContext).load(baseImgUrl + image_servername).error(R.mipmap.img_default).into(holder.image_icon);
		int progressInt = 0;
		String finishprogress = courseInfo.getFinishprogress();
		// finishprogress is read as a fraction. If it is above 1 it is replaced by
		// getSchedulecomp() as text, and that value is then scaled by 100 like the others.
		if(!StringUtils.isEmpty(finishprogress) && Double.parseDouble(finishprogress)>1){ //当大于1的时候，替换为面授视频课程进度
			finishprogress = courseInfo.getSchedulecomp()+"";
		}
		// If the value is still empty, getProgress is tried and then getPlaypercentage. If all are
		// empty, progressInt stays 0.
		if(StringUtils.isEmpty(finishprogress)){ //优先获取单课程进度，没有获取面授课程进度，如果没有在获取视频课程进度
			finishprogress = courseInfo.getProgress();
			if(StringUtils.isEmpty(finishprogress)){
				finishprogress = courseInfo.getPlaypercentage();
			}
		}
		if(!StringUtils.isEmpty(finishprogress)){
			// Turns the fraction into a whole percent, rounded down: "0.756" becomes 75.6, then
			// 75. Text that is not a number throws NumberFormatException.
			progressInt = (int) Math.floor(Double.parseDouble(finishprogress)* 100);
		}
		holder.pb_progress.setProgress(progressInt);
		holder.progress_tv.setText(progressInt + "%");
		// The check reads the bar's own value, which ProgressBar clamps to its range. Both
		// branches set the drawable and the text colour, so a reused row never keeps the completed
		// styling.
		if(holder.pb_progress.getProgress()==100){ //当进度为100时，修改进度条颜色
			holder.progress_tv.setTextColor(Color.parseColor("#67AC68"));
			holder.pb_progress.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progressbar_style_100));
		}else{
			holder.pb_progress.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progressbar_style));
			holder.progress_tv.setTextColor(mContext.getResources().getColor(R.color.orange));
		}
		if(!StringUtils.isEmpty(name)){
			holder.title_tv.setText(name);
		}else{
			holder.title_tv.setText("");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getRequiredfinishedstudytime()))){
			holder.bixiu_ok.setText(courseInfo.getRequiredfinishedstudytime()+"");
		}else{
			holder.bixiu_ok.setText("0");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getRequiredstudytime()))){
			holder.bixiu_all.setText(courseInfo.getRequiredstudytime()+"");
		}else{
			holder.bixiu_all.setText("0");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getElectivefinishedstudytime()))){
			holder.xuanxiu_ok.setText(courseInfo.getElectivefinishedstudytime()+"");
		}else{
			holder.xuanxiu_ok.setText("0");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getElectivestudytime()))){
			holder.xuanxiu_all.setText(courseInfo.getElectivestudytime()+"");
		}else{
			holder.xuanxiu_all.setText("0");
		}
		holder.tv_sign_state.setVisibility(View.VISIBLE);
		// The equals calls are written on the literal, so a null field takes the else path. The
		// under-review label appears only when the item is not signed up and getIshows is not "0".
		if("1".equals(courseInfo.getIfsignup())){ //已报名1 未报名 0
			holder.tv_sign_state.setText("已报名");
		}else{
			if("0".equals(courseInfo.getIshows())){ //试听还是报名课程 0：报名
				holder.tv_sign_state.setText("未报名");
			}else{
				if("0".equals(courseInfo.getAppmainstatus())){ //0-审核中  1-审核通过  2-审核失败
					holder.tv_sign_state.setText("报名审核中");
				}else{
					holder.tv_sign_state.setText("未报名");
				}
			}
		}
		// A new listener is set on each bind and captures this position's courseInfo, so a reused
		// row reports the item it shows now.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.itemClicks(courseInfo);
				}
			}
		});
	}
	@Override
	public int getItemCount() {
		return bixue_list.size();
	}

	public void setOnItemListener(OnItemListener listener){
		this.mListener = listener;
	}

	/**
	 * Looks up every child view once for each inflated row, so binding can set the views directly
	 * without repeated lookups.
	 */
	public class ZTViewHolder extends RecyclerView.ViewHolder{

		LinearLayout progress_lin;
		RoundImageView image_icon;
		TextView title_tv;
		ProgressBar pb_progress;
		TextView progress_tv;
		TextView bixiu_ok;
		TextView bixiu_all;
		TextView xuanxiu_ok;
		TextView xuanxiu_all;
		TextView tv_yijieye;
		TextView tv_sign_state;

		public ZTViewHolder(View itemView) {
			super(itemView);
			progress_lin = (LinearLayout) itemView.findViewById(R.id.progress_lin);
			image_icon = (RoundImageView) itemView.findViewById(R.id.image_icon);
			title_tv = (TextView) itemView.findViewById(R.id.title_tv);
			pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
			progress_tv = (TextView) itemView.findViewById(R.id.progress_tv);
			bixiu_ok = (TextView) itemView.findViewById(R.id.bixiu_ok);
			bixiu_all = (TextView) itemView.findViewById(R.id.bixiu_all);
			xuanxiu_ok = (TextView) itemView.findViewById(R.id.xuanxiu_ok);
			xuanxiu_all = (TextView) itemView.findViewById(R.id.xuanxiu_all);
			tv_yijieye = (TextView) itemView.findViewById(R.id.tv_yijieye);
			tv_sign_state = (TextView) itemView.findViewById(R.id.tv_sign_state);
		}
	}

}
