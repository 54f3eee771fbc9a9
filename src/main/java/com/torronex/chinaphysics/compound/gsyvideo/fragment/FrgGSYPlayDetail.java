/*
 * Fragment showing one course's details under a player. These are the title, click count, grade
 * and study count, plus favourite and rating buttons, and a listen/watch switch when the course
 * has both video and audio. initViews inflates the layout, reads an optional CourseInfo argument,
 * wires the click handlers and places a tab fragment in the child container. getLessonTeacher then
 * fills the views for a course, passes the course to the tab fragment and parses its courseware
 * list. That list, together with type, feeds setCollection, which sends the favourite request and
 * flips the button on success.
 */
package com.torronex.chinaphysics.compound.gsyvideo.fragment;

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
 * 播放详情
 */
public class FrgGSYPlayDetail extends BaseFragment implements View.OnClickListener, CommentPop.OnCommitListener {



    private View view;
    private LinearLayout bottom_lin;
    private TextView Isappraised_tv;
    private TextView Collection;
    private LinearLayout listener_lin;
    /**
     * 播放详情顶部标题
     */
    private TextView mTitle_tv;

    /**
     * 播放详情右上字段
     */
    private TextView studytime_tv;
    private TextView clickrate_tv;
    public TextView playing_tv;
    private TextView grade_tv;
    /**
     * Created in initView; getLessonTeacher and setNextVideo forward to it when it exists.
     */
    private FrgGSYTabDetail mFrgGSYTabDetail;
    /**
     * Static, so every instance of this fragment shares the value; initView copies whatever it
     * holds at that moment into the tab fragment.
     */
    private static OnPlayListTabListener listener;
    /**
     * Rebuilt on every getLessonTeacher call from the course's suitejson.
     */
    private List<ChoiceLesson> mLesson_list;
    /**
     * Id of the course last passed to getLessonTeacher. It is used when making the comment popup
     * and as the fallback courseware id in setCollection.
     */
    private String course_id = "";
    private CourseInfo courseInfo;
    /**
     * Sent to addCollection as the request type. It is 0 while the button offers 收藏 and 1 while it
     * offers 取消收藏. It starts from ifcollectedcourse and flips after a successful request.
     */
    private int type;
    private ImageView Switching;
    private CommentPop commentPop;
    /**
     * Set by setVid and handed to the voice listener when the switch turns to audio.
     */
    private String mAudioUrl;
    private String mVideoUrl;
    /**
     * Must be set before the listen/watch switch is tapped, because onClick calls it without a
     * check.
     */
    private OnVideoVoiceListener mOnVideoVoiceListener;

    /**
     * Takes effect only for tab fragments created after this call.
     */
    public static void setListener(OnPlayListTabListener listener) {
        FrgGSYPlayDetail.listener = listener;
    }


    @Override
    public View initViews() {
        view = View.inflate(getActivity(), R.layout.frg_play_detail, null);
        // Arguments are optional; without them courseInfo stays null.
        if (getArguments() != null) {
            courseInfo = (CourseInfo) getArguments().getSerializable("CourseInfo");
        }
        initView(view);
        return view;
    }

