/*
 * Base for the app's screens. Each activity pushes itself onto ActivityStack in onCreate and is
 * removed in onDestroy. It also offers one reusable progress dialog and vertically centred toasts.
 * The activity field is set in onCreate, so the toast helpers pass a null context if called
 * earlier.
 */
package org.pelnorex.yzwsylive.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import org.pelnorex.yzwsylive.activity2.ActivityStack;
import org.pelnorex.yzwsylive.util.ToastUtil;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    protected Activity activity;

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so the next showProgressDialog builds a fresh dialog for the current window.
        progressDialog = null;
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setTitle(null);
        progressDialog.setMessage(message);
        // Not cancelable, so only dismissProgressDialog, directly or through onDestroy, closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showShortToast(String msg) {
        ToastUtil.show(activity, msg,
                ToastUtil.SHORT, Gravity.CENTER_VERTICAL);
    }

    public void showLongToast(String msg) {
        ToastUtil.show(activity, msg,
                ToastUtil.LONG, Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        activity = this;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so a showing dialog does not outlive its
        // activity.
        dismissProgressDialog();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
