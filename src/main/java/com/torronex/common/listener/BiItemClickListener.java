/*
 * Callback through which a list reports a click on a row.
 */
package com.torronex.common.listener;

import android.view.View;

/**
 * 列表项点击回调：view为null表示整行点击，否则为被点击的子控件（如删除按钮）
 */
public interface BiItemClickListener {
    void itemClick(Object item, View view);
}
