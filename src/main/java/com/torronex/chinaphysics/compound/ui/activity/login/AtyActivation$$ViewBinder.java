/*
 * Connects an AtyActivation instance to its inflated layout. bind looks up each view by resource
 * id and casts it into the matching field. It also attaches debounced click listeners to the
 * countdown text, the activation button and the image view, and all three forward to the same
 * onViewClicked handler. unbind clears the fields again afterwards.
 */
package com.torronex.chinaphysics.compound.ui.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torronex.chinaphysics.compound.R;

public class AtyActivation$$ViewBinder<T extends AtyActivation> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * This must run after the content view is set, because every lookup is required. A missing view
   * makes the Finder throw, and the quoted field description appears in the exception message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument only labels the field in error messages. The resource id alone decides
    // which view is found.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    // The same view both fills tvTime and receives a click listener, so its description names both
    // uses.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    // Debouncing ignores clicks that follow too closely after an accepted one. A double tap
    // therefore does not start two verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_verification, "field 'etVerification'");
    target.etVerification = finder.castView(view, R.id.et_verification, "field 'etVerification'");
    view = finder.findRequiredView(source, R.id.btn_activation, "field 'btnActivation' and method 'onViewClicked'");
    target.btnActivation = finder.castView(view, R.id.btn_activation, "field 'btnActivation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onViewClicked'");
    target.ivCode = finder.castView(view, R.id.iv_code, "field 'ivCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_pass, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.et_pass, "field 'etPass'");
  }

  /**
   * This only clears the field references. The click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.viewBar = null;
    target.etName = null;
    target.etPhone = null;
    target.tvTime = null;
    target.etVerification = null;
    target.btnActivation = null;
    target.etCode = null;
    target.ivCode = null;
    target.etAccount = null;
    target.etPass = null;
  }
}
