/*
 * Gives a ViewPager a different height for each page. It stores page heights and writes the
 * selected page's height into its own layout params. Heights are registered with addHeight, and
 * the page-change listener added in the constructor calls resetHeight on every selection.
 */
package com.torronex.chinaphysics.compound.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 每页高度可以不同的ViewPager：addHeight登记某页的高度，resetHeight把自身高度设为该页高度；
 * 切换页面时自动使用新页面登记的高度。
 */
public class CustomViewPager extends ViewPager {

    /**
     * Maps a page position to its height in pixels. Adding the same position again overwrites the
     * earlier height.
     */
    private final Map<Integer, Integer> heights = new HashMap<>();

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a page with a registered height changes the pager's height when selected.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetHeight(position);
            }
        });
    }

    /**
     * 登记第position页的高度（像素）
     */
    public void addHeight(int position, int height) {
        heights.put(position, height);
    }

    /**
     * 把ViewPager的高度设为第position页登记的高度，没有登记时不变
     */
    public void resetHeight(int position) {
        Integer height = heights.get(position);
        if (height == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params, new ones are made that match the parent's width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        // Setting the params again makes the new height take effect on the next layout.
        setLayoutParams(params);
    }
}
