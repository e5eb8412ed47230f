/*
 * Swaps the page's fullscreen view into videoLayout while nonVideoLayout is hidden, and swaps back
 * when the page asks. videoView and videoCallback hold the one active video from onShowCustomView
 * until onHideCustomView. A null videoView means no video is shown, so a hide without a show does
 * nothing. The listener hears about each switch only after the views have changed, and loadingView
 * is handed to WebView while the video loads.
 */
package org.pelnorex.yzwsylive.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's fullscreen video in videoLayout in place of nonVideoLayout, and reports the
 * switch to a FullscreenListener.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private FullscreenListener fullscreenListener;
    private View videoView;
    private CustomViewCallback videoCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                                       VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one video at a time; a second request is refused.
        if (videoView != null) {
            // The refused view's callback is answered at once so the page drops its fullscreen
            // request.
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps nonVideoLayout laid out while it is hidden.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        notifyFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // Cleared before the page is told, so this client already counts as idle when the callback
        // runs.
        videoView = null;
        // Tell the page the fullscreen view is gone.
        videoCallback.onCustomViewHidden();
        notifyFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    private void notifyFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(fullscreen);
        }
    }
}
