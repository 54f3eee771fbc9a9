/*
 * Describes one row type of a multi-type list: its layout, whether an item at a position uses it,
 * and how to bind it.
 */
package com.torronex.common_ui.adapter.base;

/**
 * 多类型列表中的一种行：布局、匹配条件、绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
