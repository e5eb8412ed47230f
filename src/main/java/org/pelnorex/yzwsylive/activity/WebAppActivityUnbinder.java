/*
 * ButterKnife binding for WelcomeActivity's sibling screen. The constructor looks up the required
 * web view and assigns it to WebAppActivity's field. unbind clears that field and the target, so a
 * second unbind throws IllegalStateException.
 */
package org.pelnorex.yzwsylive.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.pelnorex.yzwsylive.R;
import org.pelnorex.yzwsylive.view.VideoEnabledWebView;

public class WebAppActivityUnbinder<T extends WebAppActivity> implements Unbinder {
  protected T target;

  public WebAppActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", VideoEnabledWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
