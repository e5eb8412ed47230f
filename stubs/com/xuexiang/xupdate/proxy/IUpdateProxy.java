// Stand-in for the XUpdate library (not served by any registry here), written from the app's calls.
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;

/** What a prompter can do with a found update. */
public interface IUpdateProxy {
    /** The context the check was started from. */
    Context getContext();

    void startDownload(UpdateEntity updateEntity);
}
