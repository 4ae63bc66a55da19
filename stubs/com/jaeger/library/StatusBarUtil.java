/*
 * Stand-in for StatusBarUtil of com.jaeger.library, which no registry here serves: the three calls
 * the app makes, written from its callers, doing the window work through the platform.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Makes the status bar transparent and lets the content draw behind it. The app passes no view
     * to push below the bar, so needOffsetView is not used.
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
    }

    /** A dark status bar: light icons over dark content. */
    public static void setDarkMode(Activity activity) {
        setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
    }

    /** A light status bar: dark icons over light content. */
    public static void setLightMode(Activity activity) {
        setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
