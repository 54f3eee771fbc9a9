/*
 * Binds the login screen's nine views into AtyLogin fields by id and routes clicks on the login
 * button and the activation text to onViewClicked; unbind nulls every field it set.
 */
package com.torronex.chinaphysics.compound.ui.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torronex.chinaphysics.compound.R;

public class AtyLogin$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.login.AtyLogin> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.iv_icon_big, "field 'ivIconBig'");
    target.ivIconBig = finder.castView(view, R.id.iv_icon_big, "field 'ivIconBig'");
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.ll_account, "field 'llAccount'");
    target.llAccount = finder.castView(view, R.id.ll_account, "field 'llAccount'");
    view = finder.findRequiredView(source, R.id.et_pass, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.et_pass, "field 'etPass'");
    view = finder.findRequiredView(source, R.id.ll_pass, "field 'llPass'");
    target.llPass = finder.castView(view, R.id.ll_pass, "field 'llPass'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // The debouncing listener filters rapid repeat clicks before they reach onViewClicked, which
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvFindPass gets no listener here; AtyLogin sets its own click handler in onCreate after
    // binding.
    view = finder.findRequiredView(source, R.id.tv_find_pass, "field 'tvFindPass'");
    target.tvFindPass = finder.castView(view, R.id.tv_find_pass, "field 'tvFindPass'");
    view = finder.findRequiredView(source, R.id.tv_active, "field 'tvActive' and method 'onViewClicked'");
    target.tvActive = finder.castView(view, R.id.tv_active, "field 'tvActive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.viewBar = null;
    target.ivIconBig = null;
    target.etAccount = null;
    target.llAccount = null;
    target.etPass = null;
    target.llPass = null;
    target.btnLogin = null;
    target.tvFindPass = null;
    target.tvActive = null;
  }
}
