/*
 * Main screen. A full-window web view loads a fixed site, plays HTML5 video full screen through
 * VideoEnabledWebChromeClient, and asks before leaving. onCreate binds the view with ButterKnife,
 * registers on RxBus, sets up the web view and starts an XUpdate check against ApiUrls.versionUrl.
 * Back presses walk the web history first and show the exit dialog only when nothing is left to go
 * back to.
 */
package org.pelnorex.yzwsylive.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.xuexiang.xupdate.XUpdate;

import org.pelnorex.yzwsylive.R;
import org.pelnorex.yzwsylive.request.ApiUrls;
import org.pelnorex.yzwsylive.updata.UpdateJsonParser;
import org.pelnorex.yzwsylive.updata.UpdatePrompter;
import org.pelnorex.yzwsylive.util.DensityUtil;
import org.pelnorex.yzwsylive.view.VideoEnabledWebChromeClient;
import org.pelnorex.yzwsylive.view.VideoEnabledWebView;

public class WebAppActivity extends BaseActivity {
    @BindView(R.id.webView)
    VideoEnabledWebView webView;
    /**
     * Built on the first back press with no history left and reused for later ones.
     */
    private Dialog exitDialog;

    /**
     * Shared by both dialog buttons and told apart by view id. Exit dismisses the dialog and then
     * finishes the activity; cancel only dismisses; other ids are ignored.
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit_button: {
                    exitDialog.dismiss();
                    finish();
                    break;
                }
                case R.id.cancel: {
                    exitDialog.dismiss();
                    break;
                }
            }
        }
    };

    /**
     * Keeps every navigation inside this web view and refuses pages whose certificate fails
     * validation.
     */
    private class SslWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel aborts the load, matching the WebView default, instead of proceeding past the
            // error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading here and returning true keeps link clicks in this view rather than handing
            // them to another app.
            view.loadUrl(url);

            return true;
        }
    }

    private void initWebView() {
        webView.setVisibility(View.VISIBLE);
        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        final ViewGroup videoLayout = findViewById(R.id.videoLayout);
        final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            // Overridden with an empty body, so progress updates have no effect on this screen.
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        webChromeClient.setFullscreenListener(new VideoEnabledWebChromeClient.FullscreenListener() {
            @SuppressLint("NewApi")
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // Entering sets both window flags and dims the system bars to low profile. The
                // else branch clears the same two flags and makes the bars visible again.
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility exists only from API 14, hence the version guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new SslWebViewClient());
        // Fixed start page; every later navigation stays here through SslWebViewClient.
        webView.loadUrl("https://www.webtv.example/");
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.exit_dialog, null, false);
            TextView tvTips = view.findViewById(R.id.tvTips);
            // The prompt is filled with the app name read from resources.
            tvTips.setText(String.format("确定退出%s吗？", getResources().getString(R.string.app_name)));
            View confirmButton = view.findViewById(R.id.exit_button);
            confirmButton.requestFocus();
            View cancelButton = view.findViewById(R.id.cancel);
            confirmButton.setOnClickListener(exitClickListener);
            cancelButton.setOnClickListener(exitClickListener);

            exitDialog = new Dialog(this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(view);
            Window window = exitDialog.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Width is fixed at 270 dp, converted to pixels by DensityUtil; height follows the
            // content.
            attrs.width = DensityUtil.dp2px(this, 270);
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrs);
        }
        exitDialog.show();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WebAppActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webapp);
        ButterKnife.bind(this);
        RxBus.get().register(this);
        initWebView();
        // Runs on each creation of this screen. UpdateJsonParser reads the response,
        // UpdatePrompter shows any prompt, and LiveApp's default parameters go with the request.
        XUpdate.newBuild(this).updateUrl(ApiUrls.versionUrl()).updateParser(new UpdateJsonParser()).updatePrompter(new UpdatePrompter(getSupportFragmentManager())).update();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no RxBus event reaches the activity after the web view below is
        // destroyed.
        RxBus.get().unregister(this);
        // Child views are detached before destroy so the web view holds none when it is torn down.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
