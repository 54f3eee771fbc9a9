package com.torronex.chinaphysics.compound.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.activity.base.BiBaseActivity;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

/**
 * Web page screen (banner links, notices, the exam pages). Extras: "URL", "TITLE",
 * "showTitleBar" (the title bar is shown only then) and "autoBack" (the title-less exam pages:
 * when the page closes itself with window.close(), the screen closes).
 * The back key goes back in the page's history first, then closes the screen.
 */
public class AtyX5WebView extends BiBaseActivity {

    private NavigationTopBarNormal viewBar;
    private WebView viewWeb;
    private boolean autoBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view);
        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");
        boolean showTitleBar = getIntent().getBooleanExtra("showTitleBar", false);
        autoBack = getIntent().getBooleanExtra("autoBack", false);

        viewBar = (NavigationTopBarNormal) findViewById(R.id.view_bar);
        viewBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        viewBar.setTitleName(title == null ? "" : title);
        viewBar.setNavigationTopListener(new NavigationTopBarNormal.NavigationTopNormalListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void rightClick(View rightView) {

            }
        });

        viewWeb = (WebView) findViewById(R.id.view_web);
        WebSettings settings = viewWeb.getSettings();
        // The exam pages are a script app that keeps its state in DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Links stay inside this screen.
        viewWeb.setWebViewClient(new WebViewClient());
        viewWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView webView) {
                if (autoBack) {
                    finish();
                }
            }
        });
        if (url != null) {
            viewWeb.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (viewWeb != null && viewWeb.canGoBack()) {
            viewWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (viewWeb != null) {
            viewWeb.destroy();
        }
        super.onDestroy();
    }
}
