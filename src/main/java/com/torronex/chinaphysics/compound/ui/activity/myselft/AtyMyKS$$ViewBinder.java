package com.torronex.chinaphysics.compound.ui.activity.myselft;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

/**
 * Assigns viewBar, rvContent and viewRefresh of AtyMyKS. findRequiredView throws if an id is
 * missing from the layout.
 */
public class AtyMyKS$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMyKS> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = (NavigationTopBarNormal) finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.rvContent = (RecyclerView) finder.castView(view, R.id.rv_content, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.view_refresh, "field 'viewRefresh'");
    target.viewRefresh = (BGARefreshLayout) finder.castView(view, R.id.view_refresh, "field 'viewRefresh'");
  }

  @Override
  public void unbind(T target) {
    // Unbinding nulls the fields so the activity no longer holds its views.
    target.viewBar = null;
    target.rvContent = null;
    target.viewRefresh = null;
  }
}
