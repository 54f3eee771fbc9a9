/*
 * Wires AtyMyKC's top bar, tab strip and pager by resource id for ButterKnife, and unbind clears
 * the same three fields.
 */
package com.torronex.chinaphysics.compound.ui.activity.myselft;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class AtyMyKC$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.myselft.AtyMyKC> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    // No explicit cast is written here; castView's generic return type takes its type from the
    // field it is assigned to.
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.view_tab, "field 'viewTab'");
    target.viewTab = finder.castView(view, R.id.view_tab, "field 'viewTab'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
  }

  @Override
  public void unbind(T target) {
    target.viewBar = null;
    target.viewTab = null;
    target.vpContent = null;
  }
}
