/*
 * Starts the app's screens from one place. Each static method builds an explicit Intent for one
 * target activity, attaches the values that screen needs as named extras, and launches it. Methods
 * that take a Fragment start the screen through that fragment when it is non-null, so the result
 * returns to the fragment's onActivityResult; otherwise they start it through the activity. Every
 * result-returning launch here uses request code 10000. Two methods build exam page URLs from the
 * kernel's base URL and the current user's ids, then open them through the shared web-view
 * launcher; the class holds no state.
 */
package com.torronex.chinaphysics.compound.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torronex.UserSession;
import com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity;
import com.torronex.chinaphysics.compound.ui.activity.AtyHomePager;
import com.torronex.chinaphysics.compound.ui.activity.AtySpecialDetails;
import com.torronex.chinaphysics.compound.ui.activity.AtyX5WebView;
import com.torronex.chinaphysics.compound.ui.activity.homeMenu.AtyHomeMoreBXZT;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyActivation;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyFindBackPass;
import com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin;
import com.torronex.chinaphysics.compound.ui.activity.mClass.AtyClassInfo;
import com.torronex.chinaphysics.compound.ui.activity.my.ChangeMobileActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.ChangeNameActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.ChangePassActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.GotPeriodActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.PersonalInfoActivity;
import com.torronex.chinaphysics.compound.ui.activity.my.StudyCourseActivity;
import com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMyKC;
import com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMyKS;
import com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMySC;
import com.torronex.chinaphysics.compound.ui.activity.other.AtyNewsTextDetails;
import com.torronex.chinaphysics.compound.ui.activity.search.AtySearchPager;
import com.torronex.chinaphysics.compound.ui.activity.special.AtyHomeSpecial;
import com.torronex.chinaphysics.compound.ui.activity.special.GraduateSpecialActivity;
import com.torronex.chinaphysics.compound.ui.activity.special.MySpecialActivity;
import com.torronex.chinaphysics.compound.ui.activity.welcome.AtyWelcome;
import com.torronex.common.kernel.BiKernel;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.entity.course.CourseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extras are looked up by exact key string, so any key written here has to change together with
 * the screen that reads it.
 */
public class Navigator {

    public static void startAtyLogin(Activity activity) {
        activity.startActivity(new Intent(activity, AtyLogin.class));
    }

    public static void startAtyHome(Activity activity,boolean isvisitor) {
        Intent intent = new Intent(activity, AtyHomePager.class);
        intent.putExtra("isvisitor",isvisitor);
        activity.startActivity(intent);
    }

    /**
     * Always starts from the activity, so the result for request code 10000 goes to that activity
     * even when a fragment made the call; use the Fragment overload to route it to the fragment
     * instead.
     */
    public static void startPlayDetail(Activity activity,CourseInfo courseInfo){
        Intent intent = new Intent(activity, GSVPlayDetailActivity.class);
        intent.putExtra("CourseInfo",courseInfo);
        activity.startActivityForResult(intent, 10000);
    }

    public static void startPlayDetail(Activity activity, Fragment fragment, CourseInfo courseInfo){
        Intent intent = new Intent(activity, GSVPlayDetailActivity.class);
        intent.putExtra("CourseInfo",courseInfo);
        // A null fragment falls back to the activity, so callers without a fragment can pass null.
        if (fragment!=null){
            fragment.startActivityForResult(intent, 10000);
        }else{
            activity.startActivityForResult(intent, 10000);
        }

    }
    public static void startPlayDetailWithType(Activity activity, Fragment fragment, CourseInfo courseInfo, int type){
        Intent intent = new Intent(activity, GSVPlayDetailActivity.class);
        intent.putExtra("CourseInfo",courseInfo);
        // Same launch as the Fragment overload, with the extra int stored under "type".
        intent.putExtra("type",type);
        if (fragment!=null){
            fragment.startActivityForResult(intent, 10000);
        }else{
            activity.startActivityForResult(intent, 10000);
        }

    }

