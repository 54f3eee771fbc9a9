/*
 * Shows the signed-in user's profile page: study statistics fetched from the server, the user's
 * name, and rows that open related screens or log out. initViews binds the views and click
 * listeners, then calls refresh, whose success callback passes the first returned record to
 * updateData. onResume reloads the user from UserSession each time and writes the name. Logging
 * out goes through a confirm dialog, then clears the session, opens login and finishes the host
 * activity.
 */
package com.torronex.chinaphysics.compound.ui.fragment.home;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.config.Navigator;
import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common_ui.utils.AlertHelper;
import com.torronex.db.user.User;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.selfStudy.SelfStudyGet;
import com.torronex.http.entity.selfStudy.SelfStudyInfo;
import com.torronex.http.project.HttpServiceSelf;

public class FrgMySelf extends BaseFragment implements View.OnClickListener {
    private View mContent;
    private TextView tvMyName;
    private TextView tvLogout;
    private TextView tvYhxs;
    private TextView tvByzt;
    private TextView tvYhkc;
    private User user;
    private ImageView ivMyIcon;
    private TextView tvMyZt;
    private TextView tvMyKc;
    private TextView tvMySc;
    private TextView tvMyKs;

    @Override
    public View initViews() {
        mContent = View.inflate(getActivity(), R.layout.frg_myself, null);
        initView();
        refresh();
        return mContent;
    }

    /**
     * Reads the student id again on each call, so it follows the current session user. Failures,
     * unsuccessful responses and empty data leave the earlier text on screen.
     */
    public void refresh() {
        String studentId = StringUtils.isEmpty(UserSession.getInstance().getUser().getStudentId()) ? "" : UserSession.getInstance().getUser().getStudentId();
        HttpServiceSelf.getMySelfStudy(studentId, new HttpCallback<SelfStudyGet>() {
            @Override
            public void success(SelfStudyGet result) {
                if (isDestroyed()){
                    return;
                }
                if (result != null && result.isCode()){
                    if (result.getData() != null && result.getData().size() > 0){
                        // Only the first record of the returned list is shown.
                        updateData(result.getData().get(0));
                    }
                }
            }

            @Override
            public void fail(HttpError error) {
                if (isDestroyed()){
                    return;
                }
            }
        });
    }

