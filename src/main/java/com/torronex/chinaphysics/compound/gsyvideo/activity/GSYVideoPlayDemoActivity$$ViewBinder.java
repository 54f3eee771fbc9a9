/*
 * Connects the demo activity's three view fields to the views with matching ids in the given
 * source, and clears them again in unbind. Each lookup is required, so a missing id fails with the
 * quoted field name, and each found view is then cast to its field's type.
 */
package com.torronex.chinaphysics.compound.gsyvideo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torronex.chinaphysics.compound.R;

public class GSYVideoPlayDemoActivity$$ViewBinder<T extends com.torronex.chinaphysics.compound.gsyvideo.activity.GSYVideoPlayDemoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding order doesn't matter, because each field is looked up on its own.
    view = finder.findRequiredView(source, R.id.view_top_bar, "field 'viewTopBar'");
    target.viewTopBar = finder.castView(view, R.id.view_top_bar, "field 'viewTopBar'");
    view = finder.findRequiredView(source, R.id.view_player, "field 'viewPlayer'");
    target.viewPlayer = finder.castView(view, R.id.view_player, "field 'viewPlayer'");
    view = finder.findRequiredView(source, R.id.tv_seek_to, "field 'tvSeekTo'");
    target.tvSeekTo = finder.castView(view, R.id.tv_seek_to, "field 'tvSeekTo'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views.
    target.viewTopBar = null;
    target.viewPlayer = null;
    target.tvSeekTo = null;
  }
}
