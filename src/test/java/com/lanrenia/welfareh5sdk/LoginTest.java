/*
 * Checks login with an existing account: a wrong password, a successful retry, auto login with the
 * saved token after a simulated restart, and the account history filling the form after logout. A
 * second test covers phone login with an SMS code read from the stub, and a third checks that a
 * device model with spaces and '+' reaches the server unchanged. Login success is seen as a
 * "login:<uid>" entry in events and the SDK screen finishing.
 */
package com.lanrenia.welfareh5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;
import com.lanrenia.welfareh5sdk.ui.fragment.AutoLoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.LoginFragment;
import com.lanrenia.welfareh5sdk.ui.fragment.PhoneLoginFragment;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.GameApiBackend;

/** Job 3: login with an existing account, the account history, auto login, phone login. */
public class LoginTest extends SdkTestBase {

    @Test
    public void wrongPasswordThenLoginThenHistoryAndAutoLoginOnNextStart() {
        GameApiBackend.Account account = GameApiBackend.addAccount("player01", "secret01");
        account.idCard = "110101199003071233";
        SPUtil.save(app, "IS_ALREADY_REGISTER", true);
        grantDevicePermissions();
        init();
        sdk.login();
        SDKActivity screen = open(SDKActivity.class);
        assertTrue(screen(screen) instanceof LoginFragment);

        typeAndClick(screen, "player01", "wrong01");
        view(screen, "btn_account_login").performClick(); // a double tap is let through once
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both the typed attempt and the second tap produced just one login request.
        assertEquals(1, server.received("Openapi/User/login").size());
        assertFalse(events.contains("login:" + account.uid));
        typeAndClick(screen, "player01", "secret01");
        until(() -> events.contains("login:" + account.uid));
        assertTrue(screen.isFinishing());

        // next start of the game: auto login with the saved token
        newProcess();
        events.clear();
        init();
        sdk.login();
        // a screen gone before its 3 s delay starts nothing
        Robolectric.buildActivity(SDKActivity.class, nextStart(SDKActivity.class)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The 3 s delay passed with no auto login for the destroyed screen.
        assertEquals(0, server.received("Openapi/User/autoLogin").size());
        sdk.login();
        SDKActivity auto = open(SDKActivity.class);
        assertTrue(screen(auto) instanceof AutoLoginFragment);
        // Runs out the 3 s delay before the auto login request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> events.contains("login:" + account.uid));
        assertEquals(1, server.received("Openapi/User/autoLogin").size());

        // after a logout the login screen offers the account from the history
        sdk.logout(game);
        sdk.login();
        SDKActivity again = open(SDKActivity.class);
        assertTrue(screen(again) instanceof LoginFragment);
        // Both the account and its password come back from the history.
        assertEquals("player01", ((TextView) view(again, "et_account_login_account")).getText().toString());
        assertEquals("secret01", ((TextView) view(again, "et_account_login_password")).getText().toString());
    }

    @Test
    public void phoneLoginWithSmsCode() {
        SPUtil.save(app, "IS_ALREADY_REGISTER", true);
        GameApiBackend.switches.put("login_fcm", false);
        grantDevicePermissions();
        init();
        sdk.login();
        SDKActivity screen = open(SDKActivity.class);
        click(screen, "ll_switch_phone_login");
        assertTrue(screen(screen) instanceof PhoneLoginFragment);

        String phone = "13800138000";
        ((TextView) view(screen, "et_phone_login_phone")).setText(phone);
        click(screen, "tv_phone_login_send_code");
        // The stub records the code it "sent", so the test can type it back.
        until(() -> GameApiBackend.lastSmsCode(phone) != null);
        ((TextView) view(screen, "et_phone_login_code")).setText(GameApiBackend.lastSmsCode(phone));
        click(screen, "btn_phone_login");

        // The backend creates the account on the first phone login, so it may be null until then.
        until(() -> GameApiBackend.account(phone) != null && events.contains("login:" + GameApiBackend.account(phone).uid));
        // The cache records that this session came from phone login.
        assertEquals(CacheHelper.LoginStatus.PHONE, CacheHelper.getCache().getLoginStatus());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceModelWithSpacesReachesTheServer() {
        ShadowBuild.setModel("Redmi Note 12 Pro+");
        loginExisting("player01", "secret01");
        for (String path : new String[]{"Openapi/Notice/game", "Openapi/User/login"}) {
            // The model is checked on the first notice and login requests, so spaces and '+' must
            // be encoded, not lost.
            assertEquals(path, "Redmi Note 12 Pro+", server.received(path).get(0).get("model"));
        }
    }
}
