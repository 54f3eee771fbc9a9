/*
 * Wires GraduateSpecialActivity's three view fields. bind finds view_bar, sp_year and fl_content
 * in the source, casts each one to its field type and assigns viewBar, spYear and flContent.
 * unbind sets the same three fields to null.
 */
package com.torronex.chinaphysics.compound.ui.activity.special;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

public class GraduateSpecialActivity$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.special.GraduateSpecialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.sp_year, "field 'spYear'");
    // The cast target is the field's Spinner type, so a different widget under sp_year fails here
    // during binding.
    target.spYear = finder.castView(view, R.id.sp_year, "field 'spYear'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the activity's view fields are null and must not be used.
    target.viewBar = null;
    target.spYear = null;
    target.flContent = null;
  }
}
