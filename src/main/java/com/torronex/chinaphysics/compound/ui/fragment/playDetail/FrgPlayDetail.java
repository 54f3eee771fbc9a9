/*
 * Detail panel under the course player, showing the title, click rate, grade, study time, a
 * favorite toggle, a rating button and an audio/video switch, with FrgPlayTabDetail embedded in
 * frame_detail. getLessonTeacher fills the panel from a CourseInfo, passes the course to the child
 * fragment, and parses suitejson into mLesson_list. setCollection later sends that list to
 * addCollection with type as the add or remove flag. type and the favorite label flip only after
 * the server confirms. The audio/video switch sends URLs saved by setVid through
 * OnVideoVoiceListener.
 */
package com.torronex.chinaphysics.compound.ui.fragment.playDetail;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.listener.OnPlayListTabListener;
import com.torronex.chinaphysics.compound.ui.view.CommentPop;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.AddDeleteColl;
import com.torronex.http.entity.course.ChoiceLesson;
import com.torronex.http.entity.course.CollectionInfo;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.project.HttpServiceManagerLesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器详情界面
 */
public class FrgPlayDetail extends BaseFragment implements View.OnClickListener,CommentPop.OnCommitListener {
    /**
     * Created and added in initView; setNextVideo and getLessonTeacher forward to it.
     */
    private FrgPlayTabDetail mFrgPlayTabDetail;
    private View view;
    private TextView Collection;
    /**
     * Empty until getLessonTeacher runs; a lazily built CommentPop receives this id.
     */
    private String course_id = "";
    private OnVideoVoiceListener mOnVideoVoiceListener;
    private String mVideoUrl;
    private String mAudioUrl;
    /**
     * Rebuilt for each course from suitejson. While it is null or empty, setCollection sends an
     * empty list.
     */
    private List<ChoiceLesson> mLesson_list;

    /** 在线评价*/
    private TextView Isappraised_tv;

    /** 学习时长*/
    private TextView studytime_tv;
    /** 点击率*/
    private TextView clickrate_tv;

    /** 评分*/
    private TextView grade_tv;
    /**
     * 0 means a tap on Collection adds the favorite and 1 means it removes it. It is sent as the
     * flag to addCollection.
     */
    private  int type;//默认是收藏的意思，点了,是1，就是取消收藏的意思了

    /** 播放的名词*/
    public TextView playing_tv;

    /** 音视频切换*/
    private ImageView Switching;
    /**听课*/
    private LinearLayout listener_lin;

    /** 标题*/
    private TextView mTitle_tv;
    private CommentPop commentPop;    //评论框

    /** 底部背景*/

    private LinearLayout bottom_lin;


    private CourseInfo courseInfo;
    /**
     * Static, so it is shared by all instances; initView reads it once when creating the child, so
     * setListener has to be called before initViews.
     */
    private static OnPlayListTabListener listener;

    public static void setListener(OnPlayListTabListener listenerl) {
        listener = listenerl;
    }

    @Override
    public View initViews() {
        // Also kept in a field because the comment popup uses it as its anchor view.
        view = View.inflate(getActivity(), R.layout.frg_play_detail, null);
        if(getArguments() != null){
            courseInfo = (CourseInfo) getArguments().getSerializable("CourseInfo");
        }
        initView(view);
        return view;
    }

