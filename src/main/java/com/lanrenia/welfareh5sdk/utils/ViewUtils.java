/*
 * Converts between pixels and dip or sp units using a Context's display metrics, and reduces
 * width-to-height ratios. It also reads screen and status bar sizes and keeps a window's
 * navigation and status bars hidden. dip2px and sp2px go through applyDimension, while px2dip and
 * px2sp divide by the same density factors directly. Each pair is therefore the inverse of the
 * other, and no result is rounded to whole pixels.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

public class ViewUtils {
    static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * Unit codes are TypedValue constants, and an unknown unit returns 0. For example, 16 dip at
     * density 2.0 gives 32 px, and sp uses scaledDensity, so it follows the user's font scale.
     */
    public static float applyDimension(int unit, float value, DisplayMetrics displayMetrics) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            case TypedValue.COMPLEX_UNIT_DIP:
                return value * displayMetrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value * displayMetrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                // A point is 1/72 inch, so it is scaled by the horizontal dpi.
                return value * displayMetrics.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return value * displayMetrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                // A millimetre is 1/25.4 inch, also scaled by the horizontal dpi.
                return value * displayMetrics.xdpi * (1.0f / 25.4f);
        }
        return 0;
    }



    public static float dip2px(Context context, float dipValue) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getDisplayMetrics(context));
    }

    public static float px2dip(Context context, float pxValue) {
        return pxValue / getDisplayMetrics(context).density;
    }

    public static float px2sp(Context context, float pxValue) {
        return pxValue / getDisplayMetrics(context).scaledDensity;
    }

    public static float sp2px(Context context, float spValue) {
        return applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getDisplayMetrics(context));
    }

    /**
     * 获取宽和高的比例
     *
     * @param w 宽
     * @param h 高
     * @return 约分后的宽和高
     */
    public static float[] getRatio(float w, float h) {
        // Divides both values by each factor from 2 through 9 for as long as both stay divisible,
        // so only those factors are removed. For example, 1920x1080 loses 2 three times (240x135),
        // then 3 (80x45), then 5, giving 16:9.
        float i;
        for (i = 2; i <= 9; i++) {
            while ((h % i == 0) && (w % i == 0)) {
                h = h / i;
                w = w / i;
            }
        }
        return new float[]{w, h};
    }

    /**
     * 获取屏幕宽度像素
     *
     * @param context 上下文
     * @return 像素值
     */
    public static int getScreenWidth(Context context) {
        // Width is read through the application context's resources, while height is read through
        // the given context's resources.
        return context.getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度像素
     *
     * @param context 上下文
     * @return 像素值
     */
    public static int getScreenHeight(Context context) {
        return context.getResources()
                .getDisplayMetrics().heightPixels;
    }

    /**
     * 获取系统状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no system dimen of that name exists, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int statusBarHeightId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(statusBarHeightId);
    }

    /**
     * 隐藏虚拟按键
     *
     * @param mContext 上下文
     * @param window 窗口
     */
    public static void hideBottomUIMenu(Context mContext, final Window window) {
        //隐藏虚拟按键，并且全屏
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Runs on each system UI visibility change, so bars the user reveals are hidden
                // again. The flags are set only here, not when the listener is registered.
                int uiOption = window.getDecorView().getSystemUiVisibility();
                int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                // OR-ing keeps every flag the decor view already had and adds the hide flags.
                uiOption |= flags;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // SYSTEM_UI_FLAG_IMMERSIVE_STICKY is API 19+, so older versions fall back to
                    // low profile.
                    uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOption |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(uiOption);
            }
        });

        // setNavigationBarColor exists only from API 21, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
