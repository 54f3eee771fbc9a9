/*
 * Wires AtyMyKS's top bar, RecyclerView and BGARefreshLayout by resource id for ButterKnife.
 * unbind then clears the same three fields on the target.
 */
package com.torronex.chinaphysics.compound.ui.activity.myselft;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class AtyMyKS$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMyKS> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.rv_content, "field 'rvContent'");
    target.rvContent = finder.castView(view, R.id.rv_content, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.view_refresh, "field 'viewRefresh'");
    target.viewRefresh = finder.castView(view, R.id.view_refresh, "field 'viewRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.viewBar = null;
    target.rvContent = null;
    target.viewRefresh = null;
  }
}
