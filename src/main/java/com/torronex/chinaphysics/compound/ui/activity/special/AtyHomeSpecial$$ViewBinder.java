/*
 * Wires AtyHomeSpecial's two view fields. bind looks up view_bar and fl_content in the given
 * source, casts each one and assigns viewBar and flContent. unbind sets both references back to
 * null.
 */
package com.torronex.chinaphysics.compound.ui.activity.special;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;
import com.torronex.chinaphysics.compound.ui.view.NavigationTopBarNormal;

public class AtyHomeSpecial$$ViewBinder<T extends com.torronex.chinaphysics.compound.ui.activity.special.AtyHomeSpecial> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description is the text ButterKnife puts in its error when the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.view_bar, "field 'viewBar'");
    target.viewBar = finder.castView(view, R.id.view_bar, "field 'viewBar'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
  }

  @Override
  public void unbind(T target) {
    // After this call the activity's view fields are null and must not be used.
    target.viewBar = null;
    target.flContent = null;
  }
}
