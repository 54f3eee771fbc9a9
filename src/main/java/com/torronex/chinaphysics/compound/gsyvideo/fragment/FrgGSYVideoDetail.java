/*
 * Shows the details of one lesson next to a player and passes the viewer's choices to the host.
 * The host calls getTeahcerInfo, which first fills the title, collection and rating state, stats,
 * episode buttons and media URLs through setTitle, then requests the teacher's profile and shows
 * it in setData. Taps are handled here: collecting sends the episode ids with the current type and
 * flips the label on success, the listen/watch row hands a URL to OnVideoVoiceListener, the rating
 * button opens a CommentPop, and checking an episode button shows a loading dialog and asks
 * OnRadioLisrener to load that episode. The host registers both listeners before the user can tap.
 */
package com.torronex.chinaphysics.compound.gsyvideo.fragment;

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
import com.torronex.chinaphysics.compound.ui.fragment.playDetail.FrgPlayIntroduce;
import com.torronex.chinaphysics.compound.ui.fragment.playDetail.FrgPlayTabDetail;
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
import org.json.JSONObject;

/**
 * Implements OnClickListener for the collection, rating and listen/watch views, and
 * OnCommitListener to hear the result from the comment popup.
 */
public class FrgGSYVideoDetail extends BaseFragment implements View.OnClickListener,CommentPop.OnCommitListener {
    private TextView Collection;
    private TextView Isappraised_tv;
    private LinearLayout listener_lin;
    private ImageView Switching;
    private TextView studytime_tv;
    private TextView clickrate_tv;
    public TextView playing_tv;

    private OnVideoVoiceListener mOnVideoVoiceListener;
    private TextView grade_tv;
    private View view;
    private TextView mTitle_tv;
    private LinearLayout radio_lin;
    private TextView introduce_tv;
    private TextView teacher_tv;
    private RadioButton rbt_1;
    private RadioButton rbt_2;
    private RadioButton rbt_0;
    private TextView lesson_introduce;

    private TextView description_tv;
    private ImageView image_icon;
    private OnRadioLisrener mLisrener;
    private Fragment mFragment;
    /**
     * 0 means not collected and 1 means collected; setTitle seeds it from the lesson, each
     * collection request sends it, and it flips only when the server reports success.
     */
    private int type; //课程收藏状态
    private FrgPlayIntroduce mFrgPlayIntroduce;
    private FrgPlayTabDetail mFrgPlayTabDetail;
    private AlertHelper alertHelper;
    private String mVideoUrl;
    private String mAudioUrl;
    private LinearLayout bottom_lin;
    /**
     * Episodes parsed from the lesson's suite JSON in setTitle; the list is rebuilt on every call
     * and is empty when that JSON is blank.
     */
    private List<ChoiceLesson> mLesson_list;
    private Context context;
    private CommentPop commentPop;
    /**
     * Id of the lesson on screen, handed to a new CommentPop; it stays empty until setTitle runs.
     */
    private String course_id ="";
    private CourseInfo courseInfo;

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(),R.layout.frg_polyv_detail,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bottom_lin = view.findViewById(R.id.bottom_lin);
        Isappraised_tv = view.findViewById(R.id.Isappraised_tv);
        listener_lin = view.findViewById(R.id.listener_lin);
        Switching = view.findViewById(R.id.Switching);
        studytime_tv = view.findViewById(R.id.studytime_tv);
        clickrate_tv = view.findViewById(R.id.clickrate_tv);
        playing_tv = view.findViewById(R.id.playing_tv);
        grade_tv = view.findViewById(R.id.grade_tv);
        mTitle_tv = view.findViewById(R.id.title_tv);
        Collection = view.findViewById(R.id.Collection);
        // Only these three views use this fragment as their click listener; the episode buttons
        // get check listeners in setRadioButton instead.
        Collection.setOnClickListener(this);
        Isappraised_tv.setOnClickListener(this);
        listener_lin.setOnClickListener(this);

