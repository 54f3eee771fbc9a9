/*
 * Wires the views of a ChangePassActivity into its fields, sends taps on btn_login to
 * onViewClicked, and clears those fields again on unbind.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torronex.chinaphysics.compound.R;

public class ChangePassActivity$$ViewBinder<T extends ChangePassActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in source, and its message names the field,
    // so a layout missing any of these five ids fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.et_pass_old, "field 'etPassOld'");
    target.etPassOld = finder.castView(view, R.id.et_pass_old, "field 'etPassOld'");
    view = finder.findRequiredView(source, R.id.et_pass_new, "field 'etPassNew'");
    target.etPassNew = finder.castView(view, R.id.et_pass_new, "field 'etPassNew'");
    view = finder.findRequiredView(source, R.id.et_pass_repeat, "field 'etPassRepeat'");
    target.etPassRepeat = finder.castView(view, R.id.et_pass_repeat, "field 'etPassRepeat'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // DebouncingOnClickListener ignores repeat taps in quick succession before forwarding the
    // click to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls the same five fields that bind assigned; the click listener stays on the button view.
    target.viewBar = null;
    target.etPassOld = null;
    target.etPassNew = null;
    target.etPassRepeat = null;
    target.btnLogin = null;
  }
}
