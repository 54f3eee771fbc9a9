package com.torronex.chinaphysics.compound.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.torronex.chinaphysics.compound.MyApplication;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

/**
 * Base of the text screens (AtyNewsTextDetails): a title bar, a title line and an HTML body shown
 * in the X5 web view. The subclass sets the bar title, fills {@link #title} and {@link #content}
 * and then calls {@link #initView()}.
 */
public class AtyTextX5Web extends BiBaseActivity {

    protected NavigationTopBarNormal viewBar;
    protected WebView viewWeb;
    protected TextView tvTitle;
    protected String title;
    protected String content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_x5_web);
        viewBar = (NavigationTopBarNormal) findViewById(R.id.view_bar);
        viewWeb = (WebView) findViewById(R.id.view_web);
        tvTitle = (TextView) findViewById(R.id.tv_text_title);
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View rightView) {

            }
        });
    }

    /**
     * Shows {@link #title} and renders {@link #content} as HTML. Relative image paths in the
     * content resolve against the server (MyApplication.getBaseImgUrl()).
     */
    protected void initView() {
        tvTitle.setText(title == null ? "" : title);
        viewWeb.loadDataWithBaseURL(MyApplication.getBaseImgUrl(), content == null ? "" : content, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        if (viewWeb != null) {
            viewWeb.destroy();
        }
        super.onDestroy();
    }
}
