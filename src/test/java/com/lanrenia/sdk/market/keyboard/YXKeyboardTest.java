/*
 * Checks the YXKeyboard singleton's custom keypad under Robolectric: binding an EditText, showing
 * the keypad when the field is clicked, typing through key views found by resource name, and
 * hiding it. The tests check the show/dismiss listener order and that FLAG_SECURE is on the window
 * only while the keypad is shown. The second test follows the singleton as it moves between two
 * activities and between bindings with and without the X key.
 */
package com.lanrenia.sdk.market.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    /**
     * The activity that key() searches; the second test reassigns it to look in each window in
     * turn.
     */
    private Activity activity;

    private View key(String name) {
        // Resolves the id by name at runtime; findViewById gives null when the keypad is not in
        // this activity's views, which the tests use to assert it is gone.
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
        // The keypad shows only after the main looper is advanced, so showing is checked after 100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("show;", events.toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        key("sdk7477_keyboard_btn_1").performClick();
        key("sdk7477_keyboard_btn_0").performClick();
        key("sdk7477_keyboard_btn_x").performClick();
        assertEquals("10X", editText.getText().toString());
        key("sdk7477_keyboard_btn_delete").performClick();
        assertEquals("10", editText.getText().toString());

        // Closing hides the keypad, fires dismiss after show, removes its views and clears
        // FLAG_SECURE.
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
        // X is ignored and 5 is appended to the earlier "10", giving "105".
        assertEquals("105", editText.getText().toString());
    }

    private static void click(View field) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void keypadFollowsEachFieldsActivityAndBinding() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        EditText a = new EditText(first);
        EditText b = new EditText(second);
        YXKeyboard.getInstance().bindEditText(first, a);
        click(a);
        // a second screen binds while the keypad is still up on the first
        YXKeyboard.getInstance().bindEditText(second, b);
        // Binding and clicking in the second window moves the keypad there, and the first window
        // loses both the keypad and FLAG_SECURE.
        click(b);
        activity = second;
        assertNotNull(key("sdk7477_keyboard_ll"));
        activity = first;
        assertNull(key("sdk7477_keyboard_ll"));
        assertEquals(0, first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // the first screen's field takes the keypad back to its own window
        click(a);
        key("sdk7477_keyboard_btn_1").performClick();
        assertEquals("1", a.getText().toString());

        // a field bound with X after one bound without it types X
        EditText c = new EditText(first);
        // Each field keeps its own binding: c, bound with X after a's X-less binding, still types
        // X.
        YXKeyboard.getInstance().noXBindEditText(first, a);
        YXKeyboard.getInstance().bindEditText(first, c);
        click(c);
        key("sdk7477_keyboard_btn_x").performClick();
        assertEquals("X", c.getText().toString());
    }
}
