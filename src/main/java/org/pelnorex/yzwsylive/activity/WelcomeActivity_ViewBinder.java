/*
 * ViewBinder entry point for WelcomeActivity; it only creates the WelcomeActivityUnbinder, which
 * does the view lookups.
 */
package org.pelnorex.yzwsylive.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WelcomeActivity_ViewBinder implements ViewBinder<WelcomeActivity> {
  @Override
  public Unbinder bind(Finder finder, WelcomeActivity target, Object source) {
    return new WelcomeActivityUnbinder<>(target, finder, source);
  }
}
