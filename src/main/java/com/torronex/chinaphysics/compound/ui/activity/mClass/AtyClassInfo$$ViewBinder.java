/*
 * Looks up each view of the class-info screen inside the given source by its resource id, casts it
 * to the type of the matching field and stores it on the target, then clears those same fields on
 * unbind. The target's fields can be read only after bind has run. Unbind nulls every field that
 * bind set.
 */
package com.torronex.chinaphysics.compound.ui.activity.mClass;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class AtyClassInfo$$ViewBinder<T extends AtyClassInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source. A layout missing any of these twelve ids therefore stops binding at that point
    // instead of leaving a field null. castView likewise reports the quoted field if the view's
    // type does not match.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
    target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
    view = finder.findRequiredView(source, R.id.tv_undertake, "field 'tvUndertake'");
    target.tvUndertake = finder.castView(view, R.id.tv_undertake, "field 'tvUndertake'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    view = finder.findRequiredView(source, R.id.tv_require_num, "field 'tvRequireNum'");
    target.tvRequireNum = finder.castView(view, R.id.tv_require_num, "field 'tvRequireNum'");
    view = finder.findRequiredView(source, R.id.tv_require_period, "field 'tvRequirePeriod'");
    target.tvRequirePeriod = finder.castView(view, R.id.tv_require_period, "field 'tvRequirePeriod'");
    view = finder.findRequiredView(source, R.id.tv_select_num, "field 'tvSelectNum'");
    target.tvSelectNum = finder.castView(view, R.id.tv_select_num, "field 'tvSelectNum'");
    view = finder.findRequiredView(source, R.id.tv_select_period, "field 'tvSelectPeriod'");
    target.tvSelectPeriod = finder.castView(view, R.id.tv_select_period, "field 'tvSelectPeriod'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields stops the activity from holding its views after unbind, so any field read
    // after this point returns null.
    target.viewBar = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvCode = null;
    target.tvTime = null;
    target.tvMain = null;
    target.tvUndertake = null;
    target.tvNum = null;
    target.tvRequireNum = null;
    target.tvRequirePeriod = null;
    target.tvSelectNum = null;
    target.tvSelectPeriod = null;
  }
}