        teacher_tv = view.findViewById(R.id.teacher_tv);
        introduce_tv = view.findViewById(R.id.introduce_tv);
        lesson_introduce = view.findViewById(R.id.lesson_introduce);
        description_tv = view.findViewById(R.id.description_tv);
        image_icon = view.findViewById(R.id.image_icon);
        radio_lin = view.findViewById(R.id.radio_lin);
        rbt_0 = view.findViewById(R.id.rbt_0);
        rbt_1 = view.findViewById(R.id.rbt_1);
        rbt_2 = view.findViewById(R.id.rbt_2);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Collection:
                //收藏
                setCollection();
                break;
            case R.id.listener_lin:
                //听课/看课切换
                if("听课".equals(playing_tv.getText().toString())) {
                    playing_tv.setText("看课");
                    mOnVideoVoiceListener.updateVid(1, mAudioUrl);
                    Switching.setImageResource(R.mipmap.look_video);
                }else {
                    playing_tv.setText("听课");
                    mOnVideoVoiceListener.updateVid(0, mVideoUrl);
                    Switching.setImageResource(R.mipmap.headset_iv);
                }

                break;
            case R.id.Isappraised_tv:
                // Only the unrated label opens the popup; "已评价" does nothing here, and a disabled
                // button gets no clicks.
                if("评价".equals(Isappraised_tv.getText().toString())) {
                    // The popup is built with the current course_id and reused until setTitle loads
                    // another lesson.
                    if (commentPop == null) {
                        commentPop = new CommentPop(getActivity(), course_id);
                        commentPop.setOnCommitListener(this);
                        commentPop.setActivity(getActivity());
                        commentPop.showPop(v);
                    }else{
                        commentPop.showPop(v);
                    }
                }
                break;
            default:
                break;
        }

    }
    /**
     *收藏接口调用
     */

    public void setCollection() {
        // Builds one request entry per episode, so the whole suite is collected or removed
        // together. With no episodes, the single entry uses mlesson, so setTitle has to run first.
        List<AddDeleteColl> list = new ArrayList<>();
        if(mLesson_list!=null&&mLesson_list.size()>0) {
            for(int i = 0;i<mLesson_list.size();i++) {
                AddDeleteColl addDeleteColl = new AddDeleteColl();
                addDeleteColl.setStudentid(UserSession.getInstance().getUser().getStudentId());
                addDeleteColl.setCoursewareid(mLesson_list.get(i).getCoursewareid());
                list.add(addDeleteColl);
            }
        }else {
            AddDeleteColl addDeleteColl = new AddDeleteColl();
            addDeleteColl.setStudentid(UserSession.getInstance().getUser().getStudentId());
            addDeleteColl.setCoursewareid(mlesson.getId());
            list.add(addDeleteColl);
        }

        // type tells the server which way to go; its current value is read now, before the
        // response flips it.
        HttpServiceManagerLesson.addCollection(list, type, new HttpCallback<CollectionInfo>() {

            @Override
            public void success(CollectionInfo info) {
                // Responses can arrive after the fragment is gone, so each callback stops before
                // touching views.
                if (isDestroyed()) {
                    return;
                }
                // The label and type change only when both the response code and the data result
                // are true. For example, type 0 with result true shows "取消收藏" and sets type to 1.
                // The server's message is toasted whenever the code is true, even when the result
                // is false.
                if (info != null&&info.isCode()) {
                    boolean result = info.getData().isResult();
                    if (result) { //更改收藏状态
                        if(type == 0 ){
                            Collection.setText("取消收藏");
                            type = 1;
                        }else {
                            Collection.setText("收藏");
                            type = 0;
                        }
                    }
                    ToastMng.getInstance().showToast(info.getData().getMessage());
                }
            }


            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                // A failed request leaves type and the label unchanged.
                ToastMng.getInstance().showToast("请求失败");
            }
        });

    }

    /**
     * Entry point for showing a lesson. The views are filled right away from courseInfo, and only
     * the teacher section waits on the network. position is the index of the episode button to
     * check, unless setTitle finds the lesson in its suite on the first call.
     */
    public void getTeahcerInfo(CourseInfo courseInfo, int position){

        setTitle(courseInfo,position);
        HttpServiceManagerLesson.getLessonTeacherInfo(UserSession.getInstance().getUser().getStudentId(),courseInfo.getId(), new HttpCallback<TeacherInfo>() {

            @Override
            public void success(TeacherInfo info) {
                if (isDestroyed()) {
                    return;
                }
                // The host is cast to GSVPlayDetailActivity; its loading dialog is dismissed only
                // while its request flag is set.
                if(((GSVPlayDetailActivity)getActivity()).alertHelper!=null&&((GSVPlayDetailActivity)getActivity()).request){
                    ((GSVPlayDetailActivity)getActivity()).alertHelper.dissmiss();
                }
                // Also closes the dialog that showLoading opened when an episode was picked.
                if(alertHelper!=null) {
                    alertHelper.dissmiss();
                }
                if (info != null ) {
                    List<TeacherInfo.DataBean> data = info.getData();
                    // With no teacher entries, the teacher views keep their previous text.
                    if(data!=null&& data.size()>0) {
                        setData(data);
                    }
                }

            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) {
                    return;
                }
                // On failure only the host's dialog is closed, and the teacher views keep what
                // they showed.
                if(((GSVPlayDetailActivity)getActivity()).alertHelper!=null&&((GSVPlayDetailActivity)getActivity()).request){
                    ((GSVPlayDetailActivity)getActivity()).alertHelper.dissmiss();
                }
            }
        });
    }

    private CourseInfo mlesson;
    /**
     * Lets the suite's matching index override the passed position only once, on the first
     * setTitle call where the lesson id is found; later calls keep the caller's position.
     */
    private boolean isFirst = true;

    private void setTitle(CourseInfo lesson, int position) {

        mlesson = lesson;
        course_id = lesson.getId();
        // The comment popup keeps the id it was made with, so a new one is made for this lesson.
        commentPop = null;
        mTitle_tv.setText(lesson.getName());
        String comment = mlesson.getComment(); //课程介绍
        String suitejson = mlesson.getSuitejson();  //选集的json
        // These fields hold numeric text, because parseInt and parseDouble throw on anything else.
        // By this point the title, course_id and popup reset are already done, and the views below
        // are not yet updated.
        int ifcollectedcourse = Integer.parseInt(mlesson.getIfcollectedcourse());
        int isappraised = Integer.parseInt(mlesson.getIsappraised());
        double clickrate = Double.parseDouble(mlesson.getClickrate());
        double grade = Double.parseDouble(mlesson.getGrade());
        double studytime = Double.parseDouble(mlesson.getStudytime());
        if(ifcollectedcourse==0){//是否已收藏
            Collection.setText("收藏");
            type = 0;
        }else{
            Collection.setText("取消收藏");
            type = 1;
        }
        bottom_lin.setVisibility(View.VISIBLE);
        if (isappraised==0) { //是否评价
            Isappraised_tv.setText("评价");
            Isappraised_tv.setFocusable(true);
            Isappraised_tv.setEnabled(true);
        }else{
            Isappraised_tv.setText("已评价");
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }
        // Turning comments off overrides the rating state above: the button reads "评价" but is
        // greyed and disabled, so onClick never opens the popup.
        if(mlesson.getIfenablecomment()==0){
            Isappraised_tv.setText("评价");
            Isappraised_tv.setBackgroundColor(Color.parseColor("#a8a8a8"));
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }
        if(!StringUtils.isEmpty(comment)) {
            // Four tab characters indent the first line of the introduction; an empty comment
            // leaves the previous text in place.
            lesson_introduce.setText("\t\t\t\t" + comment);
        }

        try {//点击率
            // The cast truncates, so a click rate of 12.7 is shown as "12".
            clickrate_tv.setText((int) clickrate + "");
        } catch (Exception e) {
        }
        // Doubles print with a decimal point: a grade of 5 shows "5.0" and 4.5 shows "4.5".
        grade_tv.setText(grade+"");//打分
        studytime_tv.setText(studytime+"");//学习时长
        mLesson_list = new ArrayList<ChoiceLesson>();
        try {
            String lesson_id = mlesson.getId();
            if (!StringUtils.isBlank(suitejson)) {
                JSONArray jsonArray = new JSONArray(suitejson);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    ChoiceLesson choiceLesson = new ChoiceLesson();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // getString and getInt throw when a key is missing, which jumps to the catch
                    // below. Entries added before that stay in mLesson_list, but setRadioButton is
                    // skipped for this lesson.
                    String coursewareid = jsonObject.getString("coursewareid");
                    choiceLesson.setCoursewareid(coursewareid);
                    choiceLesson.setCoursewarename(jsonObject.getString("coursewarename"));
                    choiceLesson.setRealduration(jsonObject.getInt("realduration"));
                    choiceLesson.setSuitesort(jsonObject.getString("suitesort"));
                    choiceLesson.setShortname(jsonObject.getString("shortname"));
                    mLesson_list.add(choiceLesson);
                    // Example: with suite ids a, b, c and lesson id b on the first call, position
                    // becomes 1 and rbt_1 is checked.
                    if(coursewareid.equals(lesson_id)&&isFirst){
                        position = i;
                        isFirst = false;
                    }
                }
                setRadioButton(mLesson_list,position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the suite JSON failed to parse, so the media URLs are always refreshed.
        setVid(lesson);
    }
    /*
     *
     * 描述：设置视频和音频地址
     */
    private void setVid(CourseInfo lesson) {
        mVideoUrl = lesson.getTeachervideo();
        mAudioUrl = lesson.getAudio_url();
        // The listen/watch row appears only when both URLs are non-empty; if either or both are
        // missing it is hidden and no switch is offered.
        if(!StringUtils.isEmpty(mVideoUrl)&&!StringUtils.isEmpty(mAudioUrl)){
            listener_lin.setVisibility(View.VISIBLE);
        }else if(!StringUtils.isEmpty(mVideoUrl)){
            listener_lin.setVisibility(View.GONE);
        }else if(!StringUtils.isEmpty(mAudioUrl)){
            listener_lin.setVisibility(View.GONE);
        }else{
            listener_lin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess() {
        // CommentPop calls this after a rating is committed. The button then stays disabled until
        // setTitle loads a lesson whose isappraised is 0.
        Isappraised_tv.setText("已评价");
        Isappraised_tv.setFocusable(false);
        Isappraised_tv.setEnabled(false);
    }



    /**
     * A failed commit leaves the rating button as it was.
     */
    @Override
    public void onFail() {

    }

    /**
     *
     * 描述：设置老师信息
     */
    private void setData( List<TeacherInfo.DataBean> dataBeans) {
         // Only the first teacher is shown; the caller passes this method a non-empty list.
         TeacherInfo.DataBean dataBean = dataBeans.get(0);
         if(dataBean==null){
             return;
         }
        String name = dataBean.getName();
        String introduce = dataBean.getComment();
        String description = dataBean.getDescription();
        // Each field is written only when non-empty, so a blank value leaves the previous lesson's
        // text in place.
        if(!StringUtils.isEmpty(name)) {
            teacher_tv.setText(name);
        }
        if(!StringUtils.isEmpty(description)) {
            introduce_tv.setText(description);
        }
        if(!StringUtils.isEmpty(introduce)) {
            description_tv.setText("\t\t\t\t" + introduce);
        }
        String server_path = MyApplication.getBaseImgUrl();
        // The photo URL is the app's base image URL with the server file name appended; Glide
        // shows head_teacher if loading fails.
        String photo_servername = server_path+dataBean.getPhoto_servername();
        Glide.with(getActivity()).load(photo_servername).error(R.mipmap.head_teacher).into(image_icon);
    }

    private void setRadioButton(final List<ChoiceLesson> lesson_list, int position) {

        // The episode list is ready, so any loading dialog from showLoading is closed.
        if(alertHelper!=null){
            alertHelper.dissmiss();
        }
        // Episodes map in order to rbt_0, rbt_1 and rbt_2. A single episode hides the whole row
        // because there is nothing to choose.
        if (lesson_list.size() == 0) {
            radio_lin.setVisibility(View.GONE);
        } else if (lesson_list.size() == 1) {
            rbt_0.setText(lesson_list.get(0).getShortname());
            radio_lin.setVisibility(View.GONE);
            rbt_0.setVisibility(View.GONE);
            rbt_1.setVisibility(View.GONE);
            rbt_2.setVisibility(View.GONE);

        } else if (lesson_list.size() == 2) {
            rbt_0.setText(lesson_list.get(0).getShortname());
            rbt_1.setText(lesson_list.get(1).getShortname());
            radio_lin.setVisibility(View.VISIBLE);
            rbt_0.setVisibility(View.VISIBLE);
            rbt_1.setVisibility(View.VISIBLE);
            rbt_2.setVisibility(View.GONE);

        } else if (lesson_list.size() == 3) {
            rbt_0.setText(lesson_list.get(0).getShortname());
            rbt_1.setText(lesson_list.get(1).getShortname());
            rbt_2.setText(lesson_list.get(2).getShortname());
            radio_lin.setVisibility(View.VISIBLE);
            rbt_0.setVisibility(View.VISIBLE);
            rbt_1.setVisibility(View.VISIBLE);
            rbt_2.setVisibility(View.VISIBLE);

        }
        // Listeners set by an earlier call are dropped first, so checking the lesson's button here
        // does not call refreshVideo.
        rbt_0.setOnCheckedChangeListener(null);
        rbt_1.setOnCheckedChangeListener(null);
        rbt_2.setOnCheckedChangeListener(null);
        // Position 0, 1 or 2 checks the matching button; any other value leaves the checks as they
        // were.
        if(position == 0){
            rbt_0.setChecked(true);
        }else if(position == 1){
            rbt_1.setChecked(true);
        }else if(position == 2){
            rbt_2.setChecked(true);
        }
        // Each listener reacts only when its button becomes checked, not unchecked. It passes the
        // episode from the list captured for this call, together with the button's index.
        rbt_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showLoading();
                    mLisrener.refreshVideo(lesson_list.get(0),0);
                }
            }
        });
        rbt_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showLoading();
                    mLisrener.refreshVideo(lesson_list.get(1),1);
                }
            }
        });
        rbt_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    showLoading();
                    mLisrener.refreshVideo(lesson_list.get(2),2);
                }
            }
        });

    }
   /**
    * Set this before the user can check an episode button, because the listeners call it without a
    * null check.
    */
   public void setOnRadioLisrener(OnRadioLisrener lisrener){
        this.mLisrener = lisrener;
   }
    /**
     * Set this before the listen/watch row can be tapped, because onClick calls it directly.
     */
    public void setOnVideoVoiceListener(OnVideoVoiceListener listener) {
        this.mOnVideoVoiceListener = listener;
    }

    public interface OnRadioLisrener{

        /**
         * Receives the chosen episode and its button index: 0, 1 or 2.
         */
        void refreshVideo(ChoiceLesson lesson, int position);

    }
    public interface  OnVideoVoiceListener{
        /**
         * type is 0 with the video URL and 1 with the audio URL.
         */
        void updateVid(int type,String vid);
    }

    /**
     * One AlertHelper is created on first use and then reused. An open dialog is dismissed before
     * showCancelLoading, so only one is shown. It is closed again by setRadioButton or by a
     * successful teacher-info response.
     */
    public void showLoading(){
        if(alertHelper==null) {
            alertHelper = new AlertHelper(getActivity());
        }
        if(alertHelper.isShowing()){
            alertHelper.dissmiss();
        }
        alertHelper.showCancelLoading();
    }
}
