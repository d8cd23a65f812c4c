package com.lanrenia.sdk.market.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YXKeyboardTest {
    private Activity activity;

    private View key(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void keypadTypesDeletesAndHides() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        StringBuilder events = new StringBuilder();
        YXKeyboard.getInstance().bindEditText(activity, editText, new YXKeyboard.OnKeyboardShowListener() {
            public void onKeyboardDismiss() {
                events.append("dismiss;");
            }

            public void onKeyboardShow() {
                events.append("show;");
            }
        });

        editText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("show;", events.toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        key("sdk7477_keyboard_btn_1").performClick();
        key("sdk7477_keyboard_btn_0").performClick();
        key("sdk7477_keyboard_btn_x").performClick();
        assertEquals("10X", editText.getText().toString());
        key("sdk7477_keyboard_btn_delete").performClick();
        assertEquals("10", editText.getText().toString());

        key("sdk7477_keyboard_clear_iv").performClick();
        assertEquals("show;dismiss;", events.toString());
        assertNull(key("sdk7477_keyboard_ll"));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // The pay-password form binds without X: that key then types nothing.
        YXKeyboard.getInstance().noXBindEditText(activity, editText);
        editText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        key("sdk7477_keyboard_btn_x").performClick();
        key("sdk7477_keyboard_btn_5").performClick();
        assertEquals("105", editText.getText().toString());
    }
}
