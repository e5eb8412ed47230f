/*
 * ButterKnife binding for WelcomeActivity. The constructor finds the three required views (status
 * text, ad container, skip text) and assigns them to the activity's fields. unbind nulls those
 * fields and the target, so calling it a second time throws IllegalStateException.
 */
package org.pelnorex.yzwsylive.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import org.pelnorex.yzwsylive.R;

public class WelcomeActivityUnbinder<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  public WelcomeActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids fails binding at once.
    target.mBottonText = finder.findRequiredViewAsType(source, R.id.bottonText, "field 'mBottonText'", TextView.class);
    target.mAdsFlTwo = finder.findRequiredViewAsType(source, R.id.adsFlTwo, "field 'mAdsFlTwo'", FrameLayout.class);
    target.skipTxt = finder.findRequiredViewAsType(source, R.id.anzhi_skip_view, "field 'skipTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottonText = null;
    target.mAdsFlTwo = null;
    target.skipTxt = null;

    this.target = null;
  }
}
