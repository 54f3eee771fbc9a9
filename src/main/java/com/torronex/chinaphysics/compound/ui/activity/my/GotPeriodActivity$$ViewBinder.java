/*
 * Looks up the five views of a GotPeriodActivity by id, stores them in its fields, and clears them
 * on unbind; no click handlers are attached.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class GotPeriodActivity$$ViewBinder<T extends GotPeriodActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws when its id is missing from source, naming the field in the
    // message, so a layout change shows up at bind time.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.sp_year, "field 'spYear'");
    target.spYear = finder.castView(view, R.id.sp_year, "field 'spYear'");
    view = finder.findRequiredView(source, R.id.tv_period, "field 'tvPeriod'");
    target.tvPeriod = finder.castView(view, R.id.tv_period, "field 'tvPeriod'");
    view = finder.findRequiredView(source, R.id.ll_year, "field 'llYear'");
    target.llYear = finder.castView(view, R.id.ll_year, "field 'llYear'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields bind assigned, so the views can be released after unbind.
    target.viewBar = null;
    target.spYear = null;
    target.tvPeriod = null;
    target.llYear = null;
    target.flContent = null;
  }
}
