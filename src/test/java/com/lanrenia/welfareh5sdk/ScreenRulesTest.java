/*
 * Tests rules the SDK's screens depend on. SDKActivity hosts the fragment named by its
 * "fragment_tag" extra. It keeps the login screen under the phone screen, so back restores it with
 * its typed text. It finishes on an outside touch only when "cancelable" is true and the fragment
 * does not intercept the touch. The file also checks IDVerifyUtil.judgeId against check digit,
 * date and length, and checks that the remembered account survives the loss of SPUtil's
 * preferences. host builds each activity directly rather than through sdk.login.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PhoneLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PolicyFragment;
import com.lanrenia.welfareh5sdk.utils.IDVerifyUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rules the jobs rest on: the screen host's back stack and outside touch, the ID number check, the remembered account. */
public class ScreenRulesTest extends SdkTestBase {

    @Test
    public void backReturnsToTheKeptScreenAndOutsideTouchClosesUnlessIntercepted() {
        SDKActivity host = host(LoginFragment.class.getSimpleName(), true);
        ((TextView) view(host, "et_account_login_account")).setText("typed01");
        click(host, "ll_switch_phone_login");
        assertTrue(screen(host) instanceof PhoneLoginFragment);
        // The account field still holds "typed01" after back, so the login fragment was kept and
        // shown again rather than rebuilt.
        host.onBackPressed();
        assertTrue(screen(host) instanceof LoginFragment);
        assertEquals("typed01", ((TextView) view(host, "et_account_login_account")).getText().toString());
        // A touch handed straight to the activity's onTouchEvent is one no view consumed; with
        // cancelable true it finishes the host.
        host.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(host.isFinishing());

        SDKActivity policy = host(PolicyFragment.class.getSimpleName(), true);
        // PolicyFragment keeps its host open even though cancelable is true.
        policy.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(policy.isFinishing());
        // With cancelable false, neither back nor an outside touch finishes the host.
        SDKActivity fixed = host(LoginFragment.class.getSimpleName(), false);
        fixed.onBackPressed();
        fixed.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(fixed.isFinishing());
    }

    @Test
    public void idNumberNeedsItsCheckDigitAndARealDate() {
        // An uppercase X is accepted as the check character.
        assertTrue(IDVerifyUtil.judgeId("11010519491231002X"));
        assertTrue(IDVerifyUtil.judgeId("110101199003071233"));
        assertFalse(IDVerifyUtil.judgeId("110101199003071234"));
        // The date part 19900230 is not a real day.
        assertFalse(IDVerifyUtil.judgeId("110101199002301236"));
        // Seventeen characters, one short, fail.
        assertFalse(IDVerifyUtil.judgeId("11010119900307123"));
    }

    @Test
    public void rememberedAccountComesBackAfterPreferencesAreLost() {
        loginExisting("player01", "secret01");
        // The named preferences file is emptied, yet the login screen below still shows the
        // account and password, so they are kept somewhere besides this file.
        app.getSharedPreferences(SPUtil.mPrefsName, 0).edit().clear().commit();
        SDKActivity screen = host(LoginFragment.class.getSimpleName(), true);
        assertEquals("player01", ((TextView) view(screen, "et_account_login_account")).getText().toString());
        assertEquals("secret01", ((TextView) view(screen, "et_account_login_password")).getText().toString());
    }

    /**
     * setup() runs create, start and resume, so the fragment named by tag is on screen when this
     * returns.
     */
    private SDKActivity host(String tag, boolean cancelable) {
        Intent intent = new Intent(app, SDKActivity.class)
                .putExtra("fragment_tag", tag)
                .putExtra("cancelable", cancelable)
                .putExtra("is_fullscreen", true);
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }
}
