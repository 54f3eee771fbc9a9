/*
 * Shows one text news item in the web page inherited from AtyTextX5Web. onCreate reads the item id
 * from the "ID" extra, names the bar, sets the X5 web view to a zoomable single-column layout,
 * then calls loadData. loadData shows a loading state and asks HttpServiceLoop for the content. On
 * a good result, the first item's title and content fill the inherited title and content fields
 * before initView runs. Otherwise a toast reports the failure.
 */
package com.torronex.chinaphysics.compound.ui.activity.other;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torronex.chinaphysics.compound.ui.activity.AtyTextX5Web;
import com.torronex.common.utils.util.ToastMng;
import com.torronex.http.api.service.HttpCallback;
import com.torronex.http.entity.TextNewsContentGET;
import com.torronex.http.project.HttpServiceLoop;
import com.tencent.smtt.sdk.WebSettings;

/**
 * description: 文字新闻详情
 */
public class AtyNewsTextDetails extends AtyTextX5Web {

    /**
     * Read in onCreate and passed as is to the request; it stays null when the intent has no "ID"
     * extra.
     */
    private String id; // 文案id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        id = getIntent().getStringExtra("ID");

        // 标题
        viewBar.setTitleName("新闻");

        // web设设置
        WebSettings webSettings = viewWeb.getSettings();
        viewWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true); //支持缩放，默认为true
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。
        webSettings.setUseWideViewPort(true); //使用宽视口
        // Starts the page at 50 percent scale; users can still zoom because zoom support and the
        // built-in controls are on.
        viewWeb.setInitialScale(50);

        // 获取数据
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        this.showLoading();

        HttpServiceLoop.getNewsContent(id, new HttpCallback<TextNewsContentGET>() {
            @Override
            public void success(TextNewsContentGET httpResult) {

                // The response can arrive after the screen has closed; returning here keeps it
                // from touching views of a destroyed activity.
                if (isActDestroyed()) return;

                AtyNewsTextDetails.this.dismiss();

                // Only the first element of the data list is used; a false code, a null list or an
                // empty list all end in the failure toast.
                if (httpResult.isCode() && httpResult.getData() != null && httpResult.getData().size() > 0) {

                    title = httpResult.getData().get(0).getTitle();
                    content = httpResult.getData().get(0).getContent();

                    // Runs only after title and content have been assigned from the response.
                    initView();

                } else {

                    ToastMng.toastShow("数据获取失败");
                }
            }

            @Override
            public void fail(HttpError error) {

                if (isActDestroyed()) return;
                AtyNewsTextDetails.this.dismiss();
                // A failed request gives the same toast as an empty or unsuccessful result, so the
                // user sees no difference between the two.
                ToastMng.toastShow("数据获取失败");
            }
        });
    }
}
