/*
 * Shows the teacher and course introduction for the lesson being played, and offers up to three
 * radio buttons for switching between versions of the video listed in the lesson's suitejson. A
 * caller passes a CourseInfo to getTeahcerInfo, which requests the teacher by the current student
 * id and the lesson id. The success callback fills the text views and photo through setData, which
 * then parses suitejson into ChoiceLesson items and hands them to setRadioButton. Checking a
 * button opens a cancelable loading dialog and reports the chosen item to the OnRadioLisrener. The
 * shared AlertHelper is dismissed again in both HTTP callbacks and at the start of setRadioButton.
 */
package com.torronex.chinaphysics.compound.ui.fragment.playDetail;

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
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.course.ChoiceLesson;
import com.torronex.http.entity.course.CourseInfo;
import com.torronex.http.entity.course.TeacherInfo;
import com.torronex.http.project.HttpServiceManagerLesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgPlayIntroduce extends BaseFragment {
    private TextView teacher_tv;
    private TextView introduce_tv;
    private TextView lesson_introduce;
    private TextView description_tv;
    private ImageView image_icon;
    private LinearLayout radio_lin;
    private RadioButton rbt_0;
    private RadioButton rbt_1;
    private RadioButton rbt_2;
    /**
     * Last lesson passed to getTeahcerInfo; setData reads its comment, id and suitejson when the
     * response arrives.
     */
    private CourseInfo lesson;
    private AlertHelper alertHelper;
    /**
     * Cleared the first time a suitejson entry matches the lesson id, so only that first match in
     * this fragment's life replaces the caller's position with the entry's index; later parses
     * keep the position they were given.
     */
    private boolean isFirst = true;

    @Override
    public View initViews() {
        View view = View.inflate(getActivity(), R.layout.frg_paly_introduce, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        teacher_tv = (TextView) view.findViewById(R.id.teacher_tv);
        introduce_tv = (TextView) view.findViewById(R.id.introduce_tv);
        lesson_introduce = (TextView) view.findViewById(R.id.lesson_introduce);
        description_tv = (TextView) view.findViewById(R.id.description_tv);
        image_icon = (ImageView) view.findViewById(R.id.image_icon);
        radio_lin = (LinearLayout) view.findViewById(R.id.radio_lin);
        rbt_0 = (RadioButton) view. findViewById(R.id.rbt_0);
        rbt_1 = (RadioButton) view.findViewById(R.id.rbt_1);
        rbt_2 = (RadioButton) view.findViewById(R.id.rbt_2);
    }


    /**
     * 获取讲师信息
     */
    public void getTeahcerInfo(CourseInfo lesson, final int postion) {
        // The lesson is stored before the request so the callback can read it; a second call
        // before the first response arrives makes that first response render with the newer
        // lesson.
        this.lesson = lesson;
        String sId = UserSession.getInstance().getUser().getStudentId();
        String cId = lesson.getId();
        HttpServiceManagerLesson.getLessonTeacherInfo(sId, cId, new HttpCallback<TeacherInfo>() {
            @Override
            public void success(TeacherInfo teacherInfo) {
                // The response can arrive after the fragment is destroyed; returning here keeps
                // the callback away from its views.
                if (isDestroyed()) return;
                // Closes any loading dialog that showLoading opened when a radio button was
                // checked.
                if (alertHelper != null)
                    alertHelper.dissmiss();
                if (teacherInfo != null) {
                    List<TeacherInfo.DataBean> data = teacherInfo.getData();
                    // An empty or missing teacher list leaves every view unchanged, including the
                    // radio row.
                    if (data != null && data.size() > 0) {
                        setData(data, postion);
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()) return;
                if (alertHelper != null)
                    alertHelper.dissmiss();
                // Only a toast is shown, so the views keep whatever content they had.
                ToastMng.getInstance().showToast("请求失败");
            }
        });
    }

    private void setData(List<TeacherInfo.DataBean> data, int postion) {
        // Only the first teacher in the response is displayed.
        TeacherInfo.DataBean dataBean = data.get(0);
        if (dataBean == null) return;
        String teacherName = dataBean.getName();
        String teacherInfoDecription = dataBean.getComment();
        String teacherInfoIntroduce = dataBean.getDescription();
        String lessonInfoComment = lesson.getComment();
        String jsonStr = lesson.getSuitejson();//视频切换数据
        // Each text is set only when non-empty, so an empty field leaves the previous lesson's
        // text in place.
        if (!StringUtils.isEmpty(teacherName)) {
            teacher_tv.setText(teacherName);
        }
        if (!StringUtils.isEmpty(teacherInfoIntroduce)) {
            introduce_tv.setText(teacherInfoIntroduce);
        }
        if (!StringUtils.isEmpty(lessonInfoComment)) {
            // The four tabs indent the first line of the paragraph.
            lesson_introduce.setText("\t\t\t\t" + lessonInfoComment);
        }
        if (!StringUtils.isEmpty(teacherInfoDecription)) {
            description_tv.setText("\t\t\t\t" + teacherInfoDecription);
        }
        // The photo URL is the application's image base URL with the server file name appended;
        // head_teacher is shown if the load fails.
        String urlPath = MyApplication.getBaseImgUrl() + dataBean.getPhoto_servername();
        Glide.with(getActivity()).load(urlPath).error(R.mipmap.head_teacher).into(image_icon);

        List<ChoiceLesson> lesson_list = new ArrayList<>();
        // Any malformed JSON or missing key drops the whole list, and setRadioButton is not
        // called, so the radio row keeps its previous state. A lesson without suitejson has an
        // empty list, which hides the row.
        try {
            String lessonId = lesson.getId();
            // A null suitejson becomes an empty array instead of an exception.
            JSONArray jsonArray = jsonStr == null ? new JSONArray() : new JSONArray(jsonStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                ChoiceLesson lessonBean = new ChoiceLesson();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String coursewareid = jsonObject.getString("coursewareid");
                lessonBean.setCoursewareid(coursewareid);
                lessonBean.setCoursewarename(jsonObject.getString("coursewarename"));
                lessonBean.setRealduration(jsonObject.getInt("realduration"));
                lessonBean.setSuitesort(jsonObject.getString("suitesort"));
                lessonBean.setShortname(jsonObject.getString("shortname"));
                lesson_list.add(lessonBean);
                // Example: on the first call with postion 0, if the lesson id matches the second
                // entry, postion becomes 1 and rbt_1 is checked. Only the local parameter changes,
                // not the caller's value.
                if (coursewareid.equals(lessonId) && isFirst) {
                    isFirst = false;
                    postion = i;
                }
            }
            setRadioButton(lesson_list, postion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the radio row for zero or one items and shows two or three buttons otherwise, then
     * checks the button at postion. A list longer than three matches no branch, so visibility
     * stays as it was and only the first three items get buttons. A postion outside 0 to 2 checks
     * nothing.
     */
    private void setRadioButton(final List<ChoiceLesson> lesson_list, int postion) {
        if (alertHelper != null)
            alertHelper.dissmiss();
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
        // The previous call's listeners are detached and the button is checked before this call
        // attaches its own, so the initial check does not trigger refreshVideo.
        rbt_0.setOnCheckedChangeListener(null);
        rbt_1.setOnCheckedChangeListener(null);
        rbt_2.setOnCheckedChangeListener(null);
        // Example: a two-item list with postion 1 checks rbt_1, while rbt_2 stays hidden.
        if (postion == 0) {
            rbt_0.setChecked(true);
        } else if (postion == 1) {
            rbt_1.setChecked(true);
        } else if (postion == 2) {
            rbt_2.setChecked(true);
        }

        rbt_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Calls with isCheck false are ignored, so only a button becoming checked triggers
                // a reload.
                if (isCheck) {
                    showLoading();
                    // The loading dialog opened here stays up until a later getTeahcerInfo
                    // callback or setRadioButton call dismisses it.
                    mLisrener.refreshVideo(lesson_list.get(0), 0);
                }
            }
        });
        rbt_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    showLoading();
                    mLisrener.refreshVideo(lesson_list.get(1), 1);
                }
            }
        });
        rbt_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    showLoading();
                    mLisrener.refreshVideo(lesson_list.get(2), 2);
                }
            }
        });
    }

    /**
     * Receives the chosen video version; it has to be set through setOnRadioLisrener before any
     * button is checked.
     */
    private OnRadioLisrener mLisrener;

    public interface OnRadioLisrener {
        void refreshVideo(ChoiceLesson lesson, int postion);
    }

    public void setOnRadioLisrener(OnRadioLisrener lisrener) {
        this.mLisrener = lisrener;
    }

    /**
     * Creates the AlertHelper on first use for the current activity. An open dialog is dismissed
     * before a new cancelable one is shown, so repeated checks leave only one dialog showing.
     */
    public void showLoading() {
        if (alertHelper == null) {
            alertHelper = new AlertHelper(getActivity());
        }
        if (alertHelper.isShowing()) {
            alertHelper.dissmiss();
        }
        alertHelper.showCancelLoading();
    }
}
