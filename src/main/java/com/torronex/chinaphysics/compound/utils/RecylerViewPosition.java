/*
 * Smoothly scrolls a RecyclerView to a target item, choosing how to do it from where the item lies
 * relative to the currently attached children.
 */
package com.torronex.chinaphysics.compound.utils;

import android.support.v7.widget.RecyclerView;

public class RecylerViewPosition {

    private static int mToPosition;
    private static boolean mShouldScroll;

    public static void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // For a visible target, scrolling by its top offset brings it to the top edge; for
            // example, first visible 10 and target 13 give child index 3.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // Records the target and sets the flag in static fields shared by every caller.
            mToPosition = position;
            mShouldScroll = true;
        }
    }

}
