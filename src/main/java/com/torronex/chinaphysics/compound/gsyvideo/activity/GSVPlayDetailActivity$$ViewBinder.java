/*
 * Binds the four views of GSVPlayDetailActivity from its layout and clears them again. Each lookup
 * is required, so a layout that lacks one of these ids fails at bind time rather than leaving a
 * null field.
 */
package com.torronex.chinaphysics.compound.gsyvideo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class GSVPlayDetailActivity$$ViewBinder<T extends com.torronex.chinaphysics.compound.gsyvideo.activity.GSVPlayDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_main_top, "field 'navMainTop'");
    target.navMainTop = finder.castView(view, R.id.nav_main_top, "field 'navMainTop'");
    view = finder.findRequiredView(source, R.id.view_player, "field 'viewPlayer'");
    target.viewPlayer = finder.castView(view, R.id.view_player, "field 'viewPlayer'");
    view = finder.findRequiredView(source, R.id.mp_cover, "field 'mpCover'");
    target.mpCover = finder.castView(view, R.id.mp_cover, "field 'mpCover'");
    view = finder.findRequiredView(source, R.id.fl_tab, "field 'flTab'");
    target.flTab = finder.castView(view, R.id.fl_tab, "field 'flTab'");
  }

  /**
   * Nulls the same four fields that bind set, so the activity keeps no views after it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.navMainTop = null;
    target.viewPlayer = null;
    target.mpCover = null;
    target.flTab = null;
  }
}
