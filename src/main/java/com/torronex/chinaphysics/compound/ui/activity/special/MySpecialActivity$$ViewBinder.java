/*
 * Wires MySpecialActivity's fields. bind finds view_bar, view_tab and vp_content in the source and
 * casts them to NavigationTopBarNormal, SlidingTabLayout and ViewPager. It then assigns them to
 * viewBar, viewTab and vpContent. unbind sets all three fields to null.
 */
package com.torronex.chinaphysics.compound.ui.activity.special;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;
import com.flyco.tablayout.SlidingTabLayout;

public class MySpecialActivity$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.special.MySpecialActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.view_tab, "field 'viewTab'");
    target.viewTab = finder.castView(view, R.id.view_tab, "field 'viewTab'");
    // If the view under vp_content is not a ViewPager, castView fails here during binding and not
    // at a later use.
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
  }

  @Override
  public void unbind(T target) {
    target.viewBar = null;
    target.viewTab = null;
    // After unbind the activity's view fields are null and must not be used.
    target.vpContent = null;
  }
}
