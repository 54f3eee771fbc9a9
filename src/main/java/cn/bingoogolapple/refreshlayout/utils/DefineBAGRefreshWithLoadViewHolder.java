/*
 * Extends the library's normal refresh view holder so the pull-down header can be switched off
 * while the load-more footer stays changeable. Every header hook (the header view, scale handling
 * and the idle, pull-down, release, refreshing and end-refresh state changes) forwards to the
 * superclass only when refresh was enabled at construction. With refresh off, none of these calls
 * reach the superclass. The footer helpers act on the footer text and spinner views held by the
 * superclass, and skip any of those views that is still null.
 */
package cn.bingoogolapple.refreshlayout.utils;

import android.content.Context;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * 项目自定义的刷新样式：下拉刷新头沿用库里的普通样式，可关闭下拉刷新；
 * 上拉加载的底部文字和菊花可以随时修改（“加载更多” / “没有更多数据”）。
 */
public class DefineBAGRefreshWithLoadViewHolder extends BGANormalRefreshViewHolder {

    /**
     * Fixed at construction and checked by every header override below, so refresh can't be turned
     * on or off later.
     */
    private final boolean mIsRefreshEnabled;

    /**
     * @param isLoadingMoreEnabled 是否有上拉加载更多
     * @param isRefreshEnabled     是否有下拉刷新
     */
    public DefineBAGRefreshWithLoadViewHolder(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        super(context, isLoadingMoreEnabled);
        mIsRefreshEnabled = isRefreshEnabled;
    }

    @Override
    public View getRefreshHeaderView() {
        // With refresh disabled the superclass header method is never called, so callers get null
        // instead of a header view.
        if (!mIsRefreshEnabled) {
            return null;
        }
        return super.getRefreshHeaderView();
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        if (mIsRefreshEnabled) {
            super.handleScale(scale, moveYDistance);
        }
    }

    @Override
    public void changeToIdle() {
        if (mIsRefreshEnabled) {
            super.changeToIdle();
        }
    }

    @Override
    public void changeToPullDown() {
        if (mIsRefreshEnabled) {
            super.changeToPullDown();
        }
    }

    @Override
    public void changeToReleaseRefresh() {
        if (mIsRefreshEnabled) {
            super.changeToReleaseRefresh();
        }
    }

    @Override
    public void changeToRefreshing() {
        if (mIsRefreshEnabled) {
            super.changeToRefreshing();
        }
    }

    @Override
    public void onEndRefreshing() {
        if (mIsRefreshEnabled) {
            super.onEndRefreshing();
        }
    }

    /**
     * 立即修改底部加载更多的文字，之后再显示底部时也用这段文字
     */
    public void updateLoadingMoreText(String text) {
        // Stores the text through the superclass so a footer shown later uses it. It also writes
        // the text straight into the existing footer view, so the change shows at once.
        setLoadingMoreText(text);
        if (mFooterStatusTv != null) {
            mFooterStatusTv.setText(text);
        }
    }

    /**
     * 显示底部的加载菊花
     */
    public void showLoadingMoreImg() {
        // A null footer image view is skipped. Showing the spinner later needs a new call once the
        // footer exists.
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部的加载菊花
     */
    public void hideLoadingMoreImg() {
        if (mFooterChrysanthemumIv != null) {
            mFooterChrysanthemumIv.setVisibility(View.GONE);
        }
    }
}
