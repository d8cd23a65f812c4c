/*
 * Checks NotchUtils against a display cut-out written straight into the window insets. The
 * activity is handed to JyslSDK.init, and NotchUtils then reports on it: checkIsHasNotch() gives
 * JSON with a "Notch" flag and "Notch_rect", and getNotchHeight gives the top inset. cutOutTop
 * replaces the insets on each call, so each check reads the latest cut-out. The test covers
 * portrait and unspecified orientation, the callback form, and the cut-out mode and UI flags that
 * fullView sets.
 */
package com.obnetia.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obnetia.openapi.JyslSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {

    @Test
    public void reportsTheGameActivitysCutoutAndDrawsIntoIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A no-op result callback is set before init.
        JyslSDK.getInstance().setResultCallback((code, data) -> { });
        JyslSDK.getInstance().init(activity);
        NotchUtils notch = NotchUtils.getInstance();

        // With no cut-out the flag is false, the rect is an empty string and the height is 0.
        JSONObject none = new JSONObject(notch.checkIsHasNotch());
        assertFalse(none.getBoolean("Notch"));
        assertEquals("", none.getString("Notch_rect"));
        assertEquals(0, notch.getNotchHeight());

        // A phone with an 80px cut-out at the top edge.
        View decor = activity.getWindow().getDecorView();
        cutOutTop(activity, 80);
        JSONObject top = new JSONObject(notch.checkIsHasNotch());
        assertTrue(top.getBoolean("Notch"));
        // Notch_rect is the list of bounding rects in brackets; here that is the one rect from x
        // 400 to 680 at the top edge.
        assertEquals("[" + new Rect(400, 0, 680, 80) + "]", top.getString("Notch_rect"));
        assertEquals(80, notch.getNotchHeight());

        // Held upright with no requested orientation: the top inset still counts.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // A new cut-out height is picked up on the next call: 96 instead of 80.
        cutOutTop(activity, 96);
        assertTrue(new JSONObject(notch.checkIsHasNotch()).getBoolean("Notch"));
        assertEquals(96, notch.getNotchHeight());
        cutOutTop(activity, 120);
        // The assertion runs only when the callback fires, so the main looper is idled before the
        // height is read.
        notch.checkIsHasNotch(activity, (isNotch, rects) -> assertTrue(isNotch));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, notch.getNotchHeight());

        // fullView draws into the cut-out: short-edges mode plus the stable and fullscreen layout
        // flags, checked by mask so other flags don't matter.
        notch.fullView(activity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
    }

    /**
     * Builds insets whose cut-out has a top safe inset of the given height and one bounding rect
     * on the top edge, then sets them by reflection as the view root's last window insets.
     */
    private static void cutOutTop(Activity activity, int height) {
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(
                Insets.of(0, height, 0, 0), null, new Rect(400, 0, 680, height), null, null)).build();
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets", insets);
    }
}
