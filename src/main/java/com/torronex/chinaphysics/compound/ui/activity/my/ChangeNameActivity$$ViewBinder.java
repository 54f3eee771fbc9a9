/*
 * Binds the name-edit screen's top bar and name input onto the target and nulls both fields on
 * unbind. A missing id stops binding with an error naming the field.
 */
package com.torronex.chinaphysics.compound.ui.activity.my;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class ChangeNameActivity$$ViewBinder<T extends ChangeNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
  }

  @Override public void unbind(T target) {
    target.viewBar = null;
    target.etName = null;
  }
}
