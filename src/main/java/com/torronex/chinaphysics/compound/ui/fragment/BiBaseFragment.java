/*
 * Base fragment that builds its view from a layout id returned by getContentView. onCreateView
 * inflates that layout, runs bindView and then init on the new view, and otherwise falls back to
 * the parent's onCreateView. The fragment also owns one lazily created loading dialog, which
 * showLoading and dismiss share.
 */
package com.torronex.chinaphysics.compound.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torronex.common.base.fragment.BaseFragment;
import com.torronex.common_ui.utils.AlertHelper;

public abstract class BiBaseFragment extends BaseFragment {
    private AlertHelper alertHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int contentView = getContentView();
        // A layout id of 0 means the subclass supplies no layout, so the parent's view creation is
        // used and bindView and init are not called here.
        if (contentView == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // attachToRoot is false; the fragment system attaches the returned view itself.
            View view = inflater.inflate(contentView, container, false);

            // bindView runs before init, so init can use the views that bindView looked up.
            bindView(view);

            init();

            return view;
        }
    }

    public void bindView(View inflate) {

    }

    public void showLoading(boolean isCancelable) {
        if (isDestroyed()) {
            return;
        }
        // An open dialog is closed before the new one is shown, so the requested style replaces
        // the current one.
        if (alertHelper != null && alertHelper.isShowing()) {
            alertHelper.dissmiss();
        }
        // Created once, then reused by later calls and by dismiss.
        if (alertHelper == null) {
            alertHelper = new AlertHelper(getContext());
        }
        if (isCancelable) {
            alertHelper.showCancelLoading();
        } else {
            alertHelper.showLoading();
        }
    }

    public void dismiss() {
        if (alertHelper != null) {
            alertHelper.dissmiss();
        }
    }

    public abstract void init();

    @Override
    public View initViews() {
        return null;
    }

    public abstract int getContentView();
}
