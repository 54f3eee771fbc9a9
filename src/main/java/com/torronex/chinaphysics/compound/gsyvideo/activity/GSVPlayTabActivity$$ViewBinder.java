/*
 * Binds the five view fields of GSVPlayTabActivity to their layout ids and clears them again on
 * unbind.
 */
package com.torronex.chinaphysics.compound.gsyvideo.activity;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class GSVPlayTabActivity$$ViewBinder<T extends GSVPlayTabActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view must exist under its id; findRequiredView reports the quoted field name when it is
   * absent, and castView casts the found view to the field's declared type.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.navMainTop = finder.castView(finder.findRequiredView(source, R.id.nav_main_top, "field 'navMainTop'"), R.id.nav_main_top, "field 'navMainTop'");
    target.viewPlayer = finder.castView(finder.findRequiredView(source, R.id.view_player, "field 'viewPlayer'"), R.id.view_player, "field 'viewPlayer'");
    target.mpCover = finder.castView(finder.findRequiredView(source, R.id.mp_cover, "field 'mpCover'"), R.id.mp_cover, "field 'mpCover'");
    target.viewLayout = finder.castView(finder.findRequiredView(source, R.id.view_layout, "field 'viewLayout'"), R.id.view_layout, "field 'viewLayout'");
    target.flTab = finder.castView(finder.findRequiredView(source, R.id.fl_tab, "field 'flTab'"), R.id.fl_tab, "field 'flTab'");
  }

  /**
   * Sets every bound field back to null so the activity no longer holds its views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.navMainTop = null;
    target.viewPlayer = null;
    target.mpCover = null;
    target.viewLayout = null;
    target.flTab = null;
  }
}