    /**
     * The three totals appear as plain numbers; allscore is a double, so a score of 12 shows as
     * "12.0".
     */
    private void updateData(SelfStudyInfo info){
        double allscore = info.getAllscore();
        int certificatecount = info.getCertificatecount();
        int finishedcount = info.getFinishedcount();
        String myclasscount = "" + info.getMyclasscount();
        String mystudycoursecount = "" + info.getMystudycoursecount();
        String mycollectioncount = "" + info.getMycollectioncount();
        String myexamcount = "" + info.getMyexamcount();
        tvYhxs.setText("" + allscore);
        tvByzt.setText("" + certificatecount);
        tvYhkc.setText("" + finishedcount);

        // Each of the four count lines puts the count between fixed words, and the count is then
        // coloured red.
        String zt = "学习" + myclasscount + "个专题班";
        String yhkc = "学习" + mystudycoursecount + "门课程";
        String sc = "共有" + mycollectioncount + "个收藏";
        String ks = "有" + myexamcount + "门考试";
        SpannableString styledText = new SpannableString(zt);
        // The span starts where the first match of the count text is found. For a count of 3, zt
        // is "学习3个专题班", the match is at index 2 and the red span covers 2 to 3. The words around
        // the count contain no digits, so the first match is always the count itself.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), zt.indexOf(myclasscount), zt.indexOf(myclasscount) + myclasscount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString styledText2 = new SpannableString(yhkc);
        styledText2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), yhkc.indexOf(mystudycoursecount), yhkc.indexOf(mystudycoursecount) + mystudycoursecount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString styledText3 = new SpannableString(sc);
        styledText3.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), sc.indexOf(mycollectioncount), sc.indexOf(mycollectioncount) + mycollectioncount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString styledText4 = new SpannableString(ks);
        styledText4.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), ks.indexOf(myexamcount), ks.indexOf(myexamcount) + myexamcount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMyZt.setText(styledText);
        tvMyKc.setText(styledText2);
        tvMySc.setText(styledText3);
        tvMyKs.setText(styledText4);
    }

    /**
     * Needs user to be set, which happens in onResume. An empty name shows as blank text.
     */
    private void initUserData(){
        String name = "";
        if (!StringUtils.isEmpty(user.getName())){
            name = user.getName();
        }
        tvMyName.setText(name);
        String photoIcon = "";
        if (!StringUtils.isEmpty(user.getPhotothumbpath())){
            photoIcon = user.getPhotothumbpath();
        }
        if (!StringUtils.isEmpty(user.getPhotothumbpath())){
            photoIcon = user.getPhotothumbpath();
        }
    }

    /**
     * The icon row, the three total rows and the four count rows all use this fragment as their
     * click listener, as does the logout text, and onClick switches on the view id.
     */
    private void initView() {
        ivMyIcon = (ImageView) mContent.findViewById(R.id.iv_my_icon);
        tvMyName = (TextView) mContent.findViewById(R.id.tv_my_name);
        tvLogout = (TextView) mContent.findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(this);
        tvYhxs = (TextView) mContent.findViewById(R.id.tv_yhxs);
        tvByzt = (TextView) mContent.findViewById(R.id.tv_byzt);
        tvYhkc = (TextView) mContent.findViewById(R.id.tv_yhkc);
        mContent.findViewById(R.id.ll_period).setOnClickListener(this);
        mContent.findViewById(R.id.ll_graduate_special).setOnClickListener(this);
        mContent.findViewById(R.id.ll_study_course).setOnClickListener(this);
        mContent.findViewById(R.id.ll_icon_user).setOnClickListener(this);
        mContent.findViewById(R.id.ll_pass).setOnClickListener(this);
        tvMyZt = (TextView) mContent.findViewById(R.id.tv_my_zt);
        mContent.findViewById(R.id.ll_zt).setOnClickListener(this);
        tvMyKc = (TextView) mContent.findViewById(R.id.tv_my_kc);
        mContent.findViewById(R.id.ll_kc).setOnClickListener(this);
        tvMySc = (TextView) mContent.findViewById(R.id.tv_my_sc);
        mContent.findViewById(R.id.ll_sc).setOnClickListener(this);
        tvMyKs = (TextView) mContent.findViewById(R.id.tv_my_ks);
        mContent.findViewById(R.id.ll_ks).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_graduate_special:
                Navigator.startGraduateSpecialActivity(getActivity());
                break;
            case R.id.ll_period:
                Navigator.startGotPeriodActivity(getContext());
                break;
            case R.id.ll_study_course:
                Navigator.startStudyCourseActivity(getContext());
                break;
            case R.id.ll_icon_user:
                Navigator.startPersonalInfoActivity(getContext());
                break;
            case R.id.ll_pass:
                Navigator.startChangePass(getContext());
                break;
            case R.id.ll_zt:
                Navigator.startMyZT(getActivity());
                break;
            case R.id.ll_kc:
                Navigator.startMyKC(getActivity());
                break;
            case R.id.ll_ks:
                Navigator.startMyTest(getActivity());
                break;
            case R.id.ll_sc:
                Navigator.startMySC(getActivity());
                break;
            case R.id.tv_logout:
                // Logout only happens after the user confirms; cancel does nothing.
                AlertHelper.confirm("提示", "是否退出当前用户？", "取消", "确定", getActivity(), new AlertHelper.IAlertListener() {
                    @Override
                    public void sure() {
                        logout();
                    }

                    @Override
                    public void cancel() {

                    }
                });

                break;
        }
    }

    /**
     * The session is cleared before the login screen opens, and the host activity is finished so
     * the profile screen is gone.
     */
    private void logout(){
        UserSession.getInstance().clearSession();
        Navigator.startAtyLogin(getActivity());
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on every resume, so changes to the session's user made while this
        // fragment was in the background show when it returns.
        user = UserSession.getInstance().getUser();
        initUserData();
    }
}
