/*
 * Horizontal RecyclerView that pages one item at a time, appears endless, and advances itself
 * every four seconds. setAdapter wraps the given adapter in LoopAdapter, which repeats the real
 * items LOOP_TIMES times and maps positions back by modulo, and starts in the middle so both
 * directions have room. Paging is handled by fling, which picks a page from the velocity, and by
 * snapToPage on idle, which measures the drag against mTriggerOffset from the page recorded when
 * dragging began. Both end in smoothScrollToPage. The auto-scroll task is posted only while
 * attached with more than one real item, and is rescheduled after each run and each touch release.
 */
package com.torronex.common_ui.view.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 横向整页翻动、首尾循环、自动轮播的RecyclerView（首页轮播图）。
 * setAdapter传入的适配器被包装成循环适配器；getSelectPosition返回真实的数据下标。
 */
public class LoopRecyclerViewPager extends RecyclerView {

    /** 自动轮播间隔 */
    private static final long AUTO_SCROLL_INTERVAL = 4000;
    /** 循环列表中每份数据重复的次数（足够大，相当于无限循环） */
    private static final int LOOP_TIMES = 10000;

    /**
     * Pages per fling = |velocityX| × this ÷ page width, clamped to 1..3.
     */
    private float mFlingFactor = 0.15f;
    /**
     * Fraction of the page width a drag must exceed for snapToPage to move to the neighbouring
     * page.
     */
    private float mTriggerOffset = 0.25f;

