/*
 * Shows the detail panel for one course on the play screen: its title, stats and description, its
 * teacher, buttons to collect and rate it, up to three radio buttons for the courseware suite, and
 * a switch between video and audio. The host first lets initViews run, then calls getTeahcerInfo
 * with a CourseInfo. That call fills every course view at once through setTitle, which parses the
 * suite, builds the radio buttons and picks the playback URLs, and then requests the teacher,
 * whose callback closes loading dialogs and fills the teacher views. A radio tap shows a loading
 * dialog and reports the chosen entry through OnRadioLisrener, and the listen button sends a URL
 * through OnVideoVoiceListener. Both listeners must be set before the user taps. type, course_id,
 * mLesson_list, commentPop and alertHelper are state shared between these paths.
 */
package com.torronex.chinaphysics.compound.ui.fragment.playDetail;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.ui.view.CommentPop;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.AddDeleteColl;
import com.torronex.http.entity.course.ChoiceLesson;
import com.torronex.http.entity.course.CollectionInfo;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.TeacherInfo;
import com.torronex.http.project.HttpServiceManagerLesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgPolyvDetail extends BaseFragment implements View.OnClickListener,CommentPop.OnCommitListener {
    private LinearLayout bottom_lin;
    private TextView Isappraised_tv;
    private TextView Collection;
    private View view;
    private FrgPlayTabDetail mFrgPlayTabDetail;
    private FrgPlayIntroduce mFrgPlayIntroduce;
    private LinearLayout listener_lin;
    private ImageView Switching;
    private TextView teacher_tv;
    private TextView introduce_tv;
    private TextView lesson_introduce;
    private TextView description_tv;
    private ImageView image_icon;
    private CourseInfo mlesson;
    private LinearLayout radio_lin;
    private RadioButton rbt_1;
    private RadioButton rbt_2;
    private RadioButton rbt_0;
    private OnRadioLisrener mLisrener;

    private List<ChoiceLesson> mLesson_list;
    private String course_id="";
    /**
     * Sent unchanged to addCollection as the current state, and flipped only when the server
     * reports success.
     */
    private int type;//是否收藏   0未收藏   1已收藏
    private CourseInfo courseInfo;
    private TextView grade_tv;
    private TextView studytime_tv;
    private TextView clickrate_tv;
    private TextView mTitle_tv;
    private Context context;

    /**
     * Stays true until the first setTitle whose suite contains an entry matching the course id, so
     * that match overrides the caller's position only once in the fragment's life; later calls
     * keep the position they were given.
     */
    private boolean isFirst=true;
    private String mAudioUrl;
    private String mVideoUrl;
    public TextView playing_tv;
    private Fragment mFragment;
    private AlertHelper alertHelper;

    @Override
    public View initViews() {
        // Inflated with no parent; the views are bound once here, and every later method assumes
        // they exist.
        View view = View.inflate(getActivity(), R.layout.frg_polyv_detail, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bottom_lin = (LinearLayout)view.findViewById(R.id.bottom_lin);
        Isappraised_tv = (TextView)view.findViewById(R.id.Isappraised_tv);
        listener_lin = (LinearLayout)view.findViewById(R.id.listener_lin);
        Switching = (ImageView)view.findViewById(R.id.Switching);
        studytime_tv = (TextView)view.findViewById(R.id.studytime_tv);
        clickrate_tv = (TextView)view.findViewById(R.id.clickrate_tv);
        playing_tv = (TextView) view.findViewById(R.id.playing_tv);
        grade_tv = (TextView)view.findViewById(R.id.grade_tv);
        mTitle_tv = (TextView)view.findViewById(R.id.title_tv);
        Collection = (TextView)view.findViewById(R.id.Collection);
        Collection.setOnClickListener(this);
        Isappraised_tv.setOnClickListener(this);
        listener_lin.setOnClickListener(this);
        teacher_tv = (TextView)view.findViewById(R.id.teacher_tv);
        introduce_tv = (TextView)view.findViewById(R.id.introduce_tv);
        lesson_introduce=(TextView)view.findViewById(R.id.lesson_introduce);
        description_tv = (TextView)view.findViewById(R.id.description_tv);
        image_icon = (ImageView)view.findViewById(R.id.image_icon);
        radio_lin = (LinearLayout)view.findViewById(R.id.radio_lin);
        rbt_0 = (RadioButton)view.findViewById(R.id.rbt_0);
        rbt_1 = (RadioButton)view.findViewById(R.id.rbt_1);
        rbt_2 = (RadioButton)view.findViewById(R.id.rbt_2);


    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in initView lands here and is told apart by its id.
        switch (v.getId()){
            case R.id.Collection:
                setCollection();
                break;
            case R.id.Isappraised_tv:
                // Only acts while the button reads "评价". The popup is built with the course id
                // current at that moment and reused until setTitle shows another course.
                if("评价".equals(Isappraised_tv.getText().toString())) {
                    if (commentPop == null) {
                        commentPop = new CommentPop(getActivity(), course_id);
                        commentPop.setOnCommitListener(this);
                        commentPop.setActivity(getActivity());
                        commentPop.showPop(v);
                    } else {
                        commentPop.showPop(v);
                    }
                 }
                break;
            case R.id.listener_lin:
                // The label holds the playback state: "听课" means video is playing, so a tap
                // switches to mAudioUrl and relabels to "看课"; the other branch switches back.
                // setOnVideoVoiceListener must have been called before this.
                if ("听课".equals(playing_tv.getText().toString())){
                    playing_tv.setText("看课");
                    mOnVideoVoiceListener.updateVid(mAudioUrl);
                    Switching.setImageResource(R.mipmap.look_video);

                }else{
                    playing_tv.setText("听课");
                    mOnVideoVoiceListener.updateVid(mVideoUrl);
                    Switching.setImageResource(R.mipmap.headset_iv);
                }
                break;
        }
    }

    /**
     * Builds one entry per suite lesson, each with the logged-in student id and that lesson's
     * courseware id, so a course with an empty suite sends an empty list. type tells the server
     * the current state; the label and type change only after the server returns a positive
     * result.
     */
    public void setCollection() {
        //收藏/取消收藏
        List<AddDeleteColl> mlist = new ArrayList<>();
        if (mLesson_list!=null&&mLesson_list.size()>0){
            for (int i = 0; i < mLesson_list.size(); i++) {
                AddDeleteColl mAddDelete = new AddDeleteColl();
                mAddDelete.setStudentid(UserSession.getInstance().getUser().getStudentId());
                mAddDelete.setCoursewareid(mLesson_list.get(i).getCoursewareid());
                mlist.add(mAddDelete);
            }
        }
        HttpServiceManagerLesson.addCollection(mlist, type,new HttpCallback<CollectionInfo>() {
            @Override
            public void success(CollectionInfo result) {
                // The reply can arrive after the fragment is gone, so views are left untouched
                // then.
                if (isDestroyed()){
                    return;
                }
                 if (result!=null){
                     if (result.isCode()) {
                         if (result.getData().isResult()) {
                             if (type == 0) {
                                 Collection.setText("取消收藏");
                                 type = 1;
                             } else {
                                 Collection.setText("收藏");
                                 type = 0;
                             }
                         }
                         // Shown whenever the code is true, including when the result is false, so
                         // the user sees the server's message either way; getData() is assumed
                         // non-null here.
                         ToastMng.getInstance().showToast(result.getData().getMessage());
                     }
                 }
            }
            @Override
            public void fail(HttpError error) {
                if (isDestroyed()){
                    return;
                }
                ToastMng.getInstance().showToast("请求失败");
            }
        });
    }


    /**
     * setTitle runs synchronously before the request, so the course views already show the new
     * course even if the teacher request later fails.
     */
    public void getTeahcerInfo(CourseInfo mlesson,int position){
        setTitle(mlesson,position);
        HttpServiceManagerLesson.getLessonTeacherInfo(UserSession.getInstance().getUser().getStudentId(),mlesson.getId(),new HttpCallback<TeacherInfo>() {
            @Override
            public void success(TeacherInfo result) {
                if (isDestroyed()){
                    return;
                }
                // The host must be GSVPlayDetailActivity, or these casts throw. Its loading
                // dialog is closed only while its request flag is set.
                if (((GSVPlayDetailActivity)getActivity()).alertHelper !=null && ((GSVPlayDetailActivity)getActivity()).request){
                    ((GSVPlayDetailActivity)getActivity()).alertHelper.dissmiss();
                }
                // Closes the dialog opened by showLoading after a radio switch, in case
                // setRadioButton has not already closed it.
                if (alertHelper!=null){
                    alertHelper.dissmiss();
                }
                if (result!=null){
                    List<TeacherInfo.DataBean> data = result.getData();
                    if (data!=null && data.size()>0){
                        setData(data);
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()){
                    return;
                }
                if (((GSVPlayDetailActivity)getActivity()).alertHelper !=null && ((GSVPlayDetailActivity)getActivity()).request){
                    ((GSVPlayDetailActivity)getActivity()).alertHelper.dissmiss();
                }
                if (alertHelper!=null){
                    alertHelper.dissmiss();
                }
                ToastMng.getInstance().showToast("请求失败");
            }
        });
    }

    /**
     * Clearing commentPop makes the next rating tap build a popup for this course id. The four
     * counters and two flags are parsed outside any try, so each must be a numeric string; a null
     * or non-numeric value throws out of here and out of getTeahcerInfo before the teacher request
     * is sent.
     */
    private void setTitle(CourseInfo mCourseInfo,int position) {
        mlesson = mCourseInfo;
        course_id = mCourseInfo.getId();
        commentPop = null;
        mTitle_tv.setText(mCourseInfo.getName());
        String comment = mCourseInfo.getComment();
        String suitejson = mCourseInfo.getSuitejson();
        int ifcollectedcourse = Integer.parseInt(mCourseInfo.getIfcollectedcourse());
        int isappraised = Integer.parseInt(mCourseInfo.getIsappraised());
        double clickrate = Double.parseDouble(mCourseInfo.getClickrate());
        double grade = Double.parseDouble(mCourseInfo.getGrade());
        double studytime = Double.parseDouble(mCourseInfo.getStudytime());
        if (ifcollectedcourse==0){
            Collection.setText("收藏");
            type = 0;
        }else{
            Collection.setText("取消收藏");
            type = 1;
        }
        bottom_lin.setVisibility(View.VISIBLE);
        // The rated state is applied first; the comment switch below can then override the text
        // and disable the button.
        if (isappraised==0){
            Isappraised_tv.setText("评价");
            Isappraised_tv.setFocusable(true);
            Isappraised_tv.setEnabled(true);
        }else {
            Isappraised_tv.setText("已评价");
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }
        // When comments are disabled the button reads "评价" but is greyed and disabled, so it
        // receives no click and the text check in onClick never runs for it.
        if (mCourseInfo.getIfenablecomment() == 0){
            Isappraised_tv.setText("评价");
            Isappraised_tv.setBackgroundColor(Color.parseColor("#a8a8a8"));
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }else{
            Isappraised_tv.setBackgroundResource(R.color.orange);
        }
        if (!StringUtils.isEmpty(comment)){
            lesson_introduce.setText("\t\t\t\t"+comment);
        }
        try {
            // The cast drops the fraction, e.g. a click rate of "12.7" shows as "12".
            clickrate_tv.setText((int) clickrate + "");
        }catch (Exception e){

        }
        // Printed as a double, so a grade of "4" shows as "4.0" and a study time of "30" as
        // "30.0".
        grade_tv.setText(grade+"");
        studytime_tv.setText(studytime+"");
        // A fresh list each call; the radio listeners and setCollection use the list from the
        // latest call.
        mLesson_list = new ArrayList<>();
        try {
            String id = mCourseInfo.getId();
            // A course without suitejson has an empty suite, which hides the selector.
            JSONArray jsonArray = suitejson == null ? new JSONArray() : new JSONArray(suitejson);
            int length = jsonArray.length();
            for (int i = 0;i<length;i++){
                ChoiceLesson mChoiceLesson = new ChoiceLesson();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // A missing key makes getString or getInt throw JSONException, caught below. This
                // stops parsing and skips setRadioButton, though entries added before it stay in
                // mLesson_list.
                String coursewareidd =jsonObject.getString("coursewareid");
                mChoiceLesson.setCoursewareid(coursewareidd);
                mChoiceLesson.setCoursewarename(jsonObject.getString("coursewarename"));
                mChoiceLesson.setRealduration(jsonObject.getInt("realduration"));
                mChoiceLesson.setSuitesort(jsonObject.getString("suitesort"));
                mChoiceLesson.setShortname(jsonObject.getString("shortname"));
                mLesson_list.add(mChoiceLesson);
                // Example: suite ids [a, b, c] and course id b on the first call give position 1,
                // so rbt_1 is checked.
                if (coursewareidd.equals(id)&&isFirst){
                    isFirst = false;
                    position = i;
                }
            }
            setRadioButton(mLesson_list,position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when suite parsing failed, so the playback URLs always follow the current
        // course.
        setVid(mCourseInfo);
    }

    private void setVid(CourseInfo mCourseInfo) {
        mVideoUrl = mCourseInfo.getTeachervideo();
        mAudioUrl = mCourseInfo.getAudio_url();
        // The listen/watch toggle appears only when both URLs are non-empty; every other case
        // hides it.
        if (!StringUtils.isEmpty(mVideoUrl)&&!StringUtils.isEmpty(mAudioUrl)){
            listener_lin.setVisibility(View.VISIBLE);
        }else if (!StringUtils.isEmpty(mVideoUrl)){
            listener_lin.setVisibility(View.GONE);
        }else if (!StringUtils.isEmpty(mAudioUrl)){
            listener_lin.setVisibility(View.GONE);
        }else{
            listener_lin.setVisibility(View.GONE);
        }
    }

    /**
     * Called by CommentPop after a comment is committed; the button is locked the same way as a
     * course that was already rated.
     */
    @Override
    public void onSuccess() {
        Isappraised_tv.setText("已评价");
        Isappraised_tv.setFocusable(false);
        Isappraised_tv.setEnabled(false);
    }

    @Override
    public void onFail() {

    }

    private void setData(List<TeacherInfo.DataBean> data) {
        // Only the first teacher is shown. Empty fields leave the previous course's text in place
        // instead of clearing it.
        TeacherInfo.DataBean dataBean =  data.get(0);
        if (dataBean==null)return;
        String name = dataBean.getName();
        String comment = dataBean.getComment();
        String description = dataBean.getDescription();

        if (!StringUtils.isEmpty(name)){
            teacher_tv.setText(name);
        }
        if (!StringUtils.isEmpty(description)){
            introduce_tv.setText(description);
        }
        if (!StringUtils.isEmpty(comment)){
            description_tv.setText("\t\t\t\t"+comment);
        }
        String photo_servername = dataBean.getPhoto_servername();
        // The stored photo name is appended to the shared image base URL; Glide shows head_teacher
        // if loading fails.
        String url = MyApplication.getBaseImgUrl()+ "" + photo_servername;
        Glide.with(getActivity()).load(url).error(R.mipmap.head_teacher).into(image_icon);

    }

    /**
     * Shows one button per suite entry for two or three entries and hides the row for zero or one.
     * A longer list matches no branch, so the row keeps the previous call's texts and visibility.
     */
    private void setRadioButton(final List<ChoiceLesson> mlist, int position) {
        // A radio switch opened this dialog through showLoading; the next course's setTitle
        // reaches here and closes it.
        if (alertHelper!=null){
            alertHelper.dissmiss();
        }
        if (mlist.size()==0){
            radio_lin.setVisibility(View.GONE);
        }else if (mlist.size() == 1){
            rbt_0.setText(mlist.get(0).getShortname());
            radio_lin.setVisibility(View.GONE);
            rbt_0.setVisibility(View.GONE);
            rbt_1.setVisibility(View.GONE);
            rbt_2.setVisibility(View.GONE);
        }else if (mlist.size() == 2){
            rbt_0.setText(mlist.get(0).getShortname());
            rbt_1.setText(mlist.get(1).getShortname());
            radio_lin.setVisibility(View.VISIBLE);
            rbt_0.setVisibility(View.VISIBLE);
            rbt_1.setVisibility(View.VISIBLE);
            rbt_2.setVisibility(View.GONE);
        }else if (mlist.size() == 3){
            rbt_0.setText(mlist.get(0).getShortname());
            rbt_1.setText(mlist.get(1).getShortname());
            rbt_2.setText(mlist.get(2).getShortname());
            radio_lin.setVisibility(View.VISIBLE);
            rbt_0.setVisibility(View.VISIBLE);
            rbt_1.setVisibility(View.VISIBLE);
            rbt_2.setVisibility(View.VISIBLE);
        }
        // The previous call's listeners are detached and the buttons are checked before this call
        // attaches its own, so the initial selection does not trigger another refresh.
        rbt_0.setOnCheckedChangeListener(null);
        rbt_1.setOnCheckedChangeListener(null);
        rbt_2.setOnCheckedChangeListener(null);
        // A position outside 0 to 2 checks no button and leaves the check state as the previous
        // call left it.
        if (position == 0){
            rbt_0.setChecked(true);
        }else if (position == 1){
            rbt_1.setChecked(true);
        }else if (position == 2){
            rbt_2.setChecked(true);
        }
        rbt_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only when the button becomes checked, not when it is unchecked. It opens
                // the loading dialog and hands the host this call's list entry together with the
                // button's own index.
                if (isChecked){
                    showLoading();
                    mLisrener.refreshVideo(mlist.get(0),0);
                }
            }
        });
        rbt_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    showLoading();
                    mLisrener.refreshVideo(mlist.get(1),1);
                }
            }
        });
        rbt_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    showLoading();
                    mLisrener.refreshVideo(mlist.get(2),2);
                }
            }
        });
    }


    /**
     * Must be set before any radio button is tapped, since the listeners call it without a null
     * check.
     */
    public void setOnRadioLisrener(OnRadioLisrener mLisrener) {
        this.mLisrener = mLisrener;
    }

    /**
     * Implemented by the host, which loads the chosen suite entry when a radio button is selected.
     */
    public interface OnRadioLisrener{
        void refreshVideo(ChoiceLesson mlesson,int position);
    }
    /**
     * Receives the URL to play next, either mVideoUrl or mAudioUrl, when the listen button is
     * tapped.
     */
    public interface OnVideoVoiceListener{
        void updateVid (String vid);
    }
    private OnVideoVoiceListener mOnVideoVoiceListener;
    private CommentPop commentPop;

    public void setOnVideoVoiceListener(OnVideoVoiceListener mVideoVoiceListener) {
        this.mOnVideoVoiceListener = mVideoVoiceListener;
    }

    /**
     * One dialog is created lazily and reused. If it is already showing it is closed and shown
     * again, so repeated taps leave a single cancellable dialog on screen.
     */
    public void showLoading(){
        if (alertHelper==null){
            alertHelper=new AlertHelper(getActivity());
        }
        if (alertHelper.isShowing()){
            alertHelper.dissmiss();
        }
        alertHelper.showCancelLoading();
    }
}
