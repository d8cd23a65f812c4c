/*
 * These Robolectric tests cover ScreenOrientationUtils. The first checks that its listener hears
 * the display's rotation in degrees, once per rotation change. The second checks that a recreated
 * activity gets its own instance.
 */
package com.prilelor.gameapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class ScreenOrientationUtilsTest {

    @Test
    public void reportsTheSnappedAngleOnlyWhenTheDisplayRotates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenOrientationUtils utils = ScreenOrientationUtils.getInstance(activity);
        List<Integer> seen = new ArrayList<>();
        utils.setOnOrientationChangedListener(seen::add);

        // The display starts at ROTATION_0, so this first reading of 100 must report nothing.
        utils.onOrientationChanged(100);
        // Each pair is a display rotation and a raw angle. The expected reports come from the
        // rotation, not the raw angle: 250 gives 270, and 350 gives 0.
        int[][] turns = {{Surface.ROTATION_90, 100}, {Surface.ROTATION_180, 200}, {Surface.ROTATION_270, 250},
                {Surface.ROTATION_0, 350}};
        for (int[] turn : turns) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(turn[0]);
            // An unknown reading must be ignored, and so must the +5 reading that follows, because
            // the rotation has not changed again.
            utils.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
            utils.onOrientationChanged(turn[1]);
            utils.onOrientationChanged(turn[1] + 5);
        }
        assertEquals(Arrays.asList(90, 180, 270, 0), seen);
    }

    @Test
    public void aRecreatedActivityGetsAnInstanceForItself() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ScreenOrientationUtils.getInstance(controller.get());
        Activity recreated = controller.recreate().get();
        // The instance got for the recreated activity must hold that activity, not the one it
        // replaced.
        assertSame(recreated, ScreenOrientationUtils.getInstance(recreated).mActivity);
    }
}
