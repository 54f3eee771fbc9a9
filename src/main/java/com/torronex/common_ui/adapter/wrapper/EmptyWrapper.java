/*
 * Wraps another RecyclerView adapter. When an empty view or layout is set and the inner adapter
 * has no items, it reports one row of type ITEM_TYPE_EMPTY showing that view. Otherwise counts,
 * types, holder creation and binds go to the inner adapter unchanged. isEmpty is recomputed on
 * every call, so the switch follows the inner count without any stored state.
 */
package com.torronex.common_ui.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 包装一个列表适配器：内部没有数据且设置了空布局时显示一行空布局，否则全部交给内部适配器。
 * T 只是调用方的标记类型，不约束被包装的适配器。
 */
public class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A value near the top of the int range, which keeps it apart from small view-type numbers the
     * inner adapter may use.
     */
    public static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mEmptyView;
    private int mEmptyLayoutId;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    private boolean isEmpty() {
        // Both conditions are needed: with no empty view or layout, an empty inner adapter simply
        // yields zero rows.
        return (mEmptyView != null || mEmptyLayoutId != 0) && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            View view;
            // A supplied view wins over a layout id when both are set.
            if (mEmptyView != null) {
                view = mEmptyView;
                // The same View object is reused whenever an empty holder is created. A view can
                // have only one parent, so it is first removed from any earlier one.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(mEmptyLayoutId, parent, false);
            }
            return new EmptyHolder(view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isEmpty()) {
            // The empty row has nothing to bind and must not reach the inner adapter, which has no
            // item at position 0.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isEmpty()) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            return 1;
        }
        return mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The empty holder was not created by the inner adapter, so it is kept out of the inner
        // adapter's attach callback.
        if (holder instanceof EmptyHolder) {
            return;
        }
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    /**
     * Neither setter notifies the list, so a change appears on the next refresh.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