    /**
     * Opens the search screen in "kecheng" mode; note that sort is stored under the key
     * "searchType", and the catalog ids and year are passed through unchanged, null included.
     */
    public static void startNormalKC(Activity activity,Fragment fragment, String keyWords, int sort, String firstCatalogId, String secondCatalogId, String threeCatalogId, String year, String title){
        Intent intent = new Intent(activity, AtySearchPager.class);
        intent.putExtra(AtySearchPager.TYPE,"kecheng");
        intent.putExtra("title",title);
        intent.putExtra("keyword",keyWords);
        intent.putExtra("searchType",sort);
        intent.putExtra("firstCatalogId",firstCatalogId);
        intent.putExtra("secondCatalogId",secondCatalogId);
        intent.putExtra("threeCatalogId",threeCatalogId);
        intent.putExtra("year",year);
        if (fragment!=null){
            fragment.startActivityForResult(intent, 10000);
        }else{
            activity.startActivityForResult(intent, 10000);
        }
    }

    /**
     * Refuses to open a class whose end time has passed and shows a toast instead; otherwise opens
     * the detail screen with the class id and the whole CourseInfo.
     */
    public static void startZTDetail(Activity activity, Fragment fragment, CourseInfo info){
        try {
            // The pattern has no zone, so the end time is read in the device's default time zone;
            // parse stops after the seconds field, so any trailing text such as fractional seconds
            // is ignored.
            SimpleDateFormat format =   new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
            long endTime = format.parse(info.getEndtime()).getTime();
            long currTime = new Date().getTime();
            // Equality counts as ended: when the current millisecond equals the parsed end time,
            // the screen is not opened.
            if (currTime>=endTime){
                ToastMng.toastShow("班级已结束");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, AtySpecialDetails.class);
        intent.putExtra("classid",info.getId());
        intent.putExtra("CourseInfo",info);
        if (fragment!=null){
            fragment.startActivityForResult(intent, 10000);
        }else{
            activity.startActivityForResult(intent, 10000);
        }
    }

    /**
     * Opens the search screen in "zhuanti" mode with only the title, the sort (under "searchType")
     * and the fixed data_type value, with no keyword or catalog extras.
     */
    public static void startNormalZT(Activity activity,Fragment fragment, int sort, String title){
        Intent intent = new Intent(activity, AtySearchPager.class);
        intent.putExtra(AtySearchPager.TYPE,"zhuanti");
        intent.putExtra("title",title);
        intent.putExtra("searchType",sort);
        intent.putExtra("data_type","gd_zt");
        if (fragment!=null){
            fragment.startActivityForResult(intent, 10000);
        }else{
            activity.startActivityForResult(intent, 10000);
        }
    }


    public static void startMyZT(Activity activity){
        activity.startActivity(new Intent(activity, MySpecialActivity.class));
    }

    public static void startGraduateSpecialActivity(Activity activity){
        activity.startActivity(new Intent(activity, GraduateSpecialActivity.class));

    }

    public static void startMyKC(Activity activity){
        activity.startActivity(new Intent(activity, AtyMyKC.class));
    }

    public static void startHomeMoreBXZT(Activity activity, String type, String title){
        Intent intent = new Intent(activity, AtyHomeMoreBXZT.class);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        activity.startActivity(intent);
    }

    public static void startAtyHomeSpecial(Activity activity){
        activity.startActivity(new Intent(activity, AtyHomeSpecial.class));
    }


    public static void startMySC(Activity activity) {
        activity.startActivity(new Intent(activity, AtyMySC.class));
    }

    /**
     * The int id is stored as a String under "classid", and the screen is started with
     * startActivity, so no result comes back to the caller.
     */
    public static void startSpecialDetails(Activity activity,int classid,String dateStr) {
        Intent intent =  new Intent(activity, AtySpecialDetails.class);
        intent.putExtra("classid",String.valueOf(classid));
        activity.startActivity(intent);

    }

    public static void startMyKS(Activity activity) {
        activity.startActivity(new Intent(activity, AtyMyKS.class));
    }

    /**
     * Shared launcher for the web view: the url goes under "URL", the title under "TITLE", and the
     * two flags under "showTitleBar" and "autoBack". It takes a Context, so non-activity callers
     * can use it too.
     */
    public static void startWebActivity(Context context, String url, boolean showTitleBar, boolean autoBack, String title) {

        Intent intent = new Intent(context, AtyX5WebView.class);
        intent.putExtra("showTitleBar",showTitleBar);
        intent.putExtra("TITLE",title);
        intent.putExtra("URL",url);
        intent.putExtra("autoBack",autoBack);
        context.startActivity(intent);
    }

    public static void startTestDetail(Context context, String id){
            // getUser() is dereferenced, so a user must be in the session. For example, id "7",
            // user id 3 and student id 5 give base URL + "html/indexfront.html#/goexam/7/3/5/",
            // with a trailing slash.
            String url = BiKernel.getInstance().getBaseUrl() + "html/indexfront.html#/goexam/" + id + "/" + UserSession.getInstance().getUser().getId() + "/" + UserSession.getInstance().getUser().getStudentId()+ "/";
            // Exam pages hide the title bar and turn autoBack on.
            startWebActivity(context,url,false,true,"考试");

    }

    public static void startAtyActivation(Context context, String account) {
        Intent intent = new Intent(context,AtyActivation.class);
        intent.putExtra("ACCOUNT",account);
        context.startActivity(intent);
    }

    public static void startMyTest(Context context) {
        // Same page prefix with the "myclassexamlist" route and the user and student ids, but no
        // trailing slash and no exam id.
        String url = BiKernel.getInstance().getBaseUrl() + "html/indexfront.html#/myclassexamlist/" + UserSession.getInstance().getUser().getId() + "/" + UserSession.getInstance().getUser().getStudentId();
        Navigator.startWebActivity(context,url,false,true,"考试");
    }

    public static void startTZWeb(Context context, String url, String title){
        // The opposite flags from the exam pages: the title bar is shown and autoBack is off.
        Navigator.startWebActivity(context,url,true,false, title);
    }

    public static void startAtyWelcome(Context context) {
        context.startActivity(new Intent(context, AtyWelcome.class));
    }

    /**
     * The number is passed under "MOBILE" so the password recovery screen receives it.
     */
    public static void startAtyFindBackPass(Context context,String mobile) {
        Intent intent = new Intent(context,AtyFindBackPass.class);
        intent.putExtra("MOBILE", mobile);
        context.startActivity(intent);
    }

    public static void startPersonalInfoActivity(Context context) {
       context.startActivity(new Intent(context, PersonalInfoActivity.class));
    }

    public static void startChangeNameActivity(Context context) {
       context.startActivity(new Intent(context, ChangeNameActivity.class));
    }

    public static void startChangeMobileActivity(Context context) {
        context.startActivity(new Intent(context, ChangeMobileActivity.class));
    }

    public static void startChangePass(Context context) {
        context.startActivity(new Intent(context, ChangePassActivity.class));
    }

    public static void startStudyCourseActivity(Context context) {
        context.startActivity(new Intent(context, StudyCourseActivity.class));
    }

    public static void startGotPeriodActivity(Context context) {
        context.startActivity(new Intent(context, GotPeriodActivity.class));
    }

    public static void startAtyClassInfo(Context context,String id) {
        Intent intent = new Intent(context, AtyClassInfo.class);
        // AtyClassInfo and AtyNewsTextDetails both read their id from the same "ID" key.
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

    public static void startAtyNewsTextDetails(Context context,String id) {
        Intent intent = new Intent(context, AtyNewsTextDetails.class);
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

}
