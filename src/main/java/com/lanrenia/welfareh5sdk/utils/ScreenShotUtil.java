/*
 * Offers a tablet check delegated to the analytics SDK and a renderer that draws a view into a new
 * ARGB_8888 bitmap.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {

    /**
     * 大屏（平板）设备
     */
    public static boolean isPad(Activity activity) {
        return com.lanrenia.sdk.analy.util.DeviceUtil.isTablet(activity);
    }

    /**
     * 把 View 绘制成图片
     */
    public static Bitmap getViewBitmap(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
