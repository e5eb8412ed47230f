/*
 * ViewBinder entry point for WebAppActivity; all binding happens in the WebAppActivityUnbinder it
 * returns.
 */
package org.pelnorex.yzwsylive.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebAppActivity_ViewBinder implements ViewBinder<WebAppActivity> {
  @Override
  public Unbinder bind(Finder finder, WebAppActivity target, Object source) {
    return new WebAppActivityUnbinder<>(target, finder, source);
  }
}