    private void initView(View v) {
        bottom_lin = (LinearLayout) v.findViewById(R.id.bottom_lin);
        Isappraised_tv = (TextView) v.findViewById(R.id.Isappraised_tv);
        listener_lin = (LinearLayout) v.findViewById(R.id.listener_lin);
        Switching = (ImageView) v.findViewById(R.id.Switching);
        studytime_tv = (TextView) v.findViewById(R.id.studytime_tv);
        clickrate_tv = (TextView) v.findViewById(R.id.clickrate_tv);
        playing_tv = (TextView) v.findViewById(R.id.playing_tv);
        grade_tv = (TextView) v.findViewById(R.id.grade_tv);
        mTitle_tv = (TextView) v.findViewById(R.id.title_tv);
        Collection = (TextView) v.findViewById(R.id.Collection);
        Collection.setOnClickListener(this);
        Isappraised_tv.setOnClickListener(this);
        listener_lin.setOnClickListener(this);

        // Each call puts a new tab fragment tagged "frame_detail" in place of the one before it,
        // through this fragment's child fragment manager.
        mFrgGSYTabDetail = new FrgGSYTabDetail();
        // Passes on the static listener's current value.
        mFrgGSYTabDetail.setListener(listener);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_detail, mFrgGSYTabDetail, "frame_detail");
        fragmentTransaction.commit();
    }

    /**
     * 展示课程详情并解析课件列表
     */
    public void getLessonTeacher(CourseInfo courseInfo, int position, boolean isAudioPlay) {
        course_id = courseInfo.getId();
        // The comment popup keeps the id it was made with, so a new one is made for this course.
        commentPop = null;
        //详情页标题
        mTitle_tv.setText(courseInfo.getName());

        String collection = courseInfo.getIfcollectedcourse();
        String appraised = courseInfo.getIsappraised();
        String clickrate = courseInfo.getClickrate();
        String grade = courseInfo.getGrade();
        String studytime = courseInfo.getStudytime();
        // These parse calls throw NumberFormatException on an empty or non-numeric value, which
        // ends the method after only the title has been set.
        int iscollection = Integer.parseInt(collection);
        int isappraised = Integer.parseInt(appraised);
        double clickrate1 = Double.parseDouble(clickrate);
        double grade1 = Double.parseDouble(grade);
        double studytime1 = Double.parseDouble(studytime);

        // 0 means the course is not favourited, so the button offers 收藏 and type 0 goes with the
        // next request.
        if (iscollection == 0) {
            Collection.setText("收藏");
            type = 0;
        } else {
            Collection.setText("取消收藏");
            type = 1;
        }

        bottom_lin.setVisibility(View.VISIBLE);
        // A rated course shows 已评价 and the button is disabled, so onClick never reopens the popup.
        if (isappraised == 0) {
            Isappraised_tv.setText("评价");
            Isappraised_tv.setFocusable(true);
            Isappraised_tv.setEnabled(true);
        } else {
            Isappraised_tv.setText("已评价");
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);
        }

        //IsEnableComment 1 启用 0是禁用
        if(courseInfo.getIfenablecomment() == 0){
            Isappraised_tv.setText("评价");
            Isappraised_tv.setBackgroundColor(Color.parseColor("#a8a8a8"));
            Isappraised_tv.setFocusable(false);
            Isappraised_tv.setEnabled(false);

        }
        //点击量
        try {
            // The click count is cast to int, so 12.7 shows as 12. The grade and study count below
            // are printed as doubles, so 4 shows as 4.0.
            clickrate_tv.setText((int) clickrate1 + "");
        }catch (Exception e){}

        //分数
        grade_tv.setText(grade1 + "");
        //学习人次
        studytime_tv.setText(studytime1 + "");

        // Decides whether the listen/watch switch is visible, from the course's two source urls.
        setVid(courseInfo);

        if (mFrgGSYTabDetail != null) {
            // The tab fragment gets the same course and the audio flag, ahead of the courseware
            // parsing below.
            mFrgGSYTabDetail.getPlayListData(courseInfo, isAudioPlay);
        }

        //解析课件列表
        String json = courseInfo.getSuitejson();
        // The list is reset before parsing, so an empty suitejson leaves it empty and
        // setCollection then sends the current lesson alone.
        mLesson_list = new ArrayList<>();
        try {
            // Returning here leaves mLesson_list empty but not null.
            if (StringUtils.isEmpty(json)) {
                return;
            }
            JSONArray arr_json = new JSONArray(json);
            for (int i = 0, len = arr_json.length(); i < len; i++) {
                ChoiceLesson info = new ChoiceLesson();
                // A missing key makes getString or getInt throw JSONException, which ends the loop
                // and keeps the entries added before it.
                JSONObject obj_json = arr_json.optJSONObject(i);
                info.setCoursewareid(obj_json.getString("coursewareid"));
                info.setCoursewarename(obj_json.getString("coursewarename"));
                info.setRealduration(obj_json.getInt("realduration"));
                info.setSuitesort(obj_json.getString("suitesort"));
                info.setShortname(obj_json.getString("shortname"));
                mLesson_list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音视频
     */
    private void setVid(CourseInfo info) {
        mVideoUrl = info.getTeachervideo();
        mAudioUrl = info.getAudio_url();

        // The switch shows only when both urls are non-empty; every other combination hides it.
        if (!StringUtils.isEmpty(mVideoUrl) && !StringUtils.isEmpty(mAudioUrl)) {
            listener_lin.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(mVideoUrl)) {
            listener_lin.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(mAudioUrl)) {
            listener_lin.setVisibility(View.GONE);
        } else {
            listener_lin.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Collection:
                setCollection();
                break;
            case R.id.Isappraised_tv:
                // Acts only while the label reads 评价; other labels leave the click with no effect.
                if ("评价".equals(Isappraised_tv.getText().toString())) {
                    // The popup is created with the course_id current at that moment; loading
                    // another course drops it, so each course is rated under its own id.
                    if(commentPop == null){
                        commentPop = new CommentPop(getActivity(), course_id);
                        commentPop.setOnCommitListener(FrgGSYPlayDetail.this);
                        commentPop.setActivity(getActivity());
                        commentPop.showPop(view);
                    }else{
                        // Reuses the popup made for the same course_id.
                        commentPop.showPop(view);
                    }
                }
                break;
            case R.id.listener_lin:
                // The label names the mode a tap switches to. On 听课 it moves to audio (type 1) and
                // relabels to 看课; otherwise it moves back to video (type 0).
                if ("听课".equals(playing_tv.getText().toString())) {
                    playing_tv.setText("看课");
                    mOnVideoVoiceListener.updateVid(1, mAudioUrl);
                    Switching.setImageResource(R.mipmap.look_video);
                } else {
                    playing_tv.setText("听课");
                    mOnVideoVoiceListener.updateVid(0, mVideoUrl);
                    Switching.setImageResource(R.mipmap.headset_iv);
                }
                break;
            default:

                break;
        }
    }

    /**
     * 添加收藏
     */

    public void setCollection() {

        // One entry per parsed courseware with the current student id; without coursewares, one
        // entry for the current lesson.
        List<AddDeleteColl> adddeletelist = new ArrayList<>();
        if (mLesson_list != null && mLesson_list.size() > 0) {
            for (int i = 0; i < mLesson_list.size(); i++) {
                AddDeleteColl info = new AddDeleteColl();
                // Every entry carries the student id of the logged-in user from the session.
                info.setStudentid(UserSession.getInstance().getUser().getStudentId());
                info.setCoursewareid(mLesson_list.get(i).getCoursewareid());
                adddeletelist.add(info);
            }
        } else {
            AddDeleteColl info = new AddDeleteColl();
            info.setStudentid(UserSession.getInstance().getUser().getStudentId());
            // The course id stands in as the courseware id when there are no coursewares.
            info.setCoursewareid(course_id);
            adddeletelist.add(info);
        }
        // type is read again inside the callback to decide which way to flip the button.
        HttpServiceManagerLesson.addCollection(adddeletelist, type, new HttpCallback<CollectionInfo>() {
            @Override
            public void success(CollectionInfo respObj) {
                // The response can arrive after the fragment is gone; returning then leaves its
                // views alone.
                if (isDestroyed()) {
                    return;
                }
                if(respObj != null && respObj.isCode()){
                    // The state flips only when the result is true, but the server's message is
                    // toasted whenever code is true.
                    if(respObj.getData().isResult()){
                        if (type == 0) {
                            Collection.setText("取消收藏");
                            type = 1;
                        } else {
                            Collection.setText("收藏");
                            type = 0;
                        }
                    }
                    ToastMng.getInstance().showToast(respObj.getData().getMessage());
                }
            }

            @Override
            public void fail(HttpError error) {
                // Same guard as in success; the failure toast appears only while the fragment is
                // alive.
                if (isDestroyed()) {
                    return;
                }
                ToastMng.getInstance().showToast("请求失败");
            }
        });
    }

    @Override
    public void onSuccess() {
        //评价成功设置不可点击
        Isappraised_tv.setText("已评价");
        // Called back by the comment popup after a successful commit; disabling the button keeps
        // onClick from reopening it.
        Isappraised_tv.setFocusable(false);
        Isappraised_tv.setEnabled(false);
    }

    @Override
    public void onFail() {

    }
    /**
     * Implemented by the host to change the player source; type 1 comes with the audio url and
     * type 0 with the video url.
     */
    public interface OnVideoVoiceListener{
        void updateVid(int type, String url);
    }
    public void setOnVideoVoiceListener(OnVideoVoiceListener l) {
        mOnVideoVoiceListener = l;
    }

    /**
     * 下一个视频
     */
    public void setNextVideo(int position) {
        // Does nothing until initView has created the tab fragment.
        if (mFrgGSYTabDetail != null)
            mFrgGSYTabDetail.setNextVideo(position);
    }


}