    private void initView( View view) {
        bottom_lin = (LinearLayout) view.findViewById(R.id.bottom_lin);

        Isappraised_tv = (TextView) view.findViewById(R.id.Isappraised_tv);

        listener_lin = view.findViewById(R.id.listener_lin);
        Switching = (ImageView) view.findViewById(R.id.Switching);

        studytime_tv = (TextView) view.findViewById(R.id.studytime_tv);
        clickrate_tv = (TextView) view.findViewById(R.id.clickrate_tv);
        playing_tv = (TextView) view.findViewById(R.id.playing_tv);
        grade_tv = (TextView) view.findViewById(R.id.grade_tv);
        mTitle_tv = (TextView) view.findViewById(R.id.title_tv);
        Collection = (TextView) view.findViewById(R.id.Collection);

        Collection.setOnClickListener(this);
        Isappraised_tv.setOnClickListener(this);
        listener_lin.setOnClickListener(this);

        // Added through the activity's fragment manager with tag frame_detail. commit() is
        // asynchronous, so the child may not be attached yet when this returns.
        mFrgPlayTabDetail = new FrgPlayTabDetail();
        mFrgPlayTabDetail.setListener(listener);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_detail, mFrgPlayTabDetail,"frame_detail");
        fragmentTransaction.commit();

    }
    /**
     * Called by CommentPop after a comment is submitted; locks the button in the rated state so no
     * second rating can be opened.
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



    /**
     * 获取老师讲课信息
     */
    public void getLessonTeacher(CourseInfo courseInfo, int position, boolean isClick) {
        course_id=courseInfo.getId();
        // The comment box keeps the course id it was built with; onClick builds a new one.
        commentPop = null;
        mTitle_tv.setText(courseInfo.getName());
         int isCollection = Integer.parseInt(courseInfo.getIfcollectedcourse());
         int appraised = Integer.parseInt(courseInfo.getIsappraised());//获取评论的标识
         double clickrate = Double.parseDouble(courseInfo.getClickrate());
         double grade = Double.parseDouble(courseInfo.getGrade());
         double studytime = Double.parseDouble(courseInfo.getStudytime());
        if(isCollection==0){
            Collection.setText("收藏");
             type = 0;//是收藏
        }else{
            Collection.setText("取消收藏");
             type = 1;//是取消收藏
        }
        bottom_lin.setVisibility(View.VISIBLE);
        if(appraised==0){//未评价
            Isappraised_tv.setText("评价");
            Isappraised_tv.setFocusable(true);
            Isappraised_tv.setEnabled(true);
        }else{
            //已评价
            Isappraised_tv.setText("已评价");
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }
        // Checked after the rated state, so it wins. Example: appraised 1 with ifenablecomment 0
        // shows "评价" on a grey, disabled button.
        if(courseInfo.getIfenablecomment()==0){
            //不允许在线评论，就灰色
            Isappraised_tv.setText("评价");
            Isappraised_tv.setBackgroundColor(Color.parseColor("#a8a8a8"));
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }else{
            Isappraised_tv.setBackgroundResource(R.color.orange);
        }
        try {
            // Truncates toward zero, so a click rate of 12.7 is shown as 12.
            clickrate_tv.setText((int) clickrate + "");
        }catch (Exception e){

        }
        // Printed as a double, so a grade of "4" is shown as 4.0.
        grade_tv.setText(grade+"");
        studytime_tv.setText(studytime+"");
        setVid(courseInfo);
        if (mFrgPlayTabDetail != null){
            mFrgPlayTabDetail.getPlayListData(courseInfo,isClick);
        }

        // Each element must have all five keys. A missing key throws JSONException, which is
        // caught and leaves only the lessons parsed before it in mLesson_list.
        String suitejson = courseInfo.getSuitejson();
        mLesson_list = new ArrayList<>();
        JSONObject jsonObject=null;
        try {
            if(!StringUtils.isEmpty(suitejson)){
                JSONArray jsonArray = new JSONArray(suitejson);
                int length = jsonArray.length();
                for(int i = 0; i < length; i++){
                    ChoiceLesson choiceLesson = new ChoiceLesson();
                    jsonObject = jsonArray.optJSONObject(i);
                    choiceLesson.setCoursewareid(jsonObject.getString("coursewareid"));
                    choiceLesson.setCoursewarename(jsonObject.getString("coursewarename"));
                    choiceLesson.setRealduration(jsonObject.getInt("realduration"));
                    choiceLesson.setSuitesort(jsonObject.getString("suitesort"));
                    choiceLesson.setShortname(jsonObject.getString("shortname"));
                    mLesson_list.add(choiceLesson);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves both URLs for the switch in onClick. The listen/watch row is shown only when both are
     * non-empty; every other case hides it.
     */
    private void setVid(CourseInfo courseInfo) {
        mVideoUrl = courseInfo.getTeachervideo();
        mAudioUrl = courseInfo.getAudio_url();
        if (!StringUtils.isEmpty(mVideoUrl) && !StringUtils.isEmpty(mAudioUrl)) {
            listener_lin.setVisibility(View.VISIBLE);
        }else if (!StringUtils.isEmpty(mVideoUrl)) {
            listener_lin.setVisibility(View.GONE);
        }else if (!StringUtils.isEmpty(mAudioUrl)) {
            listener_lin.setVisibility(View.GONE);
        }else {
            listener_lin.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Collection://点击收藏
                setCollection();
                break;
            case R.id.Isappraised_tv://评论
                // The button text acts as the state check. The popup is built once per course with
                // the current course_id and reused until getLessonTeacher clears it.
                if("评价".equals(Isappraised_tv.getText().toString())){
                    if (commentPop == null) {
                        commentPop = new CommentPop(getActivity(), course_id);
                        commentPop.setOnCommitListener(this);
                        commentPop.setActivity(getActivity());
                    }
                    commentPop.showPop(view);
                }

                break;
            case R.id.listener_lin://听课

                // The label names the mode a tap switches to: "听课" sends the audio URL, and
                // anything else sends the video URL. mOnVideoVoiceListener must be set before this
                // row is tapped.
                if("听课".equals(playing_tv.getText().toString())){
                    //默认是听课，播放音频，点击是看课
                    playing_tv.setText("看课");
                    mOnVideoVoiceListener.updateVid(mAudioUrl);
                    Switching.setImageResource(R.mipmap.look_video);
                }else{
                    //切换成看课，播放视频，点击是听课
                    playing_tv.setText("听课");
                    mOnVideoVoiceListener.updateVid(mVideoUrl);
                    Switching.setImageResource(R.mipmap.headset_iv);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Builds one AddDeleteColl for each lesson from suitejson, all with the current student's id.
     * For example, three lessons give three entries, all sent with the current type, so 0 adds all
     * of them. A logged-in user must be in UserSession.
     */
    public void setCollection(){
        List<AddDeleteColl> collIdList = new ArrayList<>();
        if(mLesson_list != null && mLesson_list.size() > 0){
            for(int i = 0; i < mLesson_list.size(); i++){
                AddDeleteColl addDeleteColl = new AddDeleteColl();
                addDeleteColl.setStudentid(UserSession.getInstance().getUser().getStudentId());
                addDeleteColl.setCoursewareid(mLesson_list.get(i).getCoursewareid());
                collIdList.add(addDeleteColl);
            }
        }

        HttpServiceManagerLesson.addCollection(collIdList, type, new HttpCallback<CollectionInfo>() {
            @Override
            public void success(CollectionInfo collectionInfo) {
                if(isDestroyed()){
                    return;
                }
                // The label and type flip only when data.result is true, but the server message is
                // shown as a toast either way. When code is true, getData() is used without a null
                // check.
                if(collectionInfo != null && collectionInfo.isCode() ){
                    if(collectionInfo.getData().isResult()){
                        if(type == 0){
                            //收藏成功变成取消收藏
                            Collection.setText("取消收藏");
                            type = 1;
                        }else{
                            Collection.setText("收藏");
                            type = 0;
                        }
                    }
                    ToastMng.getInstance().showToast(collectionInfo.getData().getMessage());
                }

            }

            @Override
            public void fail(HttpError httpError) {
                if(isDestroyed()){
                    return;
                }
                // On a failed request type and the label stay as they were, so the next tap
                // repeats the same action.
                ToastMng.getInstance().showToast("请求失败");
            }
        });
    }


    public void setOnVideoVoiceListener(OnVideoVoiceListener mOnVideoVoiceListener) {
        this.mOnVideoVoiceListener = mOnVideoVoiceListener;
    }

    public interface OnVideoVoiceListener {
        void updateVid(String vid);
    }

    /**
     * Passes the position to the child fragment; before initView it does nothing.
     */
    public void setNextVideo(int position) {
        if (mFrgPlayTabDetail != null) {
            mFrgPlayTabDetail.setNextVideo(position);
        }
    }
}
