/*
 * Binds the twelve views of a PersonalInfoActivity to its fields and sends taps on five row
 * layouts to one onViewClicked(View). The tapped view is passed along so the target can branch on
 * its id. unbind clears all twelve fields.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torronex.chinaphysics.compound.R;

public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Any id missing from the inflated layout makes findRequiredView throw, with the field named
    // in the message.
    view = finder.findRequiredView(source, R.id.iv_my_icon, "field 'ivMyIcon'");
    target.ivMyIcon = finder.castView(view, R.id.iv_my_icon, "field 'ivMyIcon'");
    // The message names both the field and the method because this view also gets a click handler.
    view = finder.findRequiredView(source, R.id.ll_icon_user, "field 'llIconUser' and method 'onViewClicked'");
    target.llIconUser = finder.castView(view, R.id.ll_icon_user, "field 'llIconUser'");
    // The listener attaches to the view looked up just above, here ll_icon_user; the same local is
    // reused for every lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped row; the target switches on its id.
        target.onViewClicked(p0);
      }
    });
    // llPersonalIcon is only stored; unlike llIconUser, it gets no click listener.
    view = finder.findRequiredView(source, R.id.ll_personal_icon, "field 'llPersonalIcon'");
    target.llPersonalIcon = finder.castView(view, R.id.ll_personal_icon, "field 'llPersonalIcon'");
    view = finder.findRequiredView(source, R.id.tv_personal_name, "field 'tvPersonalName'");
    target.tvPersonalName = finder.castView(view, R.id.tv_personal_name, "field 'tvPersonalName'");
    // Each setOnClickListener applies to the view found immediately before it, so a lookup must
    // not be moved away from its listener.
    view = finder.findRequiredView(source, R.id.ll_personal_name, "field 'llPersonalName' and method 'onViewClicked'");
    target.llPersonalName = finder.castView(view, R.id.ll_personal_name, "field 'llPersonalName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_personal_unit, "field 'tvPersonalUnit'");
    target.tvPersonalUnit = finder.castView(view, R.id.tv_personal_unit, "field 'tvPersonalUnit'");
    view = finder.findRequiredView(source, R.id.ll_personal_unit, "field 'llPersonalUnit' and method 'onViewClicked'");
    target.llPersonalUnit = finder.castView(view, R.id.ll_personal_unit, "field 'llPersonalUnit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_personal_loginname, "field 'tvPersonalLoginname'");
    target.tvPersonalLoginname = finder.castView(view, R.id.tv_personal_loginname, "field 'tvPersonalLoginname'");
    view = finder.findRequiredView(source, R.id.ll_personal_loginname, "field 'llPersonalLoginname' and method 'onViewClicked'");
    target.llPersonalLoginname = finder.castView(view, R.id.ll_personal_loginname, "field 'llPersonalLoginname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_personal_mobile, "field 'tvPersonalMobile'");
    target.tvPersonalMobile = finder.castView(view, R.id.tv_personal_mobile, "field 'tvPersonalMobile'");
    view = finder.findRequiredView(source, R.id.ll_personal_mobile, "field 'llPersonalMobile' and method 'onViewClicked'");
    target.llPersonalMobile = finder.castView(view, R.id.ll_personal_mobile, "field 'llPersonalMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewBar is bound last; each lookup stands alone, so the order of these blocks does not
    // change the result.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
  }

  @Override
  public void unbind(T target) {
    // Clears all twelve fields but leaves the click listeners attached to the views.
    target.ivMyIcon = null;
    target.llIconUser = null;
    target.llPersonalIcon = null;
    target.tvPersonalName = null;
    target.llPersonalName = null;
    target.tvPersonalUnit = null;
    target.llPersonalUnit = null;
    target.tvPersonalLoginname = null;
    target.llPersonalLoginname = null;
    target.tvPersonalMobile = null;
    target.llPersonalMobile = null;
    target.viewBar = null;
  }
}
