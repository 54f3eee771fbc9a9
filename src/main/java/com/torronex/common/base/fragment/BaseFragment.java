/*
 * Base fragment whose onCreateView gets the view from the subclass's initViews and then calls
 * initData. It records when the view and the fragment are destroyed, so late callbacks can check
 * isDestroyed before touching widgets or the Activity.
 */
package com.torronex.common.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment的基类：子类在initViews中创建并返回自己的界面。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Starts true because no view exists until onCreateView runs.
     */
    private boolean mViewDestroyed = true;
    private boolean mDestroyed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared before initViews and initData run. isDestroyed still reports true until the
        // fragment holds the returned view, because it also checks getView().
        mViewDestroyed = false;
        View view = initViews();
        initData();
        return view;
    }

    /**
     * 创建界面
     */
    public abstract View initViews();

    /**
     * 界面创建后加载数据，子类按需覆盖
     */
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        mViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    /**
     * 界面已销毁或尚未依附到Activity时返回true，此时不能再操作控件或getActivity()
     */
    public boolean isDestroyed() {
        return mDestroyed || mViewDestroyed || getActivity() == null || getView() == null;
    }
}
