/*
 * Renders rows for items whose otherType is 2, 4, 13, 14 or 15, using the delegate_type_one
 * layout. convert follows the same steps as ZTAdapter's binding: the graduation badge for type
 * "13", the image, progress from a chain of fallback fields, four study-time counters and the
 * sign-up label. There are two differences. The title falls back to getNAME when getName is blank,
 * and the sign-up label is hidden for types "13" and "15". A click on the whole row reports the
 * item to the BiItemClickListener with a null second argument.
 */
package com.torronex.chinaphysics.compound.ui.detegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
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

public class XuankeZTDeletage implements ItemViewDelegate<CourseInfo> {

	private Context mContext;
	private BiItemClickListener mListener;

	public XuankeZTDeletage(Context mContext, BiItemClickListener listener) {
		this.mContext = mContext;
		this.mListener = listener;
	}

	//区分不同布局的条件
	@Override
	public boolean isForViewType(CourseInfo item, int position) {
		// A null item or an empty otherType is rejected here, which convert depends on.
		return item!=null && !StringUtils.isEmpty(item.getOtherType()) &&
				(item.getOtherType().equals("2")||
				item.getOtherType().equals("4") ||
				item.getOtherType().equals("13") ||
				item.getOtherType().equals("14") ||
				item.getOtherType().equals("15")
		);
	}

	@Override
	public void convert(ViewHolder holder, CourseInfo course, int position) {

		RoundImageView image_icon = holder.getView(R.id.image_icon);
		TextView title_tv = holder.getView(R.id.title_tv);
		ProgressBar pb_progress = holder.getView(R.id.pb_progress);
		TextView progress_tv = holder.getView(R.id.progress_tv);
		TextView bixiu_ok = holder.getView(R.id.bixiu_ok);
		TextView bixiu_all = holder.getView(R.id.bixiu_all);
		TextView xuanxiu_ok = holder.getView(R.id.xuanxiu_ok);
		TextView xuanxiu_all = holder.getView(R.id.xuanxiu_all);
		TextView tv_yijieye = holder.getView(R.id.tv_yijieye);
		TextView tv_sign_state = holder.getView(R.id.tv_sign_state);

		final CourseInfo courseInfo = course;

		int graduatestatus = courseInfo.getGraduatestatus();
		// getOtherType() is called without a null check. This relies on isForViewType having
		// matched the item, which ensures otherType is non-empty.
		if(courseInfo.getOtherType().equals("13")){
			if(graduatestatus == 1){
				tv_yijieye.setVisibility(View.VISIBLE);
			}else {
				tv_yijieye.setVisibility(View.GONE);
			}
		}else {
			tv_yijieye.setVisibility(View.GONE);
		}
		String name ;
		// The title uses getName unless it is blank, then getNAME. A blank getNAME leads to empty
		// title text further down.
		if(StringUtils.isBlank(courseInfo.getName())){
			name = courseInfo.getNAME() ;
		}else{
			name = courseInfo.getName();
		}
		String image_servername = courseInfo.getImage_servername();
		String baseImgUrl = MyApplication.getBaseImgUrl();
		Glide.with(mContext).load(baseImgUrl + image_servername).error(R.mipmap.img_default).into(image_icon);
		int progressInt = 0;
		String finishprogress = courseInfo.getFinishprogress();
		// Same derivation as ZTAdapter: a fraction above 1 is replaced by getSchedulecomp(), an
		// empty value falls back to getProgress and then getPlaypercentage, and the result is
		// scaled by 100 and rounded down. "0.5" gives 50.
		if(!StringUtils.isEmpty(finishprogress) && Double.parseDouble(finishprogress)>1){ //当大于1的时候，替换为面授视频课程进度
			finishprogress = courseInfo.getSchedulecomp()+"";
		}
		if(StringUtils.isEmpty(finishprogress)){ //优先获取单课程进度，没有获取面授课程进度，如果没有在获取视频课程进度
			finishprogress = courseInfo.getProgress();
			if(StringUtils.isEmpty(finishprogress)){
				finishprogress = courseInfo.getPlaypercentage();
			}
		}
		if(!StringUtils.isEmpty(finishprogress)){
			progressInt = (int) Math.floor(Double.parseDouble(finishprogress)* 100);
		}
		pb_progress.setProgress(progressInt);
		progress_tv.setText(progressInt + "%");
		// Both branches restyle the bar and the label so a reused row does not keep the completed
		// colours.
		if(pb_progress.getProgress()==100){ //当进度为100时，修改进度条颜色
			progress_tv.setTextColor(Color.parseColor("#67AC68"));
			pb_progress.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progressbar_style_100));
		}else{
			pb_progress.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progressbar_style));
			progress_tv.setTextColor(mContext.getResources().getColor(R.color.orange));
		}
		if(!StringUtils.isEmpty(name)){
			title_tv.setText(name);
		}else{
			title_tv.setText("");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getRequiredfinishedstudytime()))){
			bixiu_ok.setText(courseInfo.getRequiredfinishedstudytime()+"");
		}else{
			bixiu_ok.setText("0");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getRequiredstudytime()))){
			bixiu_all.setText(courseInfo.getRequiredstudytime()+"");
		}else{
			bixiu_all.setText("0");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getElectivefinishedstudytime()))){
			xuanxiu_ok.setText(courseInfo.getElectivefinishedstudytime()+"");
		}else{
			xuanxiu_ok.setText("0");
		}
		if(!StringUtils.isEmpty(String.valueOf(courseInfo.getElectivestudytime()))){
			xuanxiu_all.setText(courseInfo.getElectivestudytime()+"");
		}else{
			xuanxiu_all.setText("0");
		}
		// The label is hidden for types "13" and "15", and shown and set for every other matched
		// type. Setting visibility in both branches matters because views are reused.
		if(!courseInfo.getOtherType().equals("13") && !courseInfo.getOtherType().equals("15")){
			tv_sign_state.setVisibility(View.VISIBLE);
			if("1".equals(courseInfo.getIfsignup())){ //已报名1 未报名 0
				tv_sign_state.setText("已报名");
			}else{
				if("0".equals(courseInfo.getIshows())){ //试听还是报名课程 0：报名
					tv_sign_state.setText("未报名");
				}else{
					if("0".equals(courseInfo.getAppmainstatus())){ //0-审核中  1-审核通过  2-审核失败
						tv_sign_state.setText("报名审核中");
					}else{
						tv_sign_state.setText("未报名");
					}
				}
			}
		}else{
			tv_sign_state.setVisibility(View.GONE);
		}
		// The listener goes on the whole row view and captures the final courseInfo, so a click
		// reports the item bound most recently.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.itemClick(courseInfo,null);
				}
			}
		});
	}

	@Override
	public int getItemViewLayoutId() {
		// This is the same layout ZTAdapter inflates, so both find the same view ids.
		return R.layout.delegate_type_one;
	}

}
