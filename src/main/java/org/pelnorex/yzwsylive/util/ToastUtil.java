/*
 * Shows a toast with the given text and duration at the given gravity, with zero x and y offsets.
 * SHORT and LONG are Toast's own duration values.
 */
package org.pelnorex.yzwsylive.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static final int SHORT = Toast.LENGTH_SHORT;
    public static final int LONG = Toast.LENGTH_LONG;

    public static void show(Context context, String msg, int duration, int gravity) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
