/*
 * Inflates the bar's layout into itself and keeps its three text views. Taps are forwarded to the
 * single listener given to setNavigationTopListener, and the right text appears only after
 * setRightText is called.
 */
package com.torronex.chinaphysics.compound.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronex.chinaphysics.compound.R;

/**
 * 页面顶部导航栏：左侧返回、中间标题、右侧文字按钮（默认隐藏）。
 * 没有设置监听时，点击返回关闭所在的Activity。
 */
public class NavigationTopBarNormal extends RelativeLayout {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvRight;
    private NavigationTopNormalListener listener;

    public NavigationTopBarNormal(Context context) {
        this(context, null);
    }

    /**
     * Every constructor chains to the three-argument one, so init runs exactly once for each
     * instance.
     */
    public NavigationTopBarNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTopBarNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_top_bar, this, true);
        // The default color applies only when no background was set, for example in XML, so a
        // layout's own background wins.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.ui_nav_bg));
        }
        tvBack = (TextView) findViewById(R.id.tv_nav_back);
        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvRight = (TextView) findViewById(R.id.tv_nav_right);

        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.backClick();
                } else {
                    // The view's context may be a wrapper around the activity, so findActivity
                    // unwraps it before finishing.
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the right text are ignored while no listener is set.
                if (listener != null) {
                    listener.rightClick(v);
                }
            }
        });
    }

    public void setTitleName(String title) {
        tvTitle.setText(title == null ? "" : title);
    }

    /**
     * 设置并显示右侧文字按钮（如“保存”）
     */
    public void setRightText(String text) {
        tvRight.setText(text == null ? "" : text);
        tvRight.setVisibility(VISIBLE);
    }

    public void setNavigationTopListener(NavigationTopNormalListener listener) {
        // Replaces any earlier listener. Passing null brings back the default back behaviour.
        this.listener = listener;
    }

    /**
     * Walks down the chain of base contexts until it finds an Activity. It returns null when the
     * chain ends first, for example at a context that is not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 导航栏点击监听
     */
    public interface NavigationTopNormalListener {
        void backClick();

        void rightClick(View rightView);
    }
}