    private LoopAdapter mLoopAdapter;
    /**
     * Looped position centred when dragging began; fling and snapToPage measure from it, then
     * reset it.
     */
    private int mPositionBeforeDrag = NO_POSITION;
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL, so auto-scroll skips its tick while a finger
     * is down.
     */
    private boolean mTouching;
    private boolean mAttached;

    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Repeats scheduleAutoScroll's conditions, so a task that still runs after detach, or
            // after the data shrank below two items, stops without rescheduling.
            if (!mAttached || mLoopAdapter == null || mLoopAdapter.getRealCount() < 2) {
                return;
            }
            // While touched or scrolling, this tick is skipped but the task is still rescheduled
            // below, so the cycle keeps going.
            if (!mTouching && getScrollState() == SCROLL_STATE_IDLE) {
                int current = getCurrentPosition();
                if (current != NO_POSITION) {
                    // Moves to the next looped page; smoothScrollToPage clamps it at the last
                    // position.
                    smoothScrollToPage(current + 1);
                }
            }
            scheduleAutoScroll();
        }
    };

    public LoopRecyclerViewPager(Context context) {
        this(context, null);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopRecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 快速滑动时按速度多翻的页数比例
     */
    public void setFlingFactor(float flingFactor) {
        mFlingFactor = flingFactor;
    }

    /**
     * 拖动超过宽度的这个比例就翻到下一页，否则回弹
     */
    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            mLoopAdapter = null;
            super.setAdapter(null);
            stopAutoScroll();
            return;
        }
        // RecyclerView only ever sees the wrapper, so every position it reports is a looped
        // position.
        mLoopAdapter = new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        int real = mLoopAdapter.getRealCount();
        if (real > 1) {
            // With LOOP_TIMES even, the middle is real × 5000, already a multiple of the real
            // count. For example, 3 items give 30000 positions and a start of 15000, which shows
            // real item 0.
            int middle = mLoopAdapter.getItemCount() / 2;
            scrollToPosition(middle - middle % real);
        } else {
            // With one item or none there is no looping, and the count equals the real count.
            scrollToPosition(0);
        }
        // scheduleAutoScroll itself posts nothing for fewer than two items.
        scheduleAutoScroll();
    }

    /**
     * 当前居中页面对应的真实数据下标（0..n-1），没有数据时返回0
     */
    public int getSelectPosition() {
        if (mLoopAdapter == null || mLoopAdapter.getRealCount() == 0) {
            return 0;
        }
        int position = getCurrentPosition();
        if (position == NO_POSITION) {
            return 0;
        }
        // Example with 3 items: looped position 15005 maps to 15005 % 3 = 2.
        return mLoopAdapter.toRealPosition(position);
    }

    /**
     * 离中心最近的子项在循环列表中的位置
     */
    private int getCurrentPosition() {
        int count = getChildCount();
        if (count == 0) {
            return NO_POSITION;
        }
        // Centre of the content area between the paddings; for example, width 1080 with 40 padding
        // on each side gives 500 + 40 = 540.
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(childCenter - center);
            // A strictly smaller distance keeps the first of two equally close children. Children
            // whose adapter position is not currently known are skipped.
            if (distance < bestDistance) {
                int pos = getChildAdapterPosition(child);
                if (pos != NO_POSITION) {
                    bestDistance = distance;
                    best = pos;
                }
            }
        }
        return best;
    }

    private int getPageWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Falls back to 1 before layout so the fling calculation never divides by zero.
        return width > 0 ? width : 1;
    }

    private void smoothScrollToPage(int position) {
        if (mLoopAdapter == null || mLoopAdapter.getItemCount() == 0) {
            return;
        }
        // Clamps to the looped range, so paging stops at either end of the repeated list.
        position = Math.max(0, Math.min(position, mLoopAdapter.getItemCount() - 1));
        LayoutManager lm = getLayoutManager();
        View target = lm == null ? null : lm.findViewByPosition(position);
        // When the target is laid out, it scrolls by exactly its offset so the page's left edge
        // meets the left padding. Otherwise RecyclerView's smoothScrollToPosition brings it into
        // view.
        if (target != null) {
            int dx = target.getLeft() - getPaddingLeft();
            if (dx != 0) {
                smoothScrollBy(dx, 0);
            }
        } else {
            smoothScrollToPosition(position);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only a horizontal LinearLayoutManager gets paged flinging; anything else, or no adapter,
        // uses the normal fling.
        if (mLoopAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) getLayoutManager()).getOrientation() != LinearLayoutManager.HORIZONTAL) {
            return super.fling(velocityX, velocityY);
        }
        // Measures from the page centred when the drag began, so a short fast swipe counts pages
        // from where the finger started.
        int start = mPositionBeforeDrag != NO_POSITION ? mPositionBeforeDrag : getCurrentPosition();
        if (start == NO_POSITION || velocityX == 0) {
            return super.fling(velocityX, velocityY);
        }
        // Example: velocity 8000, factor 0.15, page 1000px gives 1.2, so 1 page. Velocity 30000
        // gives 4.5, so 4, clamped to 3. A slow fling that computes 0 is raised to 1.
        int pages = (int) (Math.abs(velocityX) * mFlingFactor / getPageWidth());
        pages = Math.max(1, Math.min(pages, 3));
        int target = velocityX > 0 ? start + pages : start - pages;
        // Cleared so that when the scroll settles, snapToPage aligns to the nearest page instead
        // of deciding again from the drag start.
        mPositionBeforeDrag = NO_POSITION;
        smoothScrollToPage(target);
        // Returning true tells RecyclerView the fling was handled, so its own fling does not run.
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            mPositionBeforeDrag = getCurrentPosition();
        } else if (state == SCROLL_STATE_IDLE) {
            // Idle also follows each smoothScrollToPage. The view is then already aligned, and
            // snapToPage returns early, which ends the cycle.
            snapToPage();
            mPositionBeforeDrag = NO_POSITION;
        }
    }

    /**
     * 停下时对齐到整页：拖动超过触发比例翻到相邻页，否则回到原页
     */
    private void snapToPage() {
        int current = getCurrentPosition();
        if (current == NO_POSITION) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        View currentView = lm == null ? null : lm.findViewByPosition(current);
        // Nothing to do when the nearest page's left edge already sits at the left padding.
        if (currentView == null || currentView.getLeft() == getPaddingLeft()) {
            return;
        }
        // Without a recorded start page, for example after a fling or an auto-scroll, it snaps to
        // the page nearest the centre.
        int target = current;
        if (mPositionBeforeDrag != NO_POSITION) {
            View startView = lm.findViewByPosition(mPositionBeforeDrag);
            if (startView != null) {
                // Positive when the start page has moved left, toward the next page. With a 1000px
                // page and trigger 0.25 the threshold is 250: moved 300 goes forward, and moved
                // -100 returns to the start page.
                int moved = getPaddingLeft() - startView.getLeft();
                float trigger = getPageWidth() * mTriggerOffset;
                if (moved > trigger) {
                    target = mPositionBeforeDrag + 1;
                } else if (-moved > trigger) {
                    target = mPositionBeforeDrag - 1;
                } else {
                    target = mPositionBeforeDrag;
                }
            }
        }
        smoothScrollToPage(target);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Tracked here so the view sees the touch before any child or scroll handling consumes it.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // Rescheduling on release restarts the full interval, so the next auto-advance comes
            // four seconds after the finger lifts.
            scheduleAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so scheduleAutoScroll posts nothing while detached.
        mAttached = false;
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private void scheduleAutoScroll() {
        // Removing first keeps at most one pending task, so repeated calls only postpone the next
        // tick.
        removeCallbacks(mAutoScrollTask);
        if (mAttached && mLoopAdapter != null && mLoopAdapter.getRealCount() > 1) {
            postDelayed(mAutoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    private void stopAutoScroll() {
        removeCallbacks(mAutoScrollTask);
    }

    /**
     * 把真实适配器重复LOOP_TIMES次，位置对真实数量取模后交给真实适配器
     */
    private static class LoopAdapter extends Adapter<ViewHolder> {

        /**
         * Raw type so any adapter's holder type is accepted; binds go through unchecked calls.
         */
        private final Adapter mInner;

        LoopAdapter(Adapter inner) {
            mInner = inner;
            // Every inner change is reported as a full data-set change. One inner item appears at
            // many looped positions, and the count jumps between real and real × LOOP_TIMES.
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int getRealCount() {
            return mInner.getItemCount();
        }

        int toRealPosition(int position) {
            int real = getRealCount();
            // The zero check avoids a modulo by zero on an empty inner adapter.
            return real == 0 ? 0 : position % real;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types are taken from the inner adapter by real position, so holders made here
            // match what the inner adapter binds.
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            mInner.onBindViewHolder(holder, toRealPosition(position));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            mInner.onBindViewHolder(holder, toRealPosition(position), payloads);
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(toRealPosition(position));
        }

        @Override
        public int getItemCount() {
            int real = getRealCount();
            // One item gives a single position with no repetition; for example, 5 items give 50000
            // positions.
            return real > 1 ? real * LOOP_TIMES : real;
        }
    }
}
