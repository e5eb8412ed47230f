// Stand-in for the XUpdate library (not served by any registry here), written from the app's calls.
package com.xuexiang.xupdate.listener.impl;

import android.widget.Toast;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;

public class DefaultUpdateFailureListener {
    /** Shows the error's message in a toast; called on the main thread. */
    public void onFailure(UpdateError error) {
        if (XUpdate.getContext() != null) {
            Toast.makeText(XUpdate.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
