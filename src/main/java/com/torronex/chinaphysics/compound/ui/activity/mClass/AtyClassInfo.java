/*
 * Shows the basic information of one class. onCreate binds the views, reads the class id from the
 * launching intent and starts getData. getData requests the class record and, on a usable reply,
 * keeps its first entry in classInfo and calls setData to fill the screen. Both network callbacks
 * return early once the activity is destroyed; otherwise they close the loading indicator before
 * showing the data or a failure toast. setData needs classInfo to be set, and it is called only
 * from the success path.
 */
package com.torronex.chinaphysics.compound.ui.activity.mClass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.torronex.chinaphysics.compound.utils.ContentUtils;
import com.torronex.common.utils.util.StringUtils;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.special.ClassInfo;
import com.torronex.http.entity.special.ClassInfoGET;
import com.torronex.http.project.HttpServiceManagerSpecial;

import java.text.DecimalFormat;

/**
 * 类名：AtyClassInfo
 * 描述：基本信息
 */

public class AtyClassInfo extends BiBaseActivity {

    @Bind(R.id.view_bar)
    NavigationTopBarNormal viewBar;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_code)
    TextView tvCode;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_main)
    TextView tvMain;
    @Bind(R.id.tv_undertake)
    TextView tvUndertake;
    @Bind(R.id.tv_num)
    TextView tvNum;
    @Bind(R.id.tv_require_num)
    TextView tvRequireNum;
    @Bind(R.id.tv_require_period)
    TextView tvRequirePeriod;
    @Bind(R.id.tv_select_num)
    TextView tvSelectNum;
    @Bind(R.id.tv_select_period)
    TextView tvSelectPeriod;
    private String id;
    private ClassInfo classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);
        ButterKnife.bind(this);

        // The id comes from the "ID" extra. If that extra is missing it is null and is passed to
        // the request unchanged.
        id = getIntent().getStringExtra("ID");

        viewBar.setTitleName("基本信息");
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View view) {

            }
        });

        getData();
    }

    private void getData() {
        showLoading();
        HttpServiceManagerSpecial.getClassInfo(id, new HttpCallback<ClassInfoGET>() {
            @Override
            public void success(ClassInfoGET response) {
                // Returning before dismiss keeps the callback from touching views of an activity
                // that has already been torn down.
                if (isActDestroyed()) {
                    return;
                }
                dismiss();
                // A reply is usable only when its code flag is set and the data list holds at
                // least one entry. A null or empty list falls to the failure toast, and entries
                // after the first are ignored.
                if (response.isCode() && response.getData() != null && response.getData().size() != 0) {
                    classInfo = response.getData().get(0);
                    setData();
                } else {
                    ToastMng.toastShow("数据获取失败");
                }
            }

            @Override
            public void fail(HttpError e) {
                if (isActDestroyed()) {
                    return;
                }
                dismiss();
                ToastMng.toastShow("数据获取失败");
            }
        });
    }

    private void setData() {
        String image_servername = classInfo.getImage_servername();
        String iconPath;
        // A non-blank name without "http" is treated as relative and prefixed with the base image
        // URL, so "c/1.png" becomes the base URL followed by "c/1.png". A blank name, or one
        // already containing "http", goes to Glide unchanged, and the default image covers both
        // loading and errors.
        if (!StringUtils.isBlank(image_servername) && !image_servername.contains("http")) {
            iconPath = MyApplication.getBaseImgUrl() + image_servername;
        } else {
            iconPath = image_servername;
        }
        Glide.with(this).load(iconPath).error(R.mipmap.img_default).placeholder(R.mipmap.img_default).into(ivIcon);

        // 名称
        tvName.setText(ContentUtils.getStringContent(classInfo.getName(), "暂无"));
        // 编号
        String code = !StringUtils.isBlank(classInfo.getCode()) ?
                "【" + classInfo.getCode() + "】" : "暂无";
        tvCode.setText(code);
        // 起止时间
        String time;
        String start = ContentUtils.getStringContent(classInfo.getStarttime(), "暂无");
        String end = ContentUtils.getStringContent(classInfo.getEndtime(), "暂无");

        // The range becomes the single placeholder only when both ends are the placeholder. With
        // only one end known, the text reads like "X-暂无".
        if (start.equals("暂无") && end.equals("暂无")) {
            time = "暂无";
        } else {
            time = start + "-" + end;
        }
        tvTime.setText(time);
        // 主办方
        tvMain.setText(ContentUtils.getStringContent(classInfo.getOrganizer(), "暂无"));
        // 承办方
        tvUndertake.setText(ContentUtils.getStringContent(classInfo.getUndertaker(), "暂无"));
        // 学员人数
        tvNum.setText(classInfo.getSignnumber() + "名");
        // 必修要求
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.format(classInfo.getRequiredstudytime());
        tvRequireNum.setText(classInfo.getRequirecount() + "门");
        // Study hours use the "0.0" pattern, so a value of 12 is shown as "12.0学时".
        tvRequirePeriod.setText(decimalFormat.format(classInfo.getRequiredstudytime()) + "学时");
        // 选修要求
        tvSelectNum.setText(classInfo.getElectivecount() + "门");
        tvSelectPeriod.setText(decimalFormat.format(classInfo.getElectivestudytime()) + "学时");


    }
}
