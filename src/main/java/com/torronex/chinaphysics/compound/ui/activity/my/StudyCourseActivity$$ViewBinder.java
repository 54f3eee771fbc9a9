/*
 * Wires the four views of StudyCourseActivity for ButterKnife. bind looks up each view by resource
 * id in the source and casts it into the matching field of the target. unbind clears the same four
 * fields, so a call to bind must come before any code reads them.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

public class StudyCourseActivity$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.my.StudyCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats a missing id as an error and reports it with the given field
    // description, so the layout must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = (NavigationTopBarNormal) finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.sp_year, "field 'spYear'");
    target.spYear = (Spinner) finder.castView(view, R.id.sp_year, "field 'spYear'");
    view = finder.findRequiredView(source, R.id.ll_year, "field 'llYear'");
    target.llYear = (LinearLayout) finder.castView(view, R.id.ll_year, "field 'llYear'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = (FrameLayout) finder.castView(view, R.id.fl_content, "field 'flContent'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to the views once the binding is released.
    target.viewBar = null;
    target.spYear = null;
    target.llYear = null;
    target.flContent = null;
  }
}
