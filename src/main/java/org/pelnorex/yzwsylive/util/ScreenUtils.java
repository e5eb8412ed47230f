/*
 * Reads the display size in pixels and sorts a touch point into one of three screen zones.
 * getLayoutType calls getRealScreenSize on API 17 and later, where getRealMetrics exists, and
 * getScreenSize otherwise. Both size readers return the width when x is 1 and the height for any
 * other value. When no window manager is available they fall back to a fixed 1200 by 800.
 */
package org.pelnorex.yzwsylive.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

	/**
     * 本方法得到当前设备的屏幕真实尺寸
     *
	 * @param x 1=width 其余=height
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static float getRealScreenSize(Context context, int x) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			// getRealMetrics reports the full display, including the area taken by system bars.
			windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
			int w = displayMetrics.widthPixels;
			int h = displayMetrics.heightPixels;
			if (x == 1)
				return w;
			else
				return h;
		} else {
			if (x == 1)
				return 1200;
			else
				return 800;
		}
    }

	/**
	* 根据触摸坐标判断所在区域
	* 横坐标在屏幕宽度左侧四分之一内返回1，在右侧四分之一内且纵坐标大于屏幕高度的八分之一返回2，其余返回3
	*/
	public final static int getLayoutType(Context context, float ex, float ey) {
		float width = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getRealScreenSize(context, 1) : getScreenSize(context, 1);
		// With a 1080-pixel width the quarter is 270: ex 100 returns 1, ex 500 returns 3, and ex
		// 900 passes the 810 mark and goes on to the height check.
		float quarterWidth = width / 4;
		if (ex < quarterWidth)
			return 1;
		if (ex > quarterWidth * 3) {
			float height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getRealScreenSize(context, 2) : getScreenSize(context, 2);
			float eighthHeight = height / 8;
			// With a 1920-pixel height the eighth is 240, so ey 500 returns 2 and ey 100 returns
			// 3.
			if (ey > eighthHeight)
				return 2;
			else
				return 3;
		}
		return 3;
	}

    /**
     * 本方法得到当前设备的屏幕参数
     *
	 * @param x 1=width 其余=height
     */
	public static float getScreenSize(Context context, int x) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			// getMetrics gives the area available to the app, which can be smaller than the real
			// display when system bars take space.
			windowManager.getDefaultDisplay().getMetrics(metrics);
			int w = metrics.widthPixels;
			int h = metrics.heightPixels;
			if (x == 1)
				return w;
			else
				return h;
		} else {
			if (x == 1)
				return 1200;
			else
				return 800;
		}
    }
}
